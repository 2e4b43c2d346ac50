/*
 * Lets the user pick one of two bundled Bible text files, type up to three search terms, and list
 * the lines that contain every non-blank term, up to 1000 of them. setupSearch fills the list with
 * the two version choices, and tapping one sets fileName, bibleVersion and isSelected. The search
 * button disables itself and Main_Activity.ignoreClick, then posts a delayed message to
 * handler4file. The handler runs search, rebuilds the list from results and re-enables the button.
 * Tapping a result builds an asset HTML URL from its book and chapter, loads it in
 * Main_Activity.browser and finishes the activity.
 */
package cc.velraren.bible;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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

public class Search_All extends Activity {
	/**
	 * Set in onCreate; handler4file uses it as the Context for the results adapter.
	 */
	public static Search_All instance;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * These view references are static and are reassigned from findViewById on every onCreate.
	 */
	private static ListView listView = null;
	private static EditText editText1 = null;
	private static EditText editText2 = null;
	private static EditText editText3 = null;
	private static TextView searchTextView = null;
	private static ImageView imageSearch2 = null;
	/**
	 * Backs the list in both modes: setupSearch fills it with the two version entries and search
	 * fills it with matches, each clearing it first.
	 */
	private ArrayList<String> results = new ArrayList<String>();
	
	/**
	 * Prefix for the chapter pages that the result click handler opens.
	 */
	private final String url4BibleFolderPrefix = "file:///android_asset/Bible/";
	private String bibleVersion = "";
	private String fileName = "";
	
	private ProgressBar progressBar4Search4All = null;
	/**
	 * Running number prefixed to each result as "N. ". search resets it to 1 at the start of every
	 * scan.
	 */
	private int searchCount = 1;
	/**
	 * Gate for handler4file: only true after a version entry is tapped, and reset to false by
	 * every setupSearch call.
	 */
	private boolean isSelected = false;
	
	private void setupSearch() {
		// Because onResume calls this, returning to the activity discards earlier results and the
		// user must pick a version again.
		isSelected = false;
		searchTextView.setText("검색하기 원하는 성경 버전을 선택해 주세요");
		results.clear();
		results.add("The Holy Bible, Korean Revision Version (개역한글판) Copyright 1961 by 대한성서공회. No rights reserved.");
		results.add("The Holy Bible, King James Version (KJV) Copyright 1611 by King James I of England. No rights reserved.");
		listView = (ListView) findViewById(R.id.searchView4All);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, R.layout.text4search, results);
        listView.setAdapter(arrayAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.clearChoices();
        listView.setSelected(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        		// Positions follow the order of the two entries added above: 0 is the Revision
        		// file and 1 is the KJV file.
        		if (position == 0) {
        			searchTextView.setText("한글성경 내 검색 (최대검색 1000개)");
        			bibleVersion = "Revision";
        			fileName = "bible-revision.txt";
        			isSelected = true;
        		} else if (position == 1) {
        			searchTextView.setText("KJV 내 검색 (최대검색 1000개)");
        			bibleVersion = "Kjv";
        			fileName = "bible-kjv.txt";
        			isSelected = true;
        		}
        		progressBar4Search4All.setProgress(0);
            }
        });
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the activity, and search runs inside handleMessage on that thread.
	 */
	public Handler handler4file = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isSelected) {
				search(editText1.getText().toString(),
						editText2.getText().toString(), editText3.getText()
								.toString());
				searchTextView.setText("검색결과: " + results.size());
				// populate search results with pre-processed ArrayList<String> result to UI listView by ArrayAdapter of String
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Search_All.instance, R.layout.text4search, results);
				listView.setAdapter(arrayAdapter);
		        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		        listView.clearChoices();
		        listView.setSelected(false);
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        	@Override
		            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		        		
		    			// A result reads "N. book chapter:verse\ntext" and the split limit of 4
		    			// keeps the first three space-separated tokens apart. For "7. B 3:16\nFor
		    			// God" this gives [1]="B" and [2]="3:16\nFor"; splitting [2] on ":" yields
		    			// chapter "3".
		    			String[] url4Searched = results.get(position).split(" ", 4);
		    			
						// Version-picker entries, or any item whose third token has no leading
						// integer, throw here (including an index error for short items) and the
						// tap is ignored.
						try {
							Integer.valueOf(url4Searched[2].split(":")[0]);
						} catch (Exception e) {
							// Not a search result with a chapter number
							return;
						}
		    			
		    			// Revision results show Korean book names, so the name is mapped back by
		    			// matching the first word of BIBLE_BOOKS_KR[i] and taking the first word
		    			// of BIBLE_BOOKS at the same index. Without a match it stays as shown.
		    			if (bibleVersion.equalsIgnoreCase("REVISION")) {
		    				for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++) {
								if (url4Searched[1].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0])) {
									url4Searched[1] = BibleBooks.BIBLE_BOOKS[i].split(" ")[0];
									break;
								}
		    				}
		    			}
		    			
		    			String url4Prefix = url4BibleFolderPrefix + bibleVersion + "/" + bibleVersion + "-";
		    			String newUrl = url4Prefix + url4Searched[1] + "-" + url4Searched[2].split(":")[0] + ".html";
		    			
		    			// The dialog in Main_Activity is dismissed before its browser loads the
		    			// page, and finish then returns the user to that screen.
		    			Main_Activity.bookmarkDialog.dismiss();
		    			Main_Activity.browser.loadUrl(newUrl);
		    			
						finish();
		            }
		        });
		        
		        if (progressBar4Search4All.getProgress() < 100) {
					Toast.makeText(
						getApplicationContext(), 
						"먼저 검색된 " + results.size() + "개의 검색결과가 있습니다.", 
						4).show();
				} else {
					Toast.makeText(
						getApplicationContext(), 
						results.size() + "개의 검색결과가 있습니다.", 
						3).show();
				}
			} else {
				Toast.makeText(
					getApplicationContext(), 
					"성경 버전을 먼저 선택해 주시기 바랍니다.", 
					4).show();
			}
			
			// Re-enable the search button
			Main_Activity.ignoreClick = false;
			imageSearch2.setClickable(true);
        }
    };
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else, so the handler can use it as a Context.
		instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search4all);
        
        searchTextView = (TextView) findViewById(R.id.searchTextView);
        progressBar4Search4All = (ProgressBar) findViewById(R.id.progress4search4All);
        
        editText1 = (EditText) findViewById(R.id.editText4All1);
        // The same listener on all three fields swallows Enter.
        editText1.setOnKeyListener(onKeyEvent);
        editText1.clearFocus();
        
        editText2 = (EditText) findViewById(R.id.editText4All2);
        editText2.setOnKeyListener(onKeyEvent);
        editText2.clearFocus();
        
        editText3 = (EditText) findViewById(R.id.editText4All3);
        editText3.setOnKeyListener(onKeyEvent);
        editText3.clearFocus();

        // onResume also calls setupSearch, and it follows onCreate, so the version list is built
        // twice on launch.
        setupSearch();
        
        imageSearch2 = (ImageView) findViewById(R.id.imageSearch4All2);
        imageSearch2.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public synchronized void onClick(View v) {
					if (Main_Activity.ignoreClick == false) {
						if (isSelected)
							Toast.makeText(
									getApplicationContext(), 
									"검색중입니다... 잠시만 기다려주세요.", 
									5).show();
						
						// Initialize ProgressBar.
						progressBar4Search4All.setProgress(0);
						// Shut down this button for a clicking event.
						Main_Activity.ignoreClick = true;
						imageSearch2.setClickable(false);
						// Run the search after 0.2 seconds by Handler
						handler4file.sendEmptyMessageDelayed(0, 200);
					}
		     }
        });
        ImageView imageExit2 = (ImageView) findViewById(R.id.imageExit4All2);
        imageExit2.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
					finish();
		     }
        });
    }
	
	@Override
    public void onResume() {
    	// setupSearch runs before super.onResume, resetting the selection and the list each time
    	// the activity comes to the front.
    	setupSearch();
    	
    	super.onResume();
    }
	
	/**
	 * An instance field initializer, so it exists before onCreate attaches it. Returning true on
	 * Enter ACTION_DOWN stops the field from handling that key, and every other key is passed
	 * through by returning false.
	 */
	private View.OnKeyListener onKeyEvent = new View.OnKeyListener() {
    	@Override
    	public boolean onKey(View v, int keyCode, KeyEvent event) {
    		// Consume the Enter key
    		if ((event.getAction()==KeyEvent.ACTION_DOWN) && (keyCode==KeyEvent.KEYCODE_ENTER)) {
    			return true;
    		}
    		return false;
    	}
	};
	
	public void search(String text1, String text2, String text3) {
		// Also clears the static lists Search.bibleVerses and Search_Activity.results before
		// scanning, then reads the chosen asset as UTF-8 one line at a time.
		Search.bibleVerses.clear();
		Search_Activity.results.clear();
		results.clear();
		progressBar4Search4All.setProgress(0);

		BufferedInputStream bufferedInputStream = null;
	    InputStreamReader inputStreamReader = null;
	    BufferedReader bufferedReader = null;	
	    
		AssetManager assetManager = getResources().getAssets();
		InputStream inputStream = null;
		try {
			if (fileName != null) {
				inputStream = assetManager.open(fileName);
			    bufferedInputStream = new BufferedInputStream(inputStream);
			    inputStreamReader = new InputStreamReader(bufferedInputStream, "UTF-8");
			    bufferedReader = new BufferedReader(inputStreamReader);
			    
			    searchCount = 1;
			    int lineCount = 0;
		        String line = null;
			
				// Read the Bible text line by line.
				while ((line = bufferedReader.readLine()) != null) {
					progressBar4Search4All.setProgress(lineCount/310);
					lineCount++;
					// Each call adds at most one result, so the cap check below stops the scan at
					// exactly 1000.
					searchByText(line, text1, text2, text3);
					// Limit result to be 1000 rows.
					if (results.size() >= 1000)
						break;
				}
				inputStream.close();
			}
		} catch (IOException e) {
			// The exception is only logged; whatever results were added before it remain and are
			// shown by the handler.
			Log.d("Debug", "readBibleVerses4All() has error(" + e.getMessage() + ").");
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e1) {}
		}
	}
	
	/**
	 * Seven branches cover the seven combinations of non-blank terms; a line matches only if it
	 * contains every non-blank term. When all three are blank no branch runs and nothing is added.
	 */
	private void searchByText(String line, String text1, String text2, String text3) {
		
		// Trim and upper-case the search texts, as the emptiness checks below trim them
		String input1 = text1.trim().toUpperCase();
		String input2 = text2.trim().toUpperCase();
		String input3 = text3.trim().toUpperCase();
		String upperLine = null;
		String[] ch = null;

			if (text1 != null && !text1.trim().equalsIgnoreCase("")
					&& (text2 == null || text2.trim().equalsIgnoreCase(""))
					&& (text3 == null || text3.trim().equalsIgnoreCase(""))) {
				upperLine = line.toUpperCase();
				if (upperLine.contains(input1)) {
					// CROSS the Bible-book-name into korean language for the Revision version
					ch = line.split(" ", 3);
					// For Revision the book token becomes the first word of BIBLE_BOOKS_KR at the
					// matching index. The return skips the generic add below so the line is added
					// only once.
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++) {
							if (ch[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0])) {
								ch[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}

						// Lines with fewer than three tokens add nothing and leave searchCount
						// unchanged.
						if (ch.length > 2) {
							results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
							searchCount++;
						}
						return;
					}
					
					if (ch.length > 2) {
						results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
						searchCount++;
					}
				}
			}
			else if (text1 != null && !text1.trim().equalsIgnoreCase("")
					&& text2 != null && !text2.trim().equalsIgnoreCase("")
					&& (text3 == null || text3.trim().equalsIgnoreCase(""))) {
				upperLine = line.toUpperCase();
				if (upperLine.contains(input1)
						&& upperLine.contains(input2)) {
					// CROSS the Bible-book-name into korean language for the Revision version
					ch = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++) {
							if (ch[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0])) {
								ch[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}

						if (ch.length > 2) {
							results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
							searchCount++;
						}
						return;
					}
					
					if (ch.length > 2) {
						results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
						searchCount++;
					}
				}
			}
			else if (text1 != null && !text1.trim().equalsIgnoreCase("")
					&& text2 != null && !text2.trim().equalsIgnoreCase("")
					&& text3 != null && !text3.trim().equalsIgnoreCase("")) {
				upperLine = line.toUpperCase();
				if (upperLine.contains(input1) 
						&& upperLine.contains(input2)
						&& upperLine.contains(input3)) {
					// CROSS the Bible-book-name into korean language for the Revision version
					ch = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++) {
							if (ch[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0])) {
								ch[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}

						if (ch.length > 2) {
							results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
							searchCount++;
						}
						return;
					}
					
					if ( ch.length > 2) {
						results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
						searchCount++;
					}
				}
			}
			else if (text1 != null && !text1.trim().equalsIgnoreCase("")
					&& (text2 == null || text2.trim().equalsIgnoreCase(""))
					&& text3 != null && !text3.trim().equalsIgnoreCase("")) {
				upperLine = line.toUpperCase();
				if (upperLine.contains(input1) 
						&& upperLine.contains(input3)) {
					// CROSS the Bible-book-name into korean language for the Revision version
					ch = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++) {
							if (ch[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0])) {
								ch[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}

						if (ch.length > 2) {
							results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
							searchCount++;
						}
						return;
					}
					
					if ( ch.length > 2) {
						results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
						searchCount++;
					}
				}
			}
			else if ((text1 == null || text1.trim().equalsIgnoreCase(""))
					&& (text2 == null || text2.trim().equalsIgnoreCase(""))
					&& text3 != null && !text3.trim().equalsIgnoreCase("")) {
				upperLine = line.toUpperCase();
				if (upperLine.contains(input3)) {
					// CROSS the Bible-book-name into korean language for the Revision version
					ch = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++) {
							if (ch[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0])) {
								ch[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}

						if (ch.length > 2) {
							results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
							searchCount++;
						}
						return;
					}
					
					if ( ch.length > 2) {
						results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
						searchCount++;
					}
				}
			}
			else if ((text1 == null || text1.trim().equalsIgnoreCase(""))
					&& text2 != null && !text2.trim().equalsIgnoreCase("")
					&& (text3 == null || text3.trim().equalsIgnoreCase(""))) {
				upperLine = line.toUpperCase();
				if (upperLine.contains(input2)) {
					// CROSS the Bible-book-name into korean language for the Revision version
					ch = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++) {
							if (ch[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0])) {
								ch[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}

						if (ch.length > 2) {
							results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
							searchCount++;
						}
						return;
					}
					
					if ( ch.length > 2) {
						results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
						searchCount++;
					}
				}
			}
			else if ((text1 == null || text1.trim().equalsIgnoreCase(""))
					&& text2 != null && !text2.trim().equalsIgnoreCase("")
					&& text3 != null && !text3.trim().equalsIgnoreCase("")) {
				upperLine = line.toUpperCase();
				if (upperLine.contains(input2)
						&& upperLine.contains(input3)) {
					// CROSS the Bible-book-name into korean language for the Revision version
					ch = line.split(" ", 3);
					if (bibleVersion.equalsIgnoreCase("REVISION")) {
						for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++) {
							if (ch[0].equalsIgnoreCase(BibleBooks.BIBLE_BOOKS[i].split(" ")[0])) {
								ch[0] = BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0];
								break;
							}
						}

						if (ch.length > 2) {
							results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
							searchCount++;
						}
						return;
					}
					
					if ( ch.length > 2) {
						results.add(searchCount + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
						searchCount++;
					}
				}
			}
	}
	
	@Override
	public void onBackPressed() {
		// Closes the activity with finish rather than super.onBackPressed.
		super.finish();
		return;
	}
}
