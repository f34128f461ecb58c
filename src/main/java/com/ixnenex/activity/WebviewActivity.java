/*
 * Shows the page named in the "web_url" extra with the screen kept on, or hands it to an external
 * browser on API level 9 and below. The in-app path sizes a status-bar spacer and configures a
 * WebView. Links followed in the page stay in the same WebView, and Back walks its history before
 * closing the activity.
 */
package com.ixnenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnenex.R;
import com.ixnenex.common.base.BaseActivity;

public class WebviewActivity extends BaseActivity {
	private WebView webView;
	private WebClient webClient;
	private ChromeClient chromeClient;
	private LinearLayout statusBarLayout;

	private String url = "";
	private Boolean firstLoad = true;
	private String firstUrl = "";

	/**
	 * When true, onCreate opens the URL through ACTION_VIEW and finishes at once, so no layout is
	 * set and webView is never assigned.
	 */
	public boolean useExternalBrowser() {
		return Build.VERSION.SDK_INT <= 9;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		url = intent.getStringExtra("web_url");
		if (useExternalBrowser()) {
			try {
				Uri uri = Uri.parse(url);
				Intent intentUri = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intentUri);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			finish();
		} else {
			setContentView(R.layout.webview_message);

			statusBarLayout = (LinearLayout) findViewById(R.id.status_bar_layout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarLayout.getLayoutParams();
			// The spacer takes the status bar's height, so page content starts below it.
			params.height = getStatusBarHeight();
			statusBarLayout.setLayoutParams(params);

			webView = (WebView) findViewById(R.id.webview);
			chromeClient = new ChromeClient();
			webClient = new WebClient();
			webView.setWebViewClient(webClient);
			webView.setWebChromeClient(chromeClient);

			WebSettings webSettings = webView.getSettings();
			webSettings.setPluginState(PluginState.ON);
			// JavaScript and DOM storage are on for page scripts, while file access is off.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAllowFileAccess(false);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);

			if (url.indexOf("http") == 0) {
				webView.loadUrl(url);
			} else {
				webView.loadUrl("http://" + url);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the key either way, and finishes only when the WebView has no history
		// left. Other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		} else {
			return false;
		}
	}

	class ChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	class WebClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Every reported load error shows the same network toast, whatever the errorCode.
			Toast.makeText(getApplicationContext(), "网络连接失败 ,请连接网络。", Toast.LENGTH_SHORT).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
			// 则返回true,否则返回false
			if (firstLoad) {
				firstUrl = url;
				firstLoad = false;
			}
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The try covers the call on the external-browser path, where webView was never set
			// up.
			webView.onPause();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			webView.onResume();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
