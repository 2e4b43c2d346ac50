/*
 * Reads and writes the whole bookmark list as one UTF-8 text file in the app's private files,
 * rewriting it completely on each save. Reading fills the caller's list in place, so callers keep
 * their reference.
 */
package cc.velraren.bible;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Keeps the bookmarks in the app's own storage, one a line: page name, a tab, page URL.
 */
public class File4Bookmark
{
	private static final String BOOKMARK_FILE = "bookmarks.txt";

	/**
	 * Replaces the list's contents with the saved bookmarks; none saved leaves it empty.
	 */
	public static void readBookmarks(Context context, ArrayList<Bookmark> bookmarks)
	{
		// Cleared first so a missing or partly read file never leaves old entries mixed with new
		// ones.
		bookmarks.clear();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(BOOKMARK_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] parts = line.split("\t");
				// Lines without exactly one tab are skipped, such as a blank line, "name<TAB>"
				// with an empty URL, or a name that holds a tab.
				if (parts.length == 2)
				{
					Bookmark bookmark = new Bookmark();
					bookmark.pageName = parts[0];
					bookmark.pageURL = parts[1];
					bookmarks.add(bookmark);
				}
			}
			reader.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e)
		{
			Log.d("Debug", "readBookmarks() has error(" + e.getMessage() + ").");
		}
	}

	public static void writeBookmarks(Activity activity, ArrayList<Bookmark> bookmarks)
	{
		try
		{
			// MODE_PRIVATE truncates the file, so the list written here becomes the whole saved
			// state.
			OutputStreamWriter writer = new OutputStreamWriter(activity.openFileOutput(BOOKMARK_FILE, Context.MODE_PRIVATE), "UTF-8");
			for (Bookmark bookmark : bookmarks)
				writer.write(bookmark.pageName + "\t" + bookmark.pageURL + "\n");
			writer.close();
		}
		catch (IOException e)
		{
			Log.d("Debug", "writeBookmarks() has error(" + e.getMessage() + ").");
		}
	}
}
