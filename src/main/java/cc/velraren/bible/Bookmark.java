/*
 * Plain holder that File4Bookmark fills when it reads the saved list.
 */
package cc.velraren.bible;

/**
 * A bookmarked chapter page: its name, such as "REVISION Genesis 1", and its URL.
 */
public class Bookmark
{
	public String pageName = "";
	public String pageURL = "";
}
