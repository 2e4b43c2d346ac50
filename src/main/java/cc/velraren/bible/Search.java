/*
 * Static fields set elsewhere name the version and the book. readBibleVerses scans that version's
 * whole asset text line by line and keeps the lines whose first word is the book, for
 * Search_Activity to filter.
 */
package cc.velraren.bible;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The book search's state: the version and book of the chapter dialog's page, and that book's
 * lines of the version's text, which Search_Activity searches.
 */
public class Search
{
	public static String bibleVersion = "";		// KJV OR REVISION
	public static String bibleBook = "";
	public static ArrayList<String> bibleVerses = new ArrayList<String>();

	/**
	 * Keeps the lines of bibleBook from the version's text, advancing Main_Activity's
	 * progressBar4Search as the file is read.
	 */
	public static void readBibleVerses(Activity activity)
	{
		bibleVerses.clear();
		// Any version other than KJV, ignoring case, reads the revision text.
		String fileName = bibleVersion.equalsIgnoreCase("KJV") ? "bible-kjv.txt" : "bible-revision.txt";
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(fileName), "UTF-8"));
			int lineCount = 0;
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (((Main_Activity)activity).progressBar4Search != null)
					((Main_Activity)activity).progressBar4Search.setProgress(++lineCount * 100 / Main_Activity.BIBLE_MAX_LINES);
				// Only the first space-separated word is compared, ignoring case, so "Genesis 1:1
				// ..." matches a bibleBook of "genesis" but not "Gen".
				if (line.split(" ", 2)[0].equalsIgnoreCase(bibleBook))
					bibleVerses.add(line);
			}
			reader.close();
		}
		catch (IOException e)
		{
			Log.d("Debug", "readBibleVerses() has error(" + e.getMessage() + ").");
		}
	}
}
