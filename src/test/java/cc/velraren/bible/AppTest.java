/*
 * Helpers shared by the Robolectric tests. launch starts whatever activity the launcher intent
 * names and casts it to Main_Activity. open loads a URL and then calls the registered
 * WebViewClient's onPageFinished itself. Clicks and row taps idle the main looper so that posted
 * work runs. Views, the WebView and the dialogs are reached through Main_Activity's static fields.
 */
package cc.velraren.bible;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and plays the WebView's part, which Robolectric's WebView
 * leaves to the test: it records loadUrl and calls no client back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	static final String PREFIX = "file:///android_asset/Bible/";
	static final String REVISION_INDEX = PREFIX + "Bible4Revision.html";
	static final String REVISION_GENESIS_1 = PREFIX + "Revision/Revision-Genesis-1.html";
	static final String KJV_GENESIS_1 = PREFIX + "Kjv/Kjv-Genesis-1.html";

	static Main_Activity launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Going through the launcher intent checks that the manifest's launcher is Main_Activity,
		// because the cast fails otherwise.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (Main_Activity) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static <T extends Activity> T start(Activity from, Class<T> expected)
	{
		// Takes the intent the activity asked to start, checks that it targets the expected class,
		// and builds that activity from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static WebViewClient client()
	{
		return shadowOf(Main_Activity.browser).getWebViewClient();
	}

	/** Loads a page and finishes it, as the WebView would. */
	static void open(String url)
	{
		Main_Activity.browser.loadUrl(url);
		// The client is called by hand, because Robolectric's WebView never calls it back, so the
		// app's per-page handling still runs.
		client().onPageFinished(Main_Activity.browser, url);
	}

	static String loaded()
	{
		return shadowOf(Main_Activity.browser).getLastLoadedUrl();
	}

	static void idle(long millis)
	{
		// Runs main-looper tasks due within the given time on the paused clock; the 250 ms after
		// each click lets delayed UI work finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		idle(250);
	}

	static void click(android.app.Dialog dialog, int id)
	{
		dialog.findViewById(id).performClick();
		idle(250);
	}

	static AlertDialog bookmarkDialog(Main_Activity activity)
	{
		click(activity, R.id.bookmark);
		return (AlertDialog) Main_Activity.bookmarkDialog;
	}

	static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(list.getAdapter().getItem(i).toString());
		return rows;
	}

	static void tapRow(android.widget.AdapterView<?> list, int position)
	{
		// Passes a null view and uses the position as the id too, matching DialogImageAdapter's
		// ids.
		list.performItemClick(null, position, position);
		idle(250);
	}
}
