/*
 * Shows a page from the Intent's "url" extra in a WebView and picks the title from the "type"
 * extra. The inner WebViewClient shows a loading dialog while a page loads and tracks whether any
 * resource arrived. When the page finishes without one, it reveals the NoContentView with a
 * load-failed message. Back presses step through the WebView history before leaving the activity.
 */
package com.ixdenix.android.yuanqing.main;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.NoContentView;
import com.ixdenix.android.yuanqing.ui.TitleBar;

/**
 * Display forum page and do some operations on webview.
 */
public class ForumActivity extends BaseActivity {

	/**
	 * Values of the "type" extra. TYPE_FORUM is the default and leaves the layout's title in
	 * place, since only the other three set one.
	 */
	public static final int TYPE_FORUM = 0;
	public static final int TYPE_NOTIF = 1;
	public static final int TYPE_SHOP = 2;
	public static final int TYPE_HOSPITAL = 3;

	// Data
	private int type; // The type of this actitity
	private WebView forumWebView;
	private NoContentView noContentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);

		// get type
		type = getIntent().getIntExtra("type", TYPE_FORUM);

		initViews();
	}

	private void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);

		// Set title
		if (type == TYPE_NOTIF) {
			titleBar.setTitle(getString(R.string.app_name));
		} else if (type == TYPE_SHOP) {
			titleBar.setTitle(getString(R.string.shop));
		} else if (type == TYPE_HOSPITAL) {
			titleBar.setTitle(getString(R.string.hospital));
		}

		forumWebView = (WebView) findViewById(R.id.forum_webview);
		forumWebView.getSettings().setJavaScriptEnabled(true);
		forumWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		forumWebView.getSettings().setLoadWithOverviewMode(true);
		forumWebView.getSettings().setUseWideViewPort(true);
		forumWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		forumWebView.getSettings().setSupportZoom(true);
		forumWebView.getSettings().setBuiltInZoomControls(true);
		forumWebView.setWebChromeClient(new WebChromeClient());
		forumWebView.getSettings().setDomStorageEnabled(true);
		forumWebView.setWebViewClient(new WebViewClient());
		forumWebView.setVerticalScrollBarEnabled(false);
		forumWebView.setHorizontalScrollbarOverlay(false);
		// Loading starts after the client is attached, so the first onPageStarted already reaches
		// it.
		forumWebView.loadUrl(getIntent().getStringExtra("url"));

		noContentView = (NoContentView) findViewById(R.id.no_content);
		noContentView.setText(getString(R.string.load_failed));
	}

	@Override
	protected void onDestroy() {
		// Detaching the client keeps its callbacks from touching views once the activity is gone.
		forumWebView.setWebViewClient(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (forumWebView.canGoBack()) {
			forumWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * isSuccess starts false, is set true by any resource load, and is set false only by an error
	 * on the page's own URL. onPageFinished reads it to decide whether to show the failure view.
	 */
	public class WebViewClient extends android.webkit.WebViewClient {
		private boolean isSuccess = false;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showLoadingDialog(getString(R.string.hard_loading));

			noContentView.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissLoadingDialog();
			if (!isSuccess) {
				noContentView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Errors on subresources are ignored, and only a failure of the main document marks
			// the load as failed.
			if (failingUrl.equals(view.getUrl())) {
				isSuccess = false;
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// A certificate error cancels the load rather than proceeding.
			handler.cancel();
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			// HTTP auth requests are ignored
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

			// A resource arriving means content is loading, so the failure view is hidden again.
			noContentView.setVisibility(View.GONE);

			isSuccess = true;
		}

	}
}
