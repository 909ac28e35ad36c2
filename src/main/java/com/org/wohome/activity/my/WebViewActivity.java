/*
 * Base web screen: onCreate sets the layout from getLayoutId, sets up the WebView and progress
 * bar, then calls open. BuyCameraActivity overrides both of those hooks. Any layout returned must
 * contain the title, btn_left, btn_right, progressBar and webView ids, because the shared code
 * looks them up. Back steps through the page history before the screen closes.
 */
package com.org.wohome.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 网页界面（活动页面等）：extra "bundle"中的"title"为标题，"url"为要打开的网址。
 */
public class WebViewActivity extends BaseActivity {

	protected WebView webView;
	protected ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initWebView must run before open, because open loads the address into webView.
		setContentView(getLayoutId());
		initWebView();
		open();
	}

	protected int getLayoutId() {
		return R.layout.webview_activity;
	}

	/**
	 * Shows the title and opens the address that the extra "bundle" gives.
	 */
	protected void open() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// A missing bundle, title or url is tolerated. The title falls back to a string resource,
		// but without a url the screen shows a toast and closes.
		String title = bundle == null ? null : bundle.getString("title");
		String url = bundle == null ? null : bundle.getString("url");
		initTitleBar(Util.isVailable(title) ? title : getString(R.string.Activity));

		if (Util.isVailable(url)) {
			webView.loadUrl(url.trim());
		} else {
			Toast(R.string.Activity_null_hint);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	protected void initTitleBar(String text) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(text);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Links open inside this page rather than in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Progress runs from 0 to 100. At 100 the bar is hidden, and a later load below
				// 100 shows it again.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * 返回键先在网页内后退，到第一页时关闭界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// With repeat count 0, Back walks back one page while history allows and closes the
			// screen only on the first page; either way the key is consumed.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				CloseActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void CloseActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
