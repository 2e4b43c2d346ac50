/*
 * Robolectric tests for whole-Bible search (Search_All, opened from the bookmark dialog) and
 * single-book search (Search_Activity, opened from the chapter long-press dialog). Each test types
 * a query, checks numbered "n. Book chapter:verse" rows, then taps a result and expects that
 * chapter loaded, the dialog closed and the search activity finishing.
 */
package cc.velraren.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest
{
	/**
	 * Sets the text directly, with no key events; the cast fails if the id is not an EditText.
	 */
	static void type(android.app.Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void wholeBibleSearchNumbersResultsAndOpensTheChapter() throws Exception
	{
		Main_Activity activity = launch();
		open(REVISION_INDEX);
		Dialog dialog = bookmarkDialog(activity);
		click(dialog, R.id.search4Title);
		Search_All search = start(activity, Search_All.class);
		ListView list = (ListView) search.findViewById(R.id.searchView4All);
		type(search, R.id.editText4All1, "빛");
		click(search, R.id.imageSearch4All2);
		// Searching before a version is chosen only shows this toast, and the list holds the two
		// version rows, Korean Revision first.
		assertEquals("성경 버전을 먼저 선택해 주시기 바랍니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(rows(list).get(0).contains("Korean Revision"));

		// Row 0 picks Korean Revision; with both fields filled, only verses containing both words
		// are listed, and the label counts them.
		tapRow(list, 0);
		type(search, R.id.editText4All2, "말씀");
		click(search, R.id.imageSearch4All2);
		assertEquals(Arrays.asList("1. 창세기 1:1\n창세기 1장의 견본 구절 하나, 빛과 말씀에 관한 글.",
			"2. 요한복음 1:1\n요한복음 1장의 견본 구절 하나, 말씀과 빛에 관한 글."), rows(list));
		assertEquals("검색결과: 2", ((TextView) search.findViewById(R.id.searchTextView)).getText().toString());
		tapRow(list, 1);
		assertEquals(PREFIX + "Revision/Revision-John-1.html", loaded());
		assertFalse(dialog.isShowing());
		assertTrue(search.isFinishing());

		click(bookmarkDialog(activity), R.id.search4Title);
		search = start(activity, Search_All.class);
		list = (ListView) search.findViewById(R.id.searchView4All);
		// Row 1 picks the English version; "LIGHT" finds the lowercase "light", so matching
		// ignores case here.
		tapRow(list, 1);
		type(search, R.id.editText4All1, "LIGHT");
		type(search, R.id.editText4All3, "word");
		click(search, R.id.imageSearch4All2);
		assertEquals(Arrays.asList("1. Genesis 1:1\nSample verse one of Genesis chapter one, about the light and the word.",
			"2. John 1:1\nSample verse one of John chapter one, about the word and the light."), rows(list));
	}

	@Test
	public void bookSearchFindsOnlyTheBooksVersesAndOpensTheChapter() throws Exception
	{
		Main_Activity activity = launch();
		open(REVISION_GENESIS_1);
		Dialog dialog = ChapterTest.longPress();
		click(dialog, R.id.search);
		Search_Activity search = start(activity, Search_Activity.class);
		ListView list = (ListView) search.findViewById(R.id.searchView4Search);

		// An empty query lists nothing.
		click(search, R.id.imageSearch4Search);
		assertEquals(0, list.getAdapter().getCount());
		type(search, R.id.editText4Search, "말씀");
		click(search, R.id.imageSearch4Search);
		// Only Genesis verses appear; the John verse that also contains the word is left out.
		assertEquals(Arrays.asList("1. 창세기 1:1\n창세기 1장의 견본 구절 하나, 빛과 말씀에 관한 글.",
			"2. 창세기 2:2\n창세기 2장의 견본 구절 둘, 쉼과 말씀에 관한 글."), rows(list));
		tapRow(list, 1);
		assertEquals(PREFIX + "Revision/Revision-Genesis-2.html", loaded());
		assertFalse(dialog.isShowing());
		assertTrue(search.isFinishing());
	}
}
