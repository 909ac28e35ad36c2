package com.org.wohome.main.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享的回调界面（类名由微信规定为 包名.wxapi.WXEntryActivity）。
 * WoShareMenu注册后把api交给这里；微信返回时本界面不显示任何内容，直接关闭，回到分享前的界面。
 */
public class WXEntryActivity extends Activity {

	/** The registered handle, set by WoShareMenu before it shares. */
	public static IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
