/*
 * Robolectric tests that drive Main_Activity through its bookmark dialog, options menu and
 * today's-verse panel, checking that bookmarks and saved reading progress show up where expected.
 * Several steps call launch() again on purpose, so a passing assertion afterwards shows the state
 * outlived the earlier activity instance.
 */
package cc.velraren.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class ReadingTest extends AppTest
{
	static ListView list(AlertDialog dialog)
	{
		return (ListView) dialog.findViewById(R.id.listView4Title);
	}

	/**
	 * Builds a fresh RoboMenu and lets the activity fill it, then returns the item whose title
	 * matches exactly; a missing title fails the test with an AssertionError.
	 */
	static MenuItem menuItem(Main_Activity activity, String title)
	{
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
		{
			if (menu.getItem(i).getTitle().toString().equals(title))
				return menu.getItem(i);
		}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void bookmarkIsAddedOpenedKeptAndRemoved() throws Exception
	{
		Main_Activity activity = launch();
		open(REVISION_GENESIS_1);
		AlertDialog dialog = bookmarkDialog(activity);
		// On an unbookmarked chapter the list holds only the add row; after tapping it the dialog
		// closes and reopens with the remove row first and the numbered bookmark below.
		assertEquals(Arrays.asList("책갈피 하기"), rows(list(dialog)));
		tapRow(list(dialog), 0);
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("책갈피 지우기", "1.  한글 창세기 1"), rows(list(bookmarkDialog(activity))));

		// From the index page the same dialog lists bookmarks with no add or remove row, and
		// tapping an entry loads that chapter.
		open(REVISION_INDEX);
		dialog = bookmarkDialog(activity);
		assertEquals("책갈피 목록", MainActivityTest.title(dialog));
		assertEquals(Arrays.asList("1.  한글 창세기 1"), rows(list(dialog)));
		tapRow(list(dialog), 0);
		assertEquals(REVISION_GENESIS_1, loaded());

		// After a relaunch the bookmark is still there, so row 0 now removes it, and the next
		// relaunch shows only the add row again.
		activity = launch();
		open(REVISION_GENESIS_1);
		dialog = bookmarkDialog(activity);
		assertEquals(Arrays.asList("책갈피 지우기", "1.  한글 창세기 1"), rows(list(dialog)));
		tapRow(list(dialog), 0);
		activity = launch();
		open(REVISION_GENESIS_1);
		assertEquals(Arrays.asList("책갈피 하기"), rows(list(bookmarkDialog(activity))));
	}

	@Test
	public void chaptersSavedByButtonAndMenuAreShownInHistory() throws Exception
	{
		Main_Activity activity = launch();
		open(PREFIX + "Revision/Revision-Genesis-2.html");
		click(bookmarkDialog(activity), R.id.button2);
		open(PREFIX + "Kjv/Kjv-John-1.html");
		// The second chapter is saved through the menu item, not the button, so the history covers
		// both ways of saving.
		activity.onOptionsItemSelected(menuItem(activity, "일독저장"));

		activity = launch();
		open(REVISION_INDEX);
		click(bookmarkDialog(activity), R.id.button1);
		BibleHistory history = start(activity, BibleHistory.class);
		// Entries appear in save order, each as book name and chapter number.
		assertEquals(Arrays.asList("창세기: 2", "요한복음: 1"), rows((ListView) history.findViewById(R.id.historyView)));
	}

	@Test
	public void todaysVersesAreShownAndCopied() throws Exception
	{
		Main_Activity activity = launch();
		click(bookmarkDialog(activity), R.id.button3);
		TextView panel = (TextView) activity.findViewById(R.id.todayTextView);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The first tap already copies the panel text to the clipboard.
		assertEquals(panel.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// The line is picked over BIBLE_MAX_LINES, so on the sample text most taps find none.
		Pattern verse = Pattern.compile("견본 구절 [^\n]+\n(창세기|요한복음) \\d+:\\d+");
		for (int i = 0; (i < 60000) && !verse.matcher(panel.getText()).find(); i++)
		{
			panel.performClick();
			idle(200);
		}
		// The panel text is the failure message, so a run that never finds a verse shows what was
		// displayed.
		assertTrue(panel.getText().toString(), verse.matcher(panel.getText()).find());
		// The latest tap also copied its verse and raised the copy toast.
		assertEquals(panel.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Bible verses are copied to clipboard.", ShadowToast.getTextOfLatestToast());
	}
}
