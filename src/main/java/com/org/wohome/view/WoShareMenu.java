/*
 * Builds a full-screen share popup and sends the chosen item to a WeChat chat or the timeline
 * through the WeChat SDK, or to SMS and e-mail through system intents. The share data lives in
 * public static fields, so every instance and any other class read the same title, url, content,
 * imgUrl and bitmap. Callers first fill these through shareImage or a ShareContent overload, then
 * call showShareMenu. The ShareContent forms also fill empty values from string resources and may
 * start a background image download. Only the constructors that take a Context register with
 * WeChat and build the popup; after the no-argument constructor, popup stays null and
 * showShareMenu does nothing.
 */
package com.org.wohome.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.org.wohome.library.data.entity.ShareInfos;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.HttpUtils;
import com.org.wohome.main.R;
import com.org.wohome.main.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.net.HttpURLConnection;
import java.net.URL;

public class WoShareMenu {
	private static final String TAG = "WoShareMenu";
	private Context context = null;
	private PopupWindow popup;
	private IWXAPI api;
	private RelativeLayout lay;
	/**
	 * Selects the WeChat message kind; it is "URL" unless the three-argument constructor sets it,
	 * and the WeChat buttons read it when clicked.
	 */
	private String contentType = "URL";
	/**
	 * These static fields are shared by all instances, so a later ShareContent call from anywhere
	 * changes what an open menu will send.
	 */
	public static String title = "";
	public static String url = "";
	public static String content = "";
	public static String imgUrl = "";
	public static boolean friend_line;
	/**
	 * In the shown code only ShareContent(ShareInfos) sets this; once non-null it keeps overriding
	 * title, content, url and imgUrl on every later ShareContent call until it is replaced.
	 */
	public static ShareInfos shareInfo = null;
	public static Bitmap bitmap = null;

	public WoShareMenu() {
	}

	public WoShareMenu(Context context) {
		this.context = context;
		initWeChatShare();
		initPopuWindows("All");
	}

	/**
	 * type picks which rows are shown, and contentType picks the WeChat kind (TEXT, URL, IMAGE or
	 * VIDEO, compared ignoring case).
	 */
	public WoShareMenu(Context context, String type, String contentType) {
		this.context = context;
		this.contentType = contentType;
		initWeChatShare();
		initPopuWindows(type);
	}

	public void initPopuWindows(String type) {
		lay = (RelativeLayout) View.inflate(context,
				R.layout.popupwindow_share, null);
		popup = new PopupWindow(lay, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.translucent_bg));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		// A tap on the dimmed area of the root layout closes the menu; child views with their own
		// listeners handle their own clicks.
		lay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		RelativeLayout sms = (RelativeLayout) lay.findViewById(R.id.sms);
		RelativeLayout mail = (RelativeLayout) lay.findViewById(R.id.mail);
		// The comparison ignores case, so "all" also shows both rows; any other value, null
		// included, hides them.
		if("All".equalsIgnoreCase(type)) {
			sms.setVisibility(View.VISIBLE);
			mail.setVisibility(View.VISIBLE);
		} else {
			sms.setVisibility(View.GONE);
			mail.setVisibility(View.GONE);
		}

		Button sina_share = (Button) lay.findViewById(R.id.sina_share);
		sina_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		Button tencent_share = (Button) lay.findViewById(R.id.tencent_share);
		tencent_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		Button weixin_share = (Button) lay.findViewById(R.id.weixin_share);
		weixin_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Scene 0 means a chat session; contentType is read at click time, not when the
				// popup is built.
				weChatShare(0,contentType);
				popup.dismiss();
			}
		});

		Button friends_share = (Button) lay.findViewById(R.id.friends_share);
		friends_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				weChatShare(1,contentType);
				popup.dismiss();
			}
		});

		Button sms_share = (Button) lay.findViewById(R.id.sms_share);
		sms_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The fields are read at click time, so title "A", content "B" and url "C" give a
				// three-line body "A", "B", "C".
				String share_Content = title + "\n" + content + "\n" + url;
				// An "smsto:" URI with no number opens the messaging app and leaves the recipient
				// to the user; the text goes in the "sms_body" extra.
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", share_Content);
				context.startActivity(it);

				popup.dismiss();
			}
		});

		Button mail_share = (Button) lay.findViewById(R.id.mail_share);
		mail_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The title becomes the subject and only content and url go in the body; the
				// chooser lets the user pick any app that accepts the type.
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");

				String share_title = title;
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, share_title);
				String share_Content = content + "\n" + url;
				// 设置邮件的文本内容
				email.putExtra(android.content.Intent.EXTRA_TEXT, share_Content);
				// 调用系统的邮件系统
				context.startActivity(Intent.createChooser(email, "请选择分享方式"));

				popup.dismiss();
			}
		});

		Button cancal_btn = (Button) lay.findViewById(R.id.cancal_btn);
		cancal_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}

	private void initWeChatShare() {
		// The same IWXAPI instance is stored in WXEntryActivity's static field so the callback
		// activity can use it; each constructor call replaces that reference.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXEntryActivity.api = api;
	}

	/**
	 * flag 0 sends to a chat session and any other value to the timeline. VIDEO and unknown types
	 * send nothing, and without WeChat installed only a toast is shown.
	 */
	private void weChatShare(int flag,String type) {
		DebugLogs.d(TAG,"type -> " + type);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
		} else if("TEXT".equalsIgnoreCase(type)) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;

			WXMediaMessage msg = new WXMediaMessage(textObj);
			msg.title = title;  
			msg.description = content;
			// The thumbnail comes from the static bitmap, which matchShareInfo sets to the logo
			// when it is null.
			msg.setThumbImage(bitmap);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else if ("URL".equalsIgnoreCase(type)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;  
			msg.description = content;
			msg.setThumbImage(bitmap);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else if ("IMAGE".equalsIgnoreCase(type)) {
			DebugLogs.d(TAG,"IMAGE -> " + imgUrl);
			WXImageObject imgObj = new WXImageObject();
			// In this branch imgUrl is a local file path: both the image object and decodeFile
			// read it from disk.
			imgObj.setImagePath(imgUrl);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.description = content;
			
			Bitmap bmp = BitmapFactory.decodeFile(imgUrl);
			Bitmap thumbBmp = null;
			if(bmp != null){
				// The thumbnail is forced to 150 by 150 whatever the aspect ratio; the full bitmap
				// is then recycled because only the thumbnail is sent.
				thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
			}
			// If the file could not be decoded, the logo is used as the thumbnail.
			if(thumbBmp == null || thumbBmp.isRecycled()){
				thumbBmp = MessageShareMenu.decodeLogo(context);
			}
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			msg.title = title;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current millisecond clock makes each transaction id distinct from the ids of
			// earlier requests.
			req.transaction = "img" + String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else if("VIDEO".equalsIgnoreCase(type)){
			
		}
	}

	/**
	 * The type is prefixed to the current time in milliseconds, so "webpage" gives "webpage"
	 * followed by the millis; a null type gives the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Sets the static fields, then matchShareInfo fills any blanks. shareImage below skips that
	 * step and leaves url alone, so url keeps its value from an earlier call.
	 */
	public void ShareContent(String title, String url, String content,Bitmap bitmap) {
		WoShareMenu.title = title;
		WoShareMenu.url = url;
		WoShareMenu.content = content;
		WoShareMenu.bitmap = bitmap;
		matchShareInfo();
	}
	
	public void shareImage(String title, String content,String imgUrl,Bitmap bitmap) {
		WoShareMenu.title = title;
		WoShareMenu.imgUrl = imgUrl;
		WoShareMenu.content = content;
		WoShareMenu.bitmap = bitmap;
	}

	public void ShareContent(ShareInfos shareInfo) {
		WoShareMenu.shareInfo = shareInfo;
		matchShareInfo();
	}
	
	public void ShareContent(String title, String url, String content,String imgUrl,Bitmap bitmap) {
		WoShareMenu.title = title;
		WoShareMenu.url = url;
		WoShareMenu.content = content;
		WoShareMenu.imgUrl = imgUrl;
		WoShareMenu.bitmap = bitmap;
		matchShareInfo();
	}
	
	/**
	 * Non-empty ShareInfos values, trimmed, win over the arguments; any title, content or url
	 * still empty then gets a resource default. For example, an empty title with shareInfo null
	 * becomes the app_name string.
	 */
	private void matchShareInfo () {
		if (shareInfo != null) {
			if (!TextUtils.isEmpty(shareInfo.getTitle())) {
				title = shareInfo.getTitle().trim();
			}
			if (!TextUtils.isEmpty(shareInfo.getContent())) {
				content = shareInfo.getContent().trim();
			}
			if (!TextUtils.isEmpty(shareInfo.getLink())) {
				url = shareInfo.getLink().trim();
			}
			if (!TextUtils.isEmpty(shareInfo.getImgUrl())) {
				imgUrl = shareInfo.getImgUrl().trim();
			}
					// The download starts whenever shareInfo is set, even when its image URL was
					// empty; imgUrl then keeps its earlier value. It runs off the UI thread
					// because Android forbids network access there.
					new Thread(new Runnable() {
						public void run () {
							loadImageFromInternet(imgUrl);
						}
					}).start();
		}
			if (TextUtils.isEmpty(title)) {
				title = context.getResources().getString(R.string.app_name);
			}
			if (TextUtils.isEmpty(content)) {
				content =  context.getResources().getString(R.string.share_content);
			}
			if(TextUtils.isEmpty(url)){
				url = context.getResources().getString(R.string.share_url);
			}
			// The default logo is decoded whenever there is no bitmap yet.
			// When the thread above runs, it replaces the bitmap once the image has loaded.
			if(bitmap == null){
				bitmap = MessageShareMenu.decodeLogo(context);
			}
	}

	public void showShareMenu() {
		// The popup is shown only if it exists and is not already showing, so repeated calls never
		// stack windows. The context must be an Activity whose layout has a view with id Layout to
		// anchor on.
		if (!(null == popup) && !popup.isShowing()) {
			lay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.menu_in_bottom));
			popup.showAtLocation((View) ((Activity) context).findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * The caller supplies the anchor view, so this form does not cast the context to Activity.
	 */
	public void showShareMenu(View parent) {
		if (!(null == popup) && !popup.isShowing()) {
			lay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.menu_in_bottom));
			popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * 读取网络图片
	 */
	public void loadImageFromInternet(String path){
		// Paths that are not http skip the network and use the logo instead.
		if(!HttpUtils.isHttpUrl(path)){
			bitmap = MessageShareMenu.decodeLogo(context);
			return;
		}
        HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// The 5000 ms limit applies to setting up the connection.
			conn.setConnectTimeout(5000);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Only a 200 response is decoded; if the body is not a decodable image,
				// decodeStream returns null and bitmap stays null.
				bitmap = BitmapFactory.decodeStream(conn.getInputStream()); 
			} else {
				bitmap = MessageShareMenu.decodeLogo(context);
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL or an I/O error, falls back to the logo.
			bitmap = MessageShareMenu.decodeLogo(context);
			e.printStackTrace();
		} finally {
			// The connection is released on success and on failure alike.
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
	
}
