/*
 * Drives the chapter dialog, the version switch and chapter audio through the UI. A long press on
 * a chapter page opens the chapter grid, and the options menu swaps the version folder of the same
 * chapter. The blue and green buttons play, pause and resume an mp3 that ShadowMediaPlayer is told
 * exists at the path AudioPlayer builds. Each test launches the app and opens pages with AppTest's
 * helpers.
 */
package cc.velraren.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ChapterTest extends AppTest
{
	/** A long press on the page, as the WebView hands it to the activity. */
	static Dialog longPress()
	{
		// showContextMenu stands in for the long press; the dialog comes from Main_Activity's
		// static field whether or not it was shown.
		Main_Activity.browser.showContextMenu();
		idle(250);
		return Main_Activity.dialogCustomized;
	}

	@Test
	public void longPressShowsTheChapterGridThatOpensAChapter() throws Exception
	{
		launch();
		open(REVISION_GENESIS_1);
		Dialog dialog = longPress();
		assertTrue(dialog.isShowing());
		assertEquals("한글 창세기 1", ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
		GridView grid = (GridView) dialog.findViewById(R.id.gridView);
		// Genesis has 50 chapters, and position 1 is chapter 2, so tapping it must load
		// Revision-Genesis-2.
		assertEquals(50, grid.getAdapter().getCount());
		assertEquals("2", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
		tapRow(grid, 1);
		assertEquals(PREFIX + "Revision/Revision-Genesis-2.html", loaded());
		assertFalse(dialog.isShowing());

		open(REVISION_INDEX);
		// On the index page no new dialog is made, so the same one comes back, and a toast says
		// the menu works only on chapter reading pages.
		assertSame(dialog, longPress());
		assertEquals("이 메뉴는 성경 각 장 읽기 페이지에서 사용하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionsMenuOpensTheSameChapterInTheOtherVersion() throws Exception
	{
		Main_Activity activity = launch();
		open(REVISION_GENESIS_1);
		activity.onOptionsItemSelected(ReadingTest.menuItem(activity, "영어보기"));
		assertEquals(KJV_GENESIS_1, loaded());
		open(KJV_GENESIS_1);
		activity.onOptionsItemSelected(ReadingTest.menuItem(activity, "한글보기"));
		assertEquals(REVISION_GENESIS_1, loaded());
	}

	static String audio(String folder, String name)
	{
		String path = Environment.getExternalStorageDirectory().getPath() + "/Bible/" + folder + "/" + name + ".mp3";
		// Registers a 120000 ms track at that exact path, so prepare() succeeds and getDuration
		// returns two minutes; an unregistered path fails to load.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(120000, 0));
		return path;
	}

	@Test
	public void chapterAudioPlaysWithPercentPausesAndResumes() throws Exception
	{
		Main_Activity activity = launch();
		open(REVISION_GENESIS_1);
		click(bookmarkDialog(activity), R.id.button4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout4audio).getVisibility());
		Button blue = (Button) activity.findViewById(R.id.buttonBlue);
		Button green = (Button) activity.findViewById(R.id.buttonGreen);
		click(activity, R.id.buttonGreen);		// nothing loaded yet
		assertFalse(AudioPlayer.isPlaying);

		String korean = audio("korean", "Genesis-1");
		click(activity, R.id.buttonBlue);
		assertEquals(DataSource.toDataSource(korean), shadowOf(AudioPlayer.mediaPlayer).getDataSource());
		assertEquals("Genesis 1", green.getText().toString());
		idle(30000);
		// 30 s into a 120 s track is 25%; allowing up to 28 leaves room for the extra idle time
		// after clicks.
		int percent = Integer.parseInt(blue.getText().toString().replace("%", ""));
		assertTrue(blue.getText().toString(), percent >= 25 && percent <= 28);

		// The green button toggles. The first press pauses and the blue button reads "Play"; the
		// second resumes from the same point, so the percentage afterwards can only be higher.
		click(activity, R.id.buttonGreen);
		assertFalse(AudioPlayer.mediaPlayer.isPlaying());
		assertEquals("Play", blue.getText().toString());
		click(activity, R.id.buttonGreen);
		assertTrue(AudioPlayer.mediaPlayer.isPlaying());
		idle(30000);
		assertTrue(blue.getText().toString(), Integer.parseInt(blue.getText().toString().replace("%", "")) > percent);
		click(activity, R.id.buttonGreen);

		String english = audio("english", "Genesis-1");
		// On a KJV page the english folder is used, as the data source path shows.
		open(KJV_GENESIS_1);
		click(activity, R.id.buttonBlue);
		assertEquals(DataSource.toDataSource(english), shadowOf(AudioPlayer.mediaPlayer).getDataSource());
		click(activity, R.id.buttonGreen);

		// No mp3 is registered for John 1, so loading fails: nothing plays, the green text is
		// cleared and the not-found toast appears.
		open(PREFIX + "Kjv/Kjv-John-1.html");
		click(activity, R.id.buttonBlue);
		assertFalse(AudioPlayer.isPlaying);
		assertEquals("", green.getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Audio file is not found"));
	}
}
