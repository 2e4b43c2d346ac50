/*
 * Stores a single URL as the only content of a private UTF-8 file and reads it back; each
 * writeLevel overwrites the file.
 */
package cc.velraren.bible;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Keeps the URL of the page open at exit in the app's own storage, so the next launch opens it.
 */
public class FileAssets
{
	private static final String LEVEL_FILE = "level.txt";

	/**
	 * The URL that writeLevel saved, or null when none was saved.
	 */
	public static String readLevel(Context context)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(LEVEL_FILE), "UTF-8"));
			// Only the first line is read; the URL is written without a newline, so that line is
			// the whole file.
			String url = reader.readLine();
			reader.close();
			return url;
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		catch (IOException e)
		{
			Log.d("Debug", "readLevel() has error(" + e.getMessage() + ").");
			return null;
		}
	}

	public static void writeLevel(Context context, String url)
	{
		try
		{
			OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(LEVEL_FILE, Context.MODE_PRIVATE), "UTF-8");
			// A null URL is written as an empty file, and readLine on an empty stream returns
			// null, so readLevel then returns null too.
			writer.write(url == null ? "" : url);
			writer.close();
		}
		catch (IOException e)
		{
			Log.d("Debug", "writeLevel() has error(" + e.getMessage() + ").");
		}
	}
}
