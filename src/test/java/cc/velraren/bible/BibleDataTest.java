/*
 * Checks the book tables and both verse texts against each other and against the shipped pages.
 * Both tables must hold 66 index-aligned entries with equal chapter counts. Every verse line of
 * either text must name a known book and an in-range chapter, and that chapter must have a page in
 * both version folders, linked from each version's index. The two texts must list the same
 * references in the same order.
 */
package cc.velraren.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BibleDataTest extends AppTest
{
	@Test
	public void booksAreAlignedAndEverySampleVerseHasItsChapterPages() throws Exception
	{
		assertEquals(66, BibleBooks.BIBLE_BOOKS.length);
		assertEquals(66, BibleBooks.BIBLE_BOOKS_KR.length);
		for (int i = 0; i < BibleBooks.BIBLE_BOOKS.length; i++)
		{
			String[] english = BibleBooks.BIBLE_BOOKS[i].split(" ");
			String[] korean = BibleBooks.BIBLE_BOOKS_KR[i].split(" ");
			// Names must be one word with no hyphen, because URLs are split on hyphens and verse
			// lines on spaces.
			assertTrue(BibleBooks.BIBLE_BOOKS[i], english.length == 2 && !english[0].contains("-"));
			assertEquals(english[1], korean[1]);
		}

		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		List<List<String>> references = new ArrayList<List<String>>();
		for (String file : new String[] { "bible-kjv.txt", "bible-revision.txt" })
		{
			List<String> refs = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(file), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; )
			{
				String[] parts = line.split(" ", 3);
				String chapter = parts[1].split(":")[0];
				int book = BibleBooks.indexOf(parts[0]);
				assertTrue(line, book >= 0 && Integer.parseInt(chapter) <= Integer.parseInt(BibleBooks.BIBLE_BOOKS[book].split(" ")[1]));
				for (String version : new String[] { "Kjv", "Revision" })
				{
					String page = version + "/" + version + "-" + parts[0] + "-" + chapter + ".html";
					// open throws if the page is not among the assets, which fails the test.
					assets.open("Bible/" + page).close();
					assertTrue(page, MainActivityTest.asset(assets, "Bible/Bible4" + version + ".html").contains("href=\"" + page + "\""));
				}
				refs.add(parts[0] + " " + parts[1]);
			}
			reader.close();
			references.add(refs);
		}
		assertEquals(references.get(0), references.get(1));
	}
}
