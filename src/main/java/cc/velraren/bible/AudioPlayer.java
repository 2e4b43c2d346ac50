/*
 * Builds a chapter's mp3 path from the folder set by setAudioFolderPath plus the book and chapter,
 * loads it into the one static player and starts it. Duration and playing state go into static
 * fields that other classes read. setAudioFolderPath has to run for each page before playAudio,
 * because a null folder makes playAudio show only a toast. The completion listener, registered
 * once in the static block, clears isPlaying when a track ends.
 */
package cc.velraren.bible;

import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

/**
 * Plays a chapter's audio, <external storage>/Bible/<folder>/<Book>-<chapter>.mp3, with one
 * MediaPlayer shared with Main_Activity's blue and green buttons and its progress handler.
 */
public class AudioPlayer
{
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	public static volatile boolean isPlaying = false;
	public static int currentMilliseconds = 0;
	public static int totalMilliseconds = 0;
	private static String audioFolderPath = null;

	static
	{
		// Fires when a track plays to its end, so isPlaying turns false even without a pause.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp)
			{
				isPlaying = false;
			}
		});
	}

	/**
	 * "korean", "english", or null when the page has no audio.
	 */
	public static void setAudioFolderPath(String folder)
	{
		audioFolderPath = folder;
	}

	public static void playAudio(String book, String chapter)
	{
		if (audioFolderPath == null)
		{
			Toast.makeText(Main_Activity.activity, "No audio for this page.", Toast.LENGTH_SHORT).show();
			return;
		}
		String path = Environment.getExternalStorageDirectory().getPath() + "/Bible/" + audioFolderPath + "/" + book + "-" + chapter + ".mp3";
		try
		{
			// reset() returns the shared player to the idle state whatever it was doing, which
			// setDataSource requires; a track still playing stops here.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		}
		catch (Exception e)
		{
			Log.d("Debug", "playAudio() has error(" + e.getMessage() + ").");
			// Resets again so a half-loaded source is dropped and the next call starts from idle;
			// the green button's blank text then shows that nothing is loaded.
			mediaPlayer.reset();
			Main_Activity.button4green.setText("");
			Toast.makeText(Main_Activity.activity, "Audio file is not found: " + path, Toast.LENGTH_SHORT).show();
			return;
		}
		// Read only after prepare(), when the duration is known.
		totalMilliseconds = mediaPlayer.getDuration();
		currentMilliseconds = 0;
		mediaPlayer.start();
		isPlaying = true;
		Main_Activity.button4green.setText(book + " " + chapter);
		Main_Activity.handler.sendEmptyMessage(0);
	}
}
