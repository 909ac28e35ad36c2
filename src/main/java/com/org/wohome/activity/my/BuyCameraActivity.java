package com.org.wohome.activity.my;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.org.wohome.library.core.NetHttpClient;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买摄像头：向服务器查询购买页面的地址，在本界面的网页中打开。
 */
public class BuyCameraActivity extends WebViewActivity {

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buy_camera;
	}

	@Override
	protected void open() {
		initTitleBar(getString(R.string.my_buy_hint));
		if (NetworkDisableDialog()) {
			loadBuyUrl();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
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
}
