/*
 * Makes one row for each book with at least one chapter marked in BibleBooks.readChapters, as the
 * Korean name followed by the chapter numbers. The header shows the total of chapters read.
 */
package cc.velraren.bible;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the books with the chapters marked read, under their Korean names.
 */
public class BibleHistory extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		ArrayList<String> rows = new ArrayList<String>();
		int total = 0;
		for (int i=0; i<BibleBooks.BIBLE_BOOKS_KR.length; i++)
		{
			StringBuilder chapters = new StringBuilder();
			for (int j=0; j<BibleBooks.readChapters[i].length; j++)
			{
				if (BibleBooks.readChapters[i][j])
				{
					// Chapters are shown 1-based and comma-separated, so reading chapters 1 and 3
					// gives "1, 3"; no separator goes before the first.
					chapters.append(chapters.length() == 0 ? "" : ", ").append(j + 1);
					total++;
				}
			}
			if (chapters.length() > 0)
				rows.add(BibleBooks.BIBLE_BOOKS_KR[i].split(" ")[0] + ": " + chapters);
		}
		((TextView) findViewById(R.id.historyTextView)).setText("일독 기록: " + total + "장");
		((ListView) findViewById(R.id.historyView)).setAdapter(new ArrayAdapter<String>(this, R.layout.text4search, rows));
		findViewById(R.id.imageExit4History).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
