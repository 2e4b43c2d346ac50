/*
 * Moves the video view into a black, full-size frame added to the window's decor view and sets the
 * fullscreen window flag. The view, frame and callback are kept in fields so onHideCustomView can
 * undo each step. These fields also serve as the "showing" state, so only one video is shown at a
 * time.
 */
package cc.velraren.bible;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows a page's video, handed in by the WebView through onShowCustomView, over the activity's
 * whole window in full screen, and puts the page back when the WebView hides it.
 */
public class FullscreenableChromeClient extends WebChromeClient
{
	private final Activity activity;
	private FrameLayout fullscreenContainer = null;
	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;

	public FullscreenableChromeClient(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
	{
		// A second request while one video is showing is refused at once by telling the WebView
		// its view was hidden.
		if (customView != null)
		{
			callback.onCustomViewHidden();
			return;
		}
		fullscreenContainer = new FrameLayout(activity);
		fullscreenContainer.setBackgroundColor(Color.BLACK);
		fullscreenContainer.addView(view, new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((FrameLayout)activity.getWindow().getDecorView()).addView(fullscreenContainer, new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		customView = view;
		customViewCallback = callback;
	}

	@Override
	public void onHideCustomView()
	{
		if (customView == null)
			return;
		// Undoes the steps in order: clears the flag, takes the frame off the decor, takes the
		// view out of the frame, then calls back. The WebView therefore gets its view back with no
		// parent.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((FrameLayout)activity.getWindow().getDecorView()).removeView(fullscreenContainer);
		fullscreenContainer.removeView(customView);
		fullscreenContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
	}
}
