/*
 * Covers launch and exit, the image bar, link and error handling, zoom, the back key and
 * full-screen video. ScalingWebView keeps the scale passed to setInitialScale so zoom can be
 * measured. A SecurityManager turns the process exit into an exception. Back-key timing uses real
 * sleeps. asset reads a whole asset as one string for link checks, and BibleDataTest uses it as
 * well.
 */
package cc.velraren.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.security.Permission;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTest
{
	/** The device WebView's scale, which Robolectric's WebView does not keep. */
	@Implements(WebView.class)
	public static class ScalingWebView extends ShadowWebView
	{
		/**
		 * A percentage, as setInitialScale takes it; getScale divides by 100, so 110 reads back as
		 * 1.10.
		 */
		private int scale = 100;

		@Implementation
		protected void setInitialScale(int scale)
		{
			this.scale = scale;
		}

		@Implementation
		protected float getScale()
		{
			return scale / 100f;
		}
	}

	@Test
	public void launchOpensRevisionIndexThenThePageSavedByTheExitImage() throws Exception
	{
		Main_Activity activity = launch();
		System.out.println("Main_Activity opened " + loaded());
		// A fresh launch with nothing saved opens the revision index.
		assertEquals(REVISION_INDEX, loaded());

		open(KJV_GENESIS_1);
		SecurityManager before = System.getSecurityManager();
		// The exit image ends the process, and System.exit calls checkExit. This manager allows
		// everything else but throws on exit so the test keeps running; the original manager is
		// restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			activity.findViewById(R.id.imageExit).performClick();
			fail("finish() ends the process");
		}
		catch (SecurityException expected) {}
		finally
		{
			System.setSecurityManager(before);
		}

		// The relaunch must reopen the KJV page that was open at exit, not the index.
		launch();
		assertEquals(KJV_GENESIS_1, loaded());
	}

	@Test
	public void imageBarLinksAndErrorsOpenTheAppsPages() throws Exception
	{
		Main_Activity activity = launch();
		click(bookmarkDialog(activity), R.id.button3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.todayLayout).getVisibility());

		// images and pages are index-aligned: each image must load its page and hide the today
		// layout.
		int[] images = { R.id.imageKJV, R.id.image60, R.id.image365, R.id.imageRevision };
		String[] pages = { "Bible4Kjv.html", "60/60.html", "60/365.html", "Bible4Revision.html" };
		for (int i = 0; i < images.length; i++)
		{
			click(activity, images[i]);
			assertEquals(PREFIX + pages[i], loaded());
			assertEquals(View.GONE, activity.findViewById(R.id.todayLayout).getVisibility());

			// Every link of the version and plan pages is a chapter page that ships.
			String page = "Bible/" + pages[i];
			Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(asset(activity.getAssets(), page));
			int links = 0;
			while (link.find())
			{
				// Links are resolved against the page's folder and normalised. A link
				// "../Kjv/Kjv-Genesis-1.html" in Bible/60/60.html becomes
				// Bible/Kjv/Kjv-Genesis-1.html, which must have a chapter page name and open as an
				// asset.
				String target = new File(new File(page).getParent(), link.group(1)).toPath().normalize().toString();
				assertTrue(target, target.matches("Bible/(Kjv|Revision)/.*-.*-\\d+\\.html"));
				activity.getAssets().open(target).close();
				links++;
			}
			assertTrue(page, links > 0);
		}

		// A file URL is loaded into the WebView itself and true is returned; an http URL is passed
		// out as an ACTION_VIEW intent instead.
		assertTrue(client().shouldOverrideUrlLoading(Main_Activity.browser, REVISION_GENESIS_1));
		assertEquals(REVISION_GENESIS_1, loaded());
		client().shouldOverrideUrlLoading(Main_Activity.browser, "http://example.com/video");
		Intent out = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://example.com/video", out.getDataString());
		// A load error replaces the page with the bundled error page.
		client().onReceivedError(Main_Activity.browser, -2, "offline", REVISION_GENESIS_1);
		assertEquals(PREFIX + "60/error.html", loaded());

		// The bookmark dialog's title follows the last finished page: a chapter page gives
		// "English" plus its book and chapter, and any other page gives the plain bookmark-list
		// title.
		client().onPageFinished(Main_Activity.browser, KJV_GENESIS_1);
		assertEquals("영어 Genesis 1", title(bookmarkDialog(activity)));
		Main_Activity.bookmarkDialog.dismiss();
		client().onPageFinished(Main_Activity.browser, PREFIX + "60/error.html");
		assertEquals("책갈피 목록", title(bookmarkDialog(activity)));
		Main_Activity.bookmarkDialog.dismiss();
		Main_Activity.browser.showContextMenu();
		assertEquals("이 메뉴는 성경 각 장 읽기 페이지에서 사용하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = ScalingWebView.class)
	public void zoomRescalesAndBackKeyGoesBackOrForward() throws Exception
	{
		Main_Activity activity = launch();
		click(activity, R.id.zoomIn);
		assertEquals(1.10f, Main_Activity.browser.getScale(), 0.001f);
		click(activity, R.id.zoomOut);
		assertEquals(0.90f, Main_Activity.browser.getScale(), 0.001f);

		ShadowWebView web = shadowOf(Main_Activity.browser);
		web.pushEntryToHistory(REVISION_INDEX);
		web.pushEntryToHistory(REVISION_GENESIS_1);
		// onBackPressed reads the real clock, so the gaps between presses are real.
		activity.onBackPressed();
		// The first press only shows the hint and the second, right after it, goes back. A press
		// 600 ms later counts as slow and goes forward. After 1100 ms of quiet a press starts over
		// with the hint and moves nothing.
		assertEquals("Fast(Back) / Slow(Forward) Double Tap", ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		Thread.sleep(600);
		activity.onBackPressed();
		assertEquals(1, web.getGoForwardInvocations());
		Thread.sleep(1100);
		activity.onBackPressed();
		assertEquals("Fast(Back) / Slow(Forward) Double Tap", ShadowToast.getTextOfLatestToast());
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
	}

	@Test
	public void videoIsShownOverTheWholeWindowAndPutBack() throws Exception
	{
		Main_Activity activity = launch();
		WebChromeClient chrome = shadowOf(Main_Activity.browser).getWebChromeClient();
		View video = new View(activity);
		boolean[] hidden = { false };
		// The lambda records that the client told the WebView its video was hidden.
		chrome.onShowCustomView(video, () -> hidden[0] = true);

		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		// The video sits in the client's frame, which sits directly on the decor view.
		assertSame(decor, video.getParent().getParent());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		chrome.onHideCustomView();
		assertNull(video.getParent());
		assertTrue(hidden[0]);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The WebView stays attached throughout, since the video is laid over it rather than put
		// in its place.
		assertTrue(Main_Activity.browser.isAttachedToWindow());
	}

	static String title(android.app.Dialog dialog)
	{
		return ((TextView) dialog.findViewById(R.id.dialogText4Title)).getText().toString();
	}

	static String asset(AssetManager assets, String path) throws Exception
	{
		try (InputStream in = assets.open(path); Scanner scanner = new Scanner(in, "UTF-8"))
		{
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			return scanner.useDelimiter("\\A").next();
		}
	}
}
