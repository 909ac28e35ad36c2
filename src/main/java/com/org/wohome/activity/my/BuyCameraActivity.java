package com.org.wohome.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.org.wohome.library.core.NetHttpClient;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买摄像头：向服务器查询购买页面的地址，在本界面的网页中打开。
 */
public class BuyCameraActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_camera);
		initTitleBar();
		initWebView();
		if (NetworkDisableDialog()) {
			loadBuyUrl();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		webView.destroy();
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_buy_hint));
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
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Asks the server for the shop's address off the main thread, then opens it here.
	 */
	private void loadBuyUrl() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String url = parseUrl(NetHttpClient.getInstance().BuyCamera());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url != null) {
							webView.loadUrl(url);
						} else {
							progressBar.setVisibility(View.GONE);
							Toast(R.string.Buy_Camera_null_hint);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The address in the server's answer: the "url" field of a JSON answer, or the answer itself
	 * when it is a plain http(s) address; null otherwise.
	 */
	private static String parseUrl(String result) {
		if (!Util.isVailable(result)) {
			return null;
		}
		String url = result.trim();
		if (Util.isJsonData(url)) {
			try {
				url = new JSONObject(url).optString("url", "").trim();
			} catch (JSONException e) {
				return null;
			}
		}
		return url.startsWith("http://") || url.startsWith("https://") ? url : null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
