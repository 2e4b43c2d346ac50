/*
 * Hosts a WebView reader for bundled Bible HTML pages and adds bookmarks, reading history, random
 * verses, chapter-grid navigation, a search launcher and chapter audio playback around it. Every
 * page load passes through MyWebViewClient, whose onPageFinished sets the static currentPageURL
 * and currentPageName. Most handlers test that URL against the folder prefixes to decide whether a
 * single chapter page is showing. Bookmarks sit in a static list that is loaded in onCreate and
 * written back through File4Bookmark on each add or remove. Audio progress comes from the static
 * handler, which reposts itself every 250 ms while audio plays and the activity is in the
 * foreground.
 */
package cc.velraren.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class Main_Activity extends Activity 
{
	// CONSTANT VARIABLES
	public static final int BIBLE_MAX_LINES = 31101;
	/**
	 * A URL starting with this prefix is a version index page, such as Bible4Revision.html or
	 * Bible4Kjv.html. Together with the quiet-time prefix, it marks pages that are not single
	 * chapters, so the chapter-only features reject them.
	 */
	public static final String url4BibleVersionFilePrefix = "file:///android_asset/Bible/Bible4";
	public static final String url4KjvFolderPrefix = "file:///android_asset/Bible/Kjv/";
	public static final String url4RevisionFolderPrefix = "file:///android_asset/Bible/Revision/";
	public static final String url4QuietTimeFilePrefix = "file:///android_asset/Bible/60/";
	/**
	 * Sentinel name for non-chapter pages. onPageFinished resets currentPageName to it whenever
	 * the loaded URL is not a chapter page.
	 */
	private static final String noBiblePageName = "The Bible page is not loaded.";
	
	// INSTANCES
	public static Activity activity = null;
	/**
	 * Static view references are read by other classes and by the static handler, which has no
	 * activity instance. They are valid only after onCreate has run.
	 */
	public static Button button4blue = null;
	public static Button button4green = null;
	public static WebView browser = null;
	private static ProgressBar progressBar = null;
	
	// STATIC VARIABLES
	private static ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
	/**
	 * Has the form "VERSION book chapter", as built in onPageFinished. Bookmarks are matched
	 * against it, and the search dialog splits it on spaces.
	 */
	private static String currentPageName = noBiblePageName;
	public static String currentPageURL = "";
	public static Dialog bookmarkDialog = null;
	private static ArrayList<String> itemsList = new ArrayList<String>();
	/**
	 * These two flags gate the progress handler's rescheduling. onPause clears the loop's
	 * condition, so the ticks stop in the background until onResume sends a fresh message.
	 */
	private static boolean isResumed = true;
	private static boolean isPaused = false;
	
	// Update Play button progress time 
	public static Handler handler = new Handler()
	{
		// Adds 750 ms to the player position before taking the percentage. For example, a position
		// of 29,250 ms in a 60,000 ms track gives 30,000 / 60,000 = 50%. Any value that reaches
		// 100 or more is shown as "100%". If the total length is still 0, the label is set to an
		// empty string.
		public void handleMessage(Message msg)
		{
			String timePercent = "";
			if (AudioPlayer.isPlaying)
			{
				if (AudioPlayer.mediaPlayer != null)
				{
					AudioPlayer.currentMilliseconds = AudioPlayer.mediaPlayer.getCurrentPosition() + 750;
					if (AudioPlayer.totalMilliseconds > 0)
					{
						int percent = (int)( ((float)AudioPlayer.currentMilliseconds / (float)AudioPlayer.totalMilliseconds) * 100.0f );
						if (percent < 100)
							timePercent = percent + "%";
						else
							timePercent = "100%";
					}
					button4blue.setText(timePercent);
					
					// The handler reposts itself only while the activity is resumed. Otherwise the
					// 250 ms loop ends, and onResume or the green button must restart it.
					if (isResumed && (!isPaused))
						handler.sendEmptyMessageDelayed(0, 250); 
				}
			}
			else
			{
				button4blue.setText("Play");
			}
		}
	};
	
	// IGNORE CLICK BY MULTIPLE FAST CLICK
	private static final int optionsMenuGroupID = 0;
	/**
	 * These IDs also serve as the menu ordering values in prepareMyOptionsMenu, and
	 * onOptionsItemSelected dispatches on them.
	 */
	private static final int optionsMenuReservedID4SeeAlsoRevision = 11;
	private static final int optionsMenuReservedID4SeeAlsoKjv = 12;
	private static final int optionsMenuSaveID4History = 40;
	/**
	 * Volatile because the today-verse click handler sets it and handler4file clears it. While it
	 * is set, further taps on the verse text are dropped.
	 */
	public static volatile boolean ignoreClick = false; 
	/**
	 * prepareMyOptionsMenu fills these with the matching chapter URL in the other version, and
	 * onOptionsItemSelected loads them. They hold stale values until the menu is next prepared.
	 */
	private static String url4SeeAlsoRevision = "";
	private static String url4SeeAlsoKjv = "";
	public static Dialog dialogCustomized = null;

	// MEMBER VARIABLES
	private LinearLayout layout4audio = null;
	/**
	 * Tracks whether the audio control bar is hidden. createBookmarkDialog reads it to choose the
	 * "Audio On" or "Audio Off" label and listener.
	 */
	private boolean isAudioGone = true;
	public ProgressBar progressBar4Search = null;
	private boolean isThereCurrentPage = false;
	private boolean isPossibleBookmark = false;
	private ArrayList<String> arrayList = new ArrayList<String>();
	private final int ID_LIST_DIALOG = 1;
	
	@Override
	public void onResume()
	{
		isResumed = true;
		isPaused = false;
		handler.sendEmptyMessage(0);
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		isResumed = false;
		isPaused = true;
		super.onPause();
	}
	
	/**
	 * Ends the whole process through System.exit(1) instead of the usual activity finish, so all
	 * static state, including bookmarks and audio state, is dropped with it.
	 */
	@Override
	public void finish() 
	{
		System.exit(1);
	}
	
    /**
     * Moves the page progress bar from 0 to 100 in steps of 5, with a 50 ms pause after each step:
     * 21 steps, about 1.05 s. Page starts and audio button presses each launch a new thread with
     * it.
     */
    private Runnable progressRun = new Runnable()
    {
        public void run()
        {
            // This runs on its own thread, so the view change is posted to the UI thread.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            for(int i=0;i<=100;i+=5)
            {
                progressBar.setProgress(i);
                SystemClock.sleep(50);
            }
        }
    };
    
    // Today Bible layout
	private LinearLayout todayLayout = null;
	private TextView todayTextView = null;
	
	/**
	 * Runs 200 ms after a tap on the verse text. It shows two new random verses, then makes the
	 * view clickable again and clears ignoreClick, so the next tap is accepted.
	 */
	public Handler handler4file = new Handler()
	{
		public void handleMessage(Message msg)
		{
			todayTextView.setText(getTodayBibleVerses());
			todayTextView.setClickable(true);
			Main_Activity.ignoreClick = false;
		}
	};
	
	/**
	 * Draws two random line indexes in [0, BIBLE_MAX_LINES) and reads the asset only until both
	 * lines have been seen. Each line becomes "text\nbook ref", and the two results are joined
	 * with a blank line. The result is also copied to the clipboard and a toast is shown, so every
	 * call has these side effects.
	 */
	private String getTodayBibleVerses()
	{
		// PICK TWO RANDOM VERSES FROM THE BIBLE TEXT FILE
		String firstBibleVerseString = "";
		String secondBibleVerseString = "";
		AssetManager assetManager = getResources().getAssets();
		InputStream is = null;
		try
		{
			String bibleVersesString = "";

			is = assetManager.open("bible-revision.txt");
			// The reader is built on the asset stream and decodes the file as UTF-8, so non-ASCII
			// book names and verse text read correctly.
			BufferedInputStream bis   = new BufferedInputStream(is);
			InputStreamReader isr = new InputStreamReader(bis, "UTF-8");
			BufferedReader reader = new BufferedReader(isr);
			
			// If both draws give the same index, only the first branch matches. checkCount then
			// stops at 1, the whole file is read, and the second verse stays empty.
			Random random = new Random();
			int line4first = random.nextInt(BIBLE_MAX_LINES);
			int line4second = random.nextInt(BIBLE_MAX_LINES);
			int line = 0;
			int checkCount = 0;
			while ((bibleVersesString = reader.readLine()) != null) 
			{
				// Lines are counted from 0, matching the 0-based random indexes.
				if (line == line4first)
				{
					// The limit of 3 keeps the verse text whole, spaces included. For a line like
					// "X 1:1 some words", splits becomes ["X", "1:1", "some words"]. Lines with
					// fewer than three fields leave the verse empty but still count toward
					// checkCount.
					String[] splits = bibleVersesString.split(" ", 3);
					if (splits.length >= 3)
					{
						// First
						for (int i=0; i<BibleBooks.BIBLE_BOOKS.length; i++)
						{
							// Finds the book whose first English word matches the line's first
							// field, ignoring case, and puts in the first word of the entry at the
							// same index in BIBLE_BOOKS_KR. If nothing matches, the original field
							// is kept.
							if (splits[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0]))
							{
								splits[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}
						firstBibleVerseString = splits[2] + "\n" + splits[0] + " " + splits[1];
					}
					checkCount++;
				}
				else if (line == line4second)
				{
					// Same parse and book-name swap as the first verse, applied to the second
					// random line.
					String[] splits = bibleVersesString.split(" ", 3);
					if (splits.length >= 3)
					{
						// Second
						for (int i=0; i<BibleBooks.BIBLE_BOOKS.length; i++)
						{
							if (splits[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0]))
							{
								splits[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}
						secondBibleVerseString = splits[2] + "\n" + splits[0] + " " + splits[1];
					}
					checkCount++;
				}
				line++;
				// Stops reading once both chosen lines are handled, so the scan never runs past
				// the larger of the two indexes.
				if (checkCount >= 2)	// Only for checking two lines
					break;
			}
			is.close();
		}
		catch (IOException e) 
		{
			Log.d("Debug", "getTodayBibleVerse() has error(" + e.getMessage() + ").");
			if (is != null)
			{
				try {
					is.close();
				} catch (IOException e1) {}
			}
		}
			
		
		// If the asset could not be read, both parts are empty and the result is just the two
		// blank-line separators.
		String bibleVersesString = firstBibleVerseString + "\n\n" + secondBibleVerseString;
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		clipboardManager.setText(bibleVersesString);
		
		Toast.makeText(getApplicationContext(), "Bible verses are copied to clipboard.", Toast.LENGTH_SHORT).show();

		return bibleVersesString;
	}
	
    /**
     * Bookmarks and history are loaded before the layout is built, so the bookmark dialog sees
     * saved entries from the first tap. requestWindowFeature must come before setContentView, or
     * the window feature request fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        File4Bookmark.readBookmarks(this, bookmarks);
        File4History.readHistory(activity);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
        setContentView(R.layout.main);
		Log.d("Debug", "setContentView() is called.");
		
		// The random-verse panel starts hidden. Each navigation image hides it again before
		// loading its page.
		todayLayout = (LinearLayout)findViewById( R.id.todayLayout);
		todayTextView = (TextView)findViewById(R.id.todayTextView);
		todayTextView.setCursorVisible(false);
		todayTextView.setFocusable(true);
		todayTextView.setFocusableInTouchMode(true);
		todayTextView.setVisibility(View.GONE);
		todayLayout.setVisibility(View.GONE);
		todayTextView.setOnClickListener(new View.OnClickListener() {
			public synchronized void onClick(View v)
			{
			   if (!ignoreClick)
			   {
                  ignoreClick = true;		// IGNORE MULTIPLE FAST CLICKS.
                  todayTextView.setClickable(false);
                  handler4file.sendEmptyMessageDelayed(0, 200); 	// HANDLER FOR NEXT JOB (SHOW TODAY BIBLE VERSES)
               }
			}
        });
        
        // The page client set here is what keeps currentPageURL and currentPageName current, and
        // every chapter-only feature depends on them.
        progressBar = (ProgressBar) findViewById(R.id.progress);
		browser = (WebView)findViewById(R.id.webView);
		browser.setWebChromeClient(new FullscreenableChromeClient(activity));
		browser.setWebViewClient(new MyWebViewClient());
		browser.setHorizontalScrollBarEnabled(false);
		browser.setVerticalScrollBarEnabled(false);

	    browser.getSettings().setPluginState(WebSettings.PluginState.ON);
	    browser.getSettings().setPluginsEnabled(true);
		browser.getSettings().setJavaScriptEnabled(true);
	    browser.getSettings().setSupportMultipleWindows(false);
	    browser.setFocusable(true);
	    browser.setFocusableInTouchMode(true);

		// The API level picks between two settings sets. Below KitKat, built-in zoom controls are
		// used. From KitKat on, a single-column layout is used with built-in zoom turned off, and
		// the custom zoom buttons below take over.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			browser.getSettings().setLoadWithOverviewMode(true);
		    browser.getSettings().setUseWideViewPort(false);
		    browser.getSettings().setBuiltInZoomControls(true);
		    browser.getSettings().setSupportZoom(true);
		    browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		    browser.setScrollbarFadingEnabled(false);
		    browser.setInitialScale(100);
		}
		else			// Android 4.4 KitKat and later
		{
		    browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		    browser.getSettings().setLoadWithOverviewMode(true);
		    browser.getSettings().setUseWideViewPort(false);
		    browser.getSettings().setBuiltInZoomControls(false);
		    browser.getSettings().setSupportZoom(true);
		    browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		    browser.setScrollbarFadingEnabled(false);
		    browser.setInitialScale(100);		
		}
		
        // A long press on the page opens onCreateContextMenu, which builds the chapter-grid dialog
        // instead of a standard menu.
        registerForContextMenu(browser);
        
		// ZOOM IN / ZOOM OUT	    
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			findViewById(R.id.zoomIn).setVisibility(View.GONE);
			findViewById(R.id.zoomOut).setVisibility(View.GONE);
		}
		else
		{
			TextView tv = (TextView)findViewById( R.id.zoomIn);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
	                // getScale gives a factor, so 1.5 becomes 150. Zoom in sets 160 and zoom out
	                // sets 130, so zooming out takes a larger step than zooming in.
	                int scale = (int)(browser.getScale() * 100);
	                browser.setInitialScale(scale + 10);
	            }
	        });

			tv = (TextView)findViewById( R.id.zoomOut);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
	                int scale = (int) (browser.getScale() * 100);
	                browser.setInitialScale(scale - 20);
	            }
	        });
		}
    
        // LOAD PREVIOUS PAGE. IF THERE IS BLANK, LOAD BIBLE4REVISION.HTML
		String bibleVersionFilePath = FileAssets.readLevel(this);
		// FileAssets.readLevel returns the URL saved at the last exit. A null or blank value falls
		// back to the Revision index page.
		if ( (bibleVersionFilePath == null) || (bibleVersionFilePath.trim().equals("")) )
		{
			bibleVersionFilePath = "file:///android_asset/Bible/Bible4Revision.html";
		}
	    browser.loadUrl(bibleVersionFilePath);

	    // INITIALIZE IMAGES
	    ImageView iv = (ImageView)findViewById( R.id.imageRevision);
        // The four navigation images load fixed index pages. Each one hides the verse panel first
        // so the panel does not cover the new page.
        iv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v)
        {
        	todayTextView.setVisibility(View.GONE);
        	todayLayout.setVisibility(View.GONE);
        	browser.loadUrl("file:///android_asset/Bible/Bible4Revision.html");
        }
        });

        iv = (ImageView)findViewById( R.id.imageKJV);
        iv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v)
        {
     		todayTextView.setVisibility(View.GONE);
        	todayLayout.setVisibility(View.GONE);
        	browser.loadUrl("file:///android_asset/Bible/Bible4Kjv.html");
        }
        });

        iv = (ImageView)findViewById( R.id.image60);
        iv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v)
        {
     		todayTextView.setVisibility(View.GONE);
        	todayLayout.setVisibility(View.GONE);
        	browser.loadUrl("file:///android_asset/Bible/60/60.html");
        }
        });

        iv = (ImageView)findViewById( R.id.image365);
        iv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v)
        {
		    todayTextView.setVisibility(View.GONE);
		    todayLayout.setVisibility(View.GONE);
        	browser.loadUrl("file:///android_asset/Bible/60/365.html");
        }
        });
       
        // BOOK MARK
        iv = (ImageView)findViewById( R.id.bookmark);
        iv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v)
        {
        	todayTextView.setVisibility(View.GONE);
        	todayLayout.setVisibility(View.GONE);
        	createBookmarkDialog(ID_LIST_DIALOG).show();
        }
        });
        
        // EXIT APPLICATION
        iv = (ImageView)findViewById( R.id.imageExit);
        iv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v)
        {
        	// The current URL is saved before exit so the next onCreate reopens the same page.
        	FileAssets.writeLevel(Main_Activity.this, browser.getUrl());
        	finish();
        }
        });

		// VOLUME KEYS CONTROL THE MUSIC STREAM
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// AUDIO INITIALIZATION
		button4blue = (Button)findViewById(R.id.buttonBlue);
		button4green = (Button)findViewById(R.id.buttonGreen);
		
		// Starts audio only when nothing is playing and a chapter page is showing, so index and
		// quiet-time pages cannot trigger playback.
		button4blue.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v)
	        {
	    		if ( (!AudioPlayer.isPlaying) && (!currentPageURL.equals("")) && 
	    		   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
	    		   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) )
	    		{
	    			new Thread(progressRun).start();
		        	
		        	// The folder prefix is removed and the URL is cut at the first dot. For
		        	// example, prefix + "a-b-c.html" gives "a-b-c", then [a, b, c], and playAudio
		        	// receives b and c. The file name therefore needs at least three
		        	// dash-separated fields.
		        	String[] tempPageNames = currentPageURL.replace(Main_Activity.url4KjvFolderPrefix, "").
		        		replace(Main_Activity.url4RevisionFolderPrefix, "").split("\\.");
		        	
		        	tempPageNames = tempPageNames[0].split("-");
		        	
		        	if (currentPageURL.startsWith(Main_Activity.url4KjvFolderPrefix))
		        	{
		        		// The voice folder follows the text version: Kjv pages use "english" and
		        		// Revision pages use "korean".
		        		AudioPlayer.setAudioFolderPath("english");
		        	}
		        	else if (currentPageURL.startsWith(Main_Activity.url4RevisionFolderPrefix))
		        	{
		        		AudioPlayer.setAudioFolderPath("korean");
		        	}
		        	else
		        	{
		        		AudioPlayer.setAudioFolderPath(null);
		        	}
		        	
		        	AudioPlayer.playAudio(tempPageNames[1], tempPageNames[2]);
	    		}
	    	}
		});
    
		// Pause and resume. Playing audio is paused. Otherwise, if the button has a non-empty
		// label, playback resumes and the handler is restarted so the percentage keeps updating.
		button4green.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v)
	        {
	    		if ( (!currentPageURL.equals("")) && 
	    		   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
	    		   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) &&
	    		   (!button4green.getText().equals("")) )
	    		{
	    			new Thread(progressRun).start();
	    		}
	        	
	        	// AudioPlayer.mediaPlayer is used here with no null check, so it must already
	        	// exist before this button is pressed.
	        	if (AudioPlayer.mediaPlayer.isPlaying())
	        	{
	        		AudioPlayer.isPlaying = false;
	        		AudioPlayer.mediaPlayer.pause();
	        	}
	        	else if (!button4green.getText().equals(""))
	        	{
	        		AudioPlayer.isPlaying = true;
	        		AudioPlayer.mediaPlayer.start();
	        		handler.sendEmptyMessage(0);
	        	}
	    	}
		});
		
        // The audio bar starts hidden. The "Audio On" button in the bookmark dialog shows it.
        layout4audio = (LinearLayout)findViewById(R.id.layout4audio);
        layout4audio.setVisibility(View.GONE);

}

    // CONTEXT MENU: CHAPTER SELECTION AND SEARCH DIALOG
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
    	// Builds a custom dialog instead of filling the context menu, and only on chapter pages.
    	// On any other page, a toast is shown.
    	if ( (!currentPageURL.equals("")) && 
    	   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
    	   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) )
    	{
    		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        	View layout = inflater.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.layoutRoot));

        	TextView textview = (TextView)layout.findViewById(R.id.dialogText);
            // Version words become the labels "한글" and "영어". For Revision titles, the English book
            // prefixes are also swapped for the Korean ones at the same index in BibleBooks.
            String title = currentPageName.replace("REVISION", "한글").replace("KJV", "영어");
            if (title.contains("한글"))
            {
            	for (int i=0; i<BibleBooks.BIBLE_BOOKS.length; i++)
            	{
            		title = title.replace(BibleBooks.BIBLE_BOOKS[i].split(" ")[0], BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0]);
            	}
            }
            
            textview.setText(title);
            ((Main_Activity)activity).progressBar4Search = (ProgressBar)layout.
                 findViewById(R.id.progress4search);

    		GridView gridview = (GridView) layout.findViewById(R.id.gridView);
            // The grid adapter gets currentPageName, which carries the book and chapter. A tapped
            // cell position p maps to chapter p + 1.
            gridview.setAdapter(new DialogImageAdapter(this, currentPageName));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                	// Keeps the first two dash fields and replaces the chapter. For "P-b-3.html",
                	// tapping position 4 loads "P-b-5.html". The split is on the full URL, so it
                	// relies on the folder prefixes containing no dashes.
                	String url4Separated[] = currentPageURL.split("-");
            		String newUrl = url4Separated[0] + "-" + url4Separated[1] + "-" + (position + 1) + ".html";
            		browser.loadUrl(newUrl);
                	dialogCustomized.dismiss();
                }
            });

            textview.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v)
    		{
    			openOptionsMenu();
    			dialogCustomized.dismiss();
    		}
            });

    		ImageView image = (ImageView) layout.findViewById(R.id.search);
            image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	// Search.bibleVersion and Search.bibleBook are taken from the first two words of
            	// currentPageName, "VERSION book", and the verses are read before Search_Activity
            	// starts.
            	progressBar4Search.setProgress(0);
            	
       			String[] tempPageNames = currentPageName.split(" ");
    			Search.bibleVersion = tempPageNames[0];		// KJV OR REVISION
    			Search.bibleBook = tempPageNames[1];		// BIBLE BOOK
    			
       			Search.readBibleVerses(activity);
       			Intent myIntent = new Intent(Main_Activity.this, Search_Activity.class);
       			startActivity(myIntent);
            }
            });

            image = (ImageView) layout.findViewById(R.id.close);
            image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	dialogCustomized.dismiss();
            }
            });
            // The dialog is kept in a static field so that the grid, title and close listeners can
            // dismiss it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setView(layout);
    	    dialogCustomized = builder.create();
    	    dialogCustomized.show();
    	}
    	else
    	{
    		Toast.makeText(getApplicationContext(),
    				"이 메뉴는 성경 각 장 읽기 페이지에서 사용하실 수 있습니다.", 2).show();
    	}
    }

    /**
     * Rebuilds the options group from scratch each time. Removing the group first stops items from
     * piling up, since this runs on both menu creation and every prepare.
     */
    private void prepareMyOptionsMenu(Menu menu)
    {
		menu.removeGroup(optionsMenuGroupID);

    	if ( (!currentPageURL.equals("")) && 
        	   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
        	   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) )
    	{
    		if (currentPageURL.startsWith(Main_Activity.url4KjvFolderPrefix))
    		{
    			// Replaces every occurrence of "Kjv" with "Revision" in the URL, so the same book
    			// and chapter file is opened in the other version's folder.
    			url4SeeAlsoRevision = currentPageURL.replace("Kjv", "Revision");
    			menu.add(optionsMenuGroupID, optionsMenuReservedID4SeeAlsoRevision, 11, "한글보기");
    		}
    		else if (currentPageURL.startsWith(Main_Activity.url4RevisionFolderPrefix))
    		{
    			url4SeeAlsoKjv = currentPageURL.replace("Revision", "Kjv");
    			menu.add(optionsMenuGroupID, optionsMenuReservedID4SeeAlsoKjv, 12, "영어보기");
    		}
    		
    		// The history-save item is offered on chapter pages in both versions.
    		menu.add(optionsMenuGroupID, optionsMenuSaveID4History, 40, "일독저장");
    	}
    	else
    	{
    		Toast.makeText(getApplicationContext(),
    				"이 메뉴는 성경 각 장 읽기 페이지에서 사용하실 수 있습니다.", 2).show();
    	}

    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// Both callbacks call prepareMyOptionsMenu, so the items always match the page showing
    	// when the menu opens.
    	prepareMyOptionsMenu(menu);
    	
		return true;		// Let the system know that I want to use this menu
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

    	prepareMyOptionsMenu(menu);
		
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	
		// The see-also items load the URL stored during the last prepare. Saving history passes
		// the current URL to BibleBooks.setBookChapters before writing the history file.
		if (item.getItemId() == optionsMenuReservedID4SeeAlsoRevision) 
		{
			Main_Activity.browser.loadUrl(url4SeeAlsoRevision);
		}
		else if (item.getItemId() == optionsMenuReservedID4SeeAlsoKjv)
		{
		   Main_Activity.browser.loadUrl(url4SeeAlsoKjv);
		}
		else if (item.getItemId() == optionsMenuSaveID4History)
		{
    		BibleBooks.setBookChapters(currentPageURL);
    		File4History.writeHistory(Main_Activity.activity);
		}
		
	    return super.onOptionsItemSelected(item);
	}
	
	// PREVIOUS / FORWARD PAGE CONTROL    
	private long lastPressedTime = 0;
    
    /**
     * Two presses in a row are classified by the gap between them. 0–333 ms goes back, 334–999 ms
     * goes forward, and anything else only shows a hint. For example, presses at t and t+200 go
     * back, t+600 goes forward, and t+1500 shows the hint.
     */
    @Override
    public void onBackPressed() 
    {
    	Log.d("Debug", "onBackPressed() is called");
    	long currentTime = System.currentTimeMillis();
    	// The lower bound of 0 sends a backward clock jump to the hint branch. Since
    	// lastPressedTime starts at 0, the very first press always shows the hint.
    	if ( (currentTime - lastPressedTime >= 0) && (currentTime - lastPressedTime <= 333) )
    	{
    		if (browser.canGoBack())
        	{
    			browser.goBack();
        		Toast.makeText(this.getApplicationContext(), "Open Previous Page", Toast.LENGTH_SHORT).show();
        	}
    		else
    		{
        		Toast.makeText(this.getApplicationContext(), "There is no previous page to go.", Toast.LENGTH_SHORT).show();
    		}
    	}
    	else if ( (currentTime - lastPressedTime > 333) && (currentTime - lastPressedTime < 1000) )
    	{
    		if (browser.canGoForward())
        	{
    			browser.goForward();
        		Toast.makeText(this.getApplicationContext(), "Open Forwarded Page", Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        		Toast.makeText(this.getApplicationContext(), "There is no forwarded page to go.", Toast.LENGTH_SHORT).show();
        	}
    	}    	
    	else
    	{
    		Toast.makeText(this.getApplicationContext(), "Fast(Back) / Slow(Forward) Double Tap", Toast.LENGTH_SHORT).show();
    	}
    	
    	// Every press becomes the new reference, so a third press is timed from the second, not
    	// the first.
    	lastPressedTime = currentTime;
    }

	// BOOKMARK LIST DIALOG 
	private Dialog createBookmarkDialog(int id)
	{
		// Only ID_LIST_DIALOG builds a dialog. Any other id returns the last dialog built, or null
		// if none has been built yet.
		switch(id) 
		{
			case ID_LIST_DIALOG:
				// layoutinflater 가져오기
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				
				// xml 레이아웃을 View로 바인딩
				View layout = inflater.inflate(R.layout.dialog4all, (ViewGroup) findViewById(R.id.layoutRoot4Title));
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				
				TextView textview = (TextView)layout.findViewById(R.id.dialogText4Title);
				// The header shows the converted chapter title on chapter pages and the plain list
				// label elsewhere. On chapter pages, tapping it opens the options menu.
				if ( (!currentPageURL.equals("")) && 
						   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
						   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) )
				{
		            String title = currentPageName;
		            title = title.replace("REVISION", "한글");
		            title = title.replace("KJV", "영어");
		            if (title.contains("한글"))
		            {
		            	for (int i=0; i<BibleBooks.BIBLE_BOOKS.length; i++)
		            	{
		            		title = title.replace(BibleBooks.BIBLE_BOOKS[i].split(" ")[0], BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0]);
		            	}
		            }
		            textview.setText(title);
				}
				else
				{
					textview.setText("책갈피 목록");
				}
				textview.setOnClickListener(new View.OnClickListener() 
				{
				public void onClick(View v)
				{
					if ( (!currentPageURL.equals("about:blank")) && 
							   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
							   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) )
					{
						openOptionsMenu();
						bookmarkDialog.dismiss();
					}
				}
				});
				
				ImageView image = (ImageView) layout.findViewById(R.id.search4Title);
		        image.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v)
		        {
		        	Intent myIntent = new Intent(Main_Activity.this, Search_All.class);
		        	startActivity(myIntent);
		        }
		        });

		        // arrayList holds the raw row labels in list order. The item click handler indexes
		        // it by position, so it must stay aligned with itemsList.
		        arrayList.clear();

		        isThereCurrentPage = false;
				// Bookmark identity is by pageName alone. Two bookmarks for the same chapter name
				// count as the same page.
				for (Bookmark bookmark : bookmarks)
				{
					if (bookmark.pageName.equals(currentPageName))
					{
						isThereCurrentPage = true;
						break;
					}
				}
				
				isPossibleBookmark = false;
				// On chapter pages, row 0 becomes an add or remove action, depending on whether
				// the current page is already bookmarked.
				if ( (!currentPageURL.equals("")) && 
					   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
					   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) )
				{
					isPossibleBookmark = true;
					if (isThereCurrentPage)
						arrayList.add("책갈피 지우기");
					else
						arrayList.add("책갈피 하기");
				}

				// Bookmark titles go through the same label conversion as the page header.
				for (Bookmark bookmark : bookmarks)
				{
					String title = bookmark.pageName;
		            title = title.replace("REVISION", "한글");
		            title = title.replace("KJV", "영어");
		            if (title.contains("한글"))
		            {
		            	for (int j=0; j<BibleBooks.BIBLE_BOOKS.length; j++)
		            	{
		            		title = title.replace(BibleBooks.BIBLE_BOOKS[j].split(" ")[0], BibleBooks.BIBLE_BOOKS_KR[j].split(" ")[0]);
		            	}
		            }
					arrayList.add(title);
				}
				
				String[] items;
				// With no action row and no bookmarks, a single placeholder row is shown. It is
				// also added to arrayList to keep the positions aligned.
				if (arrayList.size()  > 0)
				{
					items = new String[arrayList.size()];
					arrayList.toArray(items);
				}
				else
				{
					items = new String[1];
					items[0] = "책갈피가 없습니다.";
					arrayList.add(items[0]);
				}
				
				// Adds display numbers. For example, two bookmarks on a chapter page give
				// "action", "1.  A", "2.  B". When the bookmark list is empty, the rows are left
				// unnumbered.
				itemsList.clear();
				int index = 1;
				boolean isFirst = true;
				for (String item : items)
				{
					if (bookmarks.size() == 0)
					{
						itemsList.add(item);
					}
					else if ( (isPossibleBookmark) || (isThereCurrentPage) )
					{
						// The first row is the action row here, so it is left unnumbered.
						if (isFirst)
						{
							itemsList.add(item);
							isFirst = false;
						}
						else
							itemsList.add(index++ + ".  " + item);
					}
					else
					{
						itemsList.add(index++ + ".  " + item);
					}
				}

				ListView listView = (ListView) layout.findViewById(R.id.listView4Title);
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.text4bookmark, itemsList);
				listView.setAdapter(arrayAdapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				listView.clearChoices();
				listView.setSelected(false);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// Position 0 triggers the add or remove action only when the action row is
						// present. Any other position, or position 0 when there is no action row,
						// is treated as opening a bookmark.
						if ( (isPossibleBookmark) && (!isThereCurrentPage) && (position == 0) )
						{
							Bookmark bookmark = new Bookmark();
							bookmark.pageName = currentPageName;
							bookmark.pageURL = currentPageURL;
							bookmarks.add(bookmark);
							File4Bookmark.writeBookmarks(activity, bookmarks);
						}
						else if ( (isPossibleBookmark) && (isThereCurrentPage) && (position == 0) )
						{
							// Removes the first bookmark whose name matches and saves the list.
							for (Bookmark bookmark : bookmarks)
							{
								if (bookmark.pageName.equals(currentPageName))
								{
									bookmarks.remove(bookmark);
									File4Bookmark.writeBookmarks(activity, bookmarks);
									// Stopping right after the remove is needed, because
									// continuing a for-each over an ArrayList after removing from
									// it throws ConcurrentModificationException.
									break;			// IMPORTANT!!!
								}
							}
						}
						else	// READ BOOKMARK
						{
                            // Reverses the label conversion to get back the stored pageName, then
                            // loads the first bookmark with that name. A row without a match, such
                            // as the placeholder, just closes the dialog.
                            String displayName = arrayList.get(position).replace("한글", "REVISION").replace("영어", "KJV");
                            if (displayName.contains("REVISION"))
                            {
                            	for (int i=0; i<BibleBooks.BIBLE_BOOKS.length; i++)
                            	{
                            		displayName = displayName.replace(BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0], BibleBooks.BIBLE_BOOKS[i].split(" ")[0]);
                            	}
                            }
							for (Bookmark bookmark : bookmarks)
							{
								if (bookmark.pageName.equals(displayName))
								{
								    browser.loadUrl(bookmark.pageURL);
									break;
								}
							}
						}

		                bookmarkDialog.dismiss();
					}
				});
				
		        // The four bottom buttons get their labels in code. History opens BibleHistory,
		        // and Save records the current chapter when possible, then always writes the
		        // history file.
		        Button button = (Button) layout.findViewById(R.id.button1);
		        button.setText("History");
		        button.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v)
		        {
		        	Intent myIntent = new Intent(Main_Activity.this, BibleHistory.class);
		        	startActivity(myIntent);
		        	bookmarkDialog.dismiss();
		        }
		        });

		        button = (Button) layout.findViewById(R.id.button2);
		        button.setText("Save");
		        button.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v)
		        {
		    		if ( (!currentPageURL.equals("about:blank")) && 
					   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
					   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) )
		    		{
		        		BibleBooks.setBookChapters(currentPageURL);
		    		}
		    		File4History.writeHistory(activity);
		        	bookmarkDialog.dismiss();
		        }
		        });

		        // "Now" shows the random-verse panel directly. This path skips the ignoreClick
		        // guard used for taps on the verse text.
		        button = (Button) layout.findViewById(R.id.button3);
		        button.setText("Now");
		        button.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v)
		        {
		        	bookmarkDialog.dismiss();
		        	todayTextView.setText(getTodayBibleVerses());
		    		todayTextView.setVisibility(View.VISIBLE);
		        	todayLayout.setVisibility(View.VISIBLE);
		        }
		        });

		        // BUTTON 4 Audio
		        button = (Button) layout.findViewById(R.id.button4);

		        // The label and listener are chosen when the dialog is built. Each press flips
		        // isAudioGone, so the next dialog offers the opposite action.
		        if (isAudioGone)
		        {
			        button.setText("Audio On");
			        button.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v)
			        {
			        	isAudioGone = false;
			        	layout4audio.setVisibility(View.VISIBLE);
			        	bookmarkDialog.dismiss();
			        }
			        });
		        }
		        else
		        {
			        button.setText("Audio Off");
			        button.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v)
			        {
			        	isAudioGone = true;
			        	layout4audio.setVisibility(View.GONE);
			        	bookmarkDialog.dismiss();
			        }
			        });
		        }
		        
				// The new dialog replaces the static bookmarkDialog, and the listeners above
				// dismiss it through that field.
				bookmarkDialog = builder.create();
				
				return bookmarkDialog;
			default:
				return bookmarkDialog;
		}
	}

	// WEBVIEW CHROME CLIENT CLASS
	public class MyWebChromeClient extends WebChromeClient 
	{
		public void onProgressChanged(WebView view, int progress) 
		{
		}

		/**
		 * Logs each received page title after passing it to the default handling.
		 */
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			Log.d("Debug", "onReceivedTitle(" + title + ") is called.");
		}
	}
	
	// WEBVIEW CLIENT CLASS
	public class MyWebViewClient extends WebViewClient 
	{
	/**
	 * Any URL beginning with "http", which includes all the listed video links, goes to an
	 * external viewer through ACTION_VIEW. Every other URL is loaded in this WebView. Returning
	 * true in both cases means this method handles every navigation.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
		// WEB LINKS (E.G. YOUTUBE) ARE OPENED IN AN EXTERNAL APP
		if ( 	(url.startsWith("http")) || 
				(url.startsWith("http://youtube.com/examplechannel")) ||
				(url.startsWith("http://www.youtube.com/watch")) ||
				(url.startsWith("http://www.youtube.com/embed")) ||
				(url.startsWith("http://youtu.be")) )
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        startActivity(i);
		}
		else
		{
			view.loadUrl(url);
		}
		
		return true;
	}
	
	/**
	 * Any load error redirects to error.html in the quiet-time folder. Since that folder counts as
	 * non-chapter, chapter-only features are then turned off.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		view.loadUrl(Main_Activity.url4QuietTimeFilePrefix + "error.html");
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
		super.onPageStarted(view, url, favicon);
		Log.d("Debug", "onPageStarted(" + url + ") is called.");
		
		// Each page start launches a new progress-bar thread. Overlapping loads run these threads
		// side by side.
		new Thread(progressRun).start();
	}

	@Override
	public void onPageFinished(WebView view, String url) 
	{
		super.onPageFinished(view, url);
		Log.d("Debug", "onPageFinished(" + url + ") is called.");

		// Every page load updates the shared URL, and currentPageName follows it here, so both
		// always describe the most recently finished page.
		currentPageURL = url;
		if ( (!currentPageURL.equals("")) && 
		   (!currentPageURL.startsWith(Main_Activity.url4BibleVersionFilePrefix)) &&
		   (!currentPageURL.startsWith(Main_Activity.url4QuietTimeFilePrefix)) )
		{
        	// Same parse as the play button. For prefix + "gen-x-3.html", the parts are [gen, x,
        	// 3] and the name becomes "GEN x 3". Bookmarks, search and titles all rely on this
        	// three-word form.
        	String[] tempPageNames = currentPageURL.replace(Main_Activity.url4KjvFolderPrefix, "").
        		replace(Main_Activity.url4RevisionFolderPrefix, "").split("\\.");
        	tempPageNames = tempPageNames[0].split("-");
        	
        	currentPageName = tempPageNames[0].toUpperCase() + " " + tempPageNames[1] + " " + tempPageNames[2];
		}
		else
		{
			currentPageName = noBiblePageName;
		}
	}
}

}
