/*
 * Looks up the book once, in the constructor, then serves positions 0 to count-1 as chapters 1 to
 * count; item, id and cell text all derive from the position.
 */
package cc.velraren.bible;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The chapter dialog's grid: one cell a chapter of the book named in a page name such as
 * "REVISION Genesis 1", each showing its chapter number.
 */
public class DialogImageAdapter extends BaseAdapter
{
	private Context context;
	private int chapterCount = 0;

	public DialogImageAdapter(Context context, String pageName)
	{
		this.context = context;
		String[] names = pageName.split(" ");
		// The book is the second word, so "REVISION Genesis 1" gives Genesis and 50 cells. A
		// one-word name or an unknown book leaves the count at 0 and the grid empty.
		int book = (names.length > 1) ? BibleBooks.indexOf(names[1]) : -1;
		if (book >= 0)
			chapterCount = Integer.parseInt(BibleBooks.BIBLE_BOOKS[book].split(" ")[1]);
	}

	public int getCount()
	{
		return chapterCount;
	}

	public Object getItem(int position)
	{
		return Integer.valueOf(position + 1);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled TextView is reused and styled again; any other view is replaced.
		TextView textView = (convertView instanceof TextView) ? (TextView)convertView : new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 16, 0, 16);
		textView.setTextSize(18);
		textView.setText(String.valueOf(position + 1));
		return textView;
	}
}
