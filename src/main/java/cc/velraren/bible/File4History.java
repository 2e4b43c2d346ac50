/*
 * Writes the read-chapter grid row by row as strings of '1' and '0', and rebuilds it on load into
 * a fresh grid sized from the book table. That grid replaces BibleBooks.readChapters only after
 * reading ends.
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

/**
 * Keeps the chapters read (BibleBooks.readChapters) in the app's own storage: a line a book, a
 * '1' or '0' a chapter.
 */
public class File4History
{
	private static final String HISTORY_FILE = "history.txt";

	/**
	 * Loads the saved history into BibleBooks; with none saved, nothing is read.
	 */
	public static void readHistory(Activity activity)
	{
		// Because the grid is fresh, whatever a missing, short or failed file leaves unread stays
		// false, and the grid's shape always follows the book table rather than the file.
		boolean[][] chapters = BibleBooks.newReadChapters();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(activity.openFileInput(HISTORY_FILE), "UTF-8"));
			String line;
			for (int book=0; (book<chapters.length) && ((line = reader.readLine()) != null); book++)
			{
				// Both bounds are checked: a short line leaves later chapters unread, extra
				// characters are ignored, and any character but '1' reads as unread, so "101"
				// marks chapters 1 and 3.
				for (int i=0; (i<chapters[book].length) && (i<line.length()); i++)
					chapters[book][i] = (line.charAt(i) == '1');
			}
			reader.close();
		}
		catch (FileNotFoundException e) {}
		catch (IOException e)
		{
			Log.d("Debug", "readHistory() has error(" + e.getMessage() + ").");
		}
		// Assigned even after an I/O error, so a partial read still replaces the whole history.
		BibleBooks.readChapters = chapters;
	}

	public static void writeHistory(Activity activity)
	{
		try
		{
			OutputStreamWriter writer = new OutputStreamWriter(activity.openFileOutput(HISTORY_FILE, Context.MODE_PRIVATE), "UTF-8");
			for (boolean[] book : BibleBooks.readChapters)
			{
				StringBuilder line = new StringBuilder();
				for (boolean read : book)
					line.append(read ? '1' : '0');
				writer.write(line.append("\n").toString());
			}
			writer.close();
		}
		catch (IOException e)
		{
			Log.d("Debug", "writeHistory() has error(" + e.getMessage() + ").");
		}
	}
}
