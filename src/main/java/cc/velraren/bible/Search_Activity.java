/*
 * Shows a query field over Search.bibleVerses. The search image refills the static results list
 * and rebinds the list view. Tapping a row rebuilds a chapter page URL from the version, the book
 * and the chapter in that row, loads it in Main_Activity.browser, and closes both the chapter
 * dialog and this screen.
 */
package cc.velraren.bible;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Searches the book of the chapter dialog's page (Search.bibleVerses) for one term, ignoring
 * case; a tapped result opens its chapter in Main_Activity.
 */
public class Search_Activity extends Activity
{
	public static ArrayList<String> results = new ArrayList<String>();
	private ListView listView = null;
	private EditText editText = null;
	private TextView searchTextView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		searchTextView = (TextView) findViewById(R.id.searchTextView4Search);
		searchTextView.setText(Search.bibleVersion + " " + Search.bibleBook + " 내 검색");
		editText = (EditText) findViewById(R.id.editText4Search);
		listView = (ListView) findViewById(R.id.searchView4Search);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// "N. <book> <chapter>:<verse>\n<text>": field [2] starts with the chapter.
				String chapter = results.get(position).split(" ", 4)[2].split(":")[0];
				// The folder name is the version with only its first letter upper-case: "REVISION"
				// gives "Revision" and "KJV" gives "Kjv", matching paths such as
				// Bible/Revision/Revision-Genesis-2.html.
				String folder = Search.bibleVersion.substring(0, 1).toUpperCase() + Search.bibleVersion.substring(1).toLowerCase();
				Main_Activity.browser.loadUrl("file:///android_asset/Bible/" + folder + "/" + folder + "-" +
					Search.bibleBook + "-" + chapter + ".html");
				// Also dismisses the chapter dialog that this search was opened from.
				Main_Activity.dialogCustomized.dismiss();
				finish();
			}
		});

		findViewById(R.id.imageSearch4Search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				search(editText.getText().toString());
				searchTextView.setText("검색결과: " + results.size());
				// A new adapter over the same list is set after each search, so the rows always
				// show the current results.
				listView.setAdapter(new ArrayAdapter<String>(Search_Activity.this, R.layout.text4search, results));
			}
		});
		findViewById(R.id.imageExit4Search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Numbers the verses that hold the term, with Korean book names for the Korean text.
	 */
	private void search(String text)
	{
		results.clear();
		// A blank or all-space term gives no results, since contains("") would otherwise match
		// every verse.
		if (text.trim().equals(""))
			return;
		String input = text.trim().toUpperCase();
		int searchCount = 1;
		for (String line : Search.bibleVerses)
		{
			// A verse line splits into book, reference and text, and lines with fewer than three
			// parts are skipped. The upper-cased term is matched against the whole line, so book
			// names and references match too: "gen" finds every Genesis line.
			String[] ch = line.split(" ", 3);
			if ( (ch.length > 2) && line.toUpperCase().contains(input) )
			{
				int book = BibleBooks.indexOf(ch[0]);
				if ( Search.bibleVersion.equalsIgnoreCase("REVISION") && (book >= 0) )
					ch[0] = BibleBooks.BIBLE_BOOKS_KR[book].split(" ")[0];
				// Rows read like "1. 창세기 1:1\n<text>", numbered from 1 by match. The tap handler
				// takes the chapter from the third space-separated field, "1:1\n<first word>", up
				// to its colon.
				results.add(searchCount++ + ". " + ch[0] + " " + ch[1] + "\n" + ch[2]);
			}
		}
	}
}
