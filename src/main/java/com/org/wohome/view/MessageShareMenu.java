/*
 * Holds the share data (title, link, text, image address and thumbnail) in static fields and shows
 * a full-screen popup menu for sharing it to WeChat. The constructor first registers the WeChat
 * API and then builds the popup. Each ShareContent overload writes the static fields and then
 * calls matchShareInfo. That method lays any non-empty values from the static shareInfo over them,
 * fills blanks from string resources and picks a thumbnail. Because the fields are static, every
 * instance reads and writes the same share data. weChatShare turns these fields into a webpage
 * request.
 */
package com.org.wohome.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.huawei.rcs.message.Message;
import com.org.wohome.library.data.entity.ShareInfos;
import com.org.wohome.library.tools.CloseUtils;
import com.org.wohome.library.tools.HttpUtils;
import com.org.wohome.main.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享菜单类
 * @类名称：MessageShareMenu
 */
public class MessageShareMenu{
	//分享标题
	public static String title="";
	//分享网页URL
	public static String url="";
	//分享内容
	public static String content="";
	//分享图片
	public static String imgUrl="";
	//分享对象
	public static ShareInfos shareInfo = null;
	/**
	 * Thumbnail sent with a share; it is set by ShareContent, by the default logo in
	 * matchShareInfo, or later by the download thread.
	 */
	public static Bitmap bitmap=null;
	
	public static boolean friend_line=false;//是否是朋友圈
	private Context context = null;
	private Message message = null;
	private RelativeLayout lay;
	private PopupWindow popup;
	/**
	 * Created in initWeChatShare; weChatShare calls it without a null check.
	 */
	private IWXAPI api;
	
	public MessageShareMenu(){
		
	}
	
	/**
	 * context must be assigned first because both init methods read it.
	 */
	public MessageShareMenu(Context context,Message msg) {
		this.context = context;
		this.message = msg;
		initWeChatShare();
		initPopuWindows();
	}
		
	public void initPopuWindows(){
		// Inflated with no parent, so the layout becomes the popup's whole content, and a tap
		// anywhere on it dismisses the popup.
		lay = (RelativeLayout) View.inflate(context, R.layout.activity_share_btn_pop, null);
		// Fills the screen; the translucent background lets the screen behind show through.
		popup = new PopupWindow(lay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		//将PopuWindow的背景色设置为透明
		popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.translucent_bg));
		//设置可获取焦点
		popup.setFocusable(true);
		//设置可点击窗体以外的地方消失
		popup.setOutsideTouchable(true);
		// Applies the focus and outside-touch settings made above to the popup.
		popup.update();
		lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}
	
	private void initWeChatShare(){
		// The same app ID is used to create the API object and to register the app.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	/**
	 * flag 0 sends to a chat session; any other value, for example 1, sends to the timeline.
	 */
	private void weChatShare(int flag){
		WXWebpageObject webpage=new WXWebpageObject();
		webpage.webpageUrl=url;
	
		WXMediaMessage msg=new WXMediaMessage(webpage);
		msg.title=title;
		msg.description=content;
		msg.setThumbImage(bitmap);
	
		SendMessageToWX.Req req=new SendMessageToWX.Req();
		// Gives each request an ID of "webpage" followed by the current time in milliseconds, so
		// requests made in different milliseconds get different IDs.
		req.transaction=buildTransaction("webpage");
		req.message=msg;
		req.scene=flag==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type){
		// A null type gives only the timestamp.
		return (type==null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
	}
	
	/**
     * 设置分享内容
     * @param ShartTitle 分享标题
     * @param ShareUrl 分享网页URL
     * @param ShareContent 分享内容
     * @param logo 分享图片
     */
    public void ShareContent(String ShartTitle,String ShareUrl,String ShareContent,Bitmap logo) {
    	title=ShartTitle;
    	url=ShareUrl;
    	content=ShareContent;
    	bitmap=logo;
    	// If shareInfo was set, even by an earlier call, matchShareInfo replaces these arguments
    	// with its non-empty values.
    	matchShareInfo();
	}
    
    
    /**
     * 设置分享内容
     * @param shareInfos 分享对象
     */
    public void ShareContent(ShareInfos shareInfos) {
    	// Stored in a static field, so it also applies to later ShareContent calls on any
    	// instance.
    	shareInfo=shareInfos;
    	matchShareInfo();
	}
    
    /**
     * 设置分享内容
     * @param ShartTitle 分享标题
     * @param ShareUrl 分享网页URL
     * @param ShareContent 分享内容
     * @param imgUrl 分享图片地址
     * @param logo 分享图片
     */
    public void ShareContent(String ShartTitle,String ShareUrl,String ShareContent,String imgUrl,Bitmap logo) {
    	title=ShartTitle;
    	url=ShareUrl;
    	content=ShareContent;
    	// Qualified because the parameter hides the static field of the same name.
    	MessageShareMenu.imgUrl=imgUrl;
    	bitmap=logo;
    	matchShareInfo();
	}
  /**
   * 赋值分享内容
   */
    private void matchShareInfo(){
    	// Only non-empty shareInfo fields replace the current values, and they are trimmed first;
    	// a title of " Hi " becomes "Hi".
    	if(shareInfo!=null){
    		//赋值分享标题
			if(!TextUtils.isEmpty(shareInfo.getTitle())){
				title=shareInfo.getTitle().trim();
			}
			//赋值分享内容
			if(!TextUtils.isEmpty(shareInfo.getContent())){
				content=shareInfo.getContent().trim();
			}
			//赋值分享URL
			if(!TextUtils.isEmpty(shareInfo.getLink())){
				url=shareInfo.getLink().trim();
			}
			//赋值分享图片
			if(!TextUtils.isEmpty(shareInfo.getImgUrl())){
				imgUrl=shareInfo.getImgUrl().trim();
			}
			// The download runs off the calling thread and reads the static imgUrl when it runs,
			// so bitmap may change after ShareContent has returned.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadImageFromInternet(imgUrl);
				}
			}).start();
		} 
    	
    	//赋值默认分享标题、分享内容、分享图片
    	if(TextUtils.isEmpty(title)){
    		title=context.getResources().getString(R.string.app_name);
    	}
    	if(TextUtils.isEmpty(content)){
    		content=context.getResources().getString(R.string.share_content);
    	}
    	if(TextUtils.isEmpty(url)){
    		url=context.getResources().getString(R.string.share_url);
    	}
    	// An empty imgUrl replaces even a logo passed in: ShareContent(t, u, c, logo) with imgUrl
    	// still empty ends with the bundled logo as bitmap.
    	if(TextUtils.isEmpty(imgUrl)){
    		bitmap = decodeLogo(context);
    	}    	
    }
    
	/** Decodes the bundled share logo and closes its stream; WoShareMenu uses it too. */
	static Bitmap decodeLogo(Context context){
		InputStream in = context.getResources().openRawResource(R.drawable.app_logo_share);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			CloseUtils.closeable(in);
		}
	}
	
	/**
	 * Shows nothing if the popup is already on screen.
	 */
	public void showShareMenu(){
		if (popup != null && !popup.isShowing()) {
			lay.startAnimation(AnimationUtils.loadAnimation(context,R.anim.menu_in_bottom));
			// The context must be an Activity whose layout holds R.id.Layout, because the cast and
			// the lookup give the anchor.
			popup.showAtLocation((View) ((Activity) context).findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
		}
	}
	
    /**
     * 链接网络图片
     * @param path 网络图片地址
     */
 	public void loadImageFromInternet(String path){
 		// Any path that is not an http URL gets the bundled logo without a network call.
 		if(!HttpUtils.isHttpUrl(path)){
 			bitmap = decodeLogo(context);
 		}else {
 			HttpURLConnection conn = null;
 	 		try {
 	 			URL url = new URL(path);
 	 			conn = (HttpURLConnection) url.openConnection();
 	 			//获取连接
 	 			conn.setRequestMethod("GET");
 	 			// 5000 ms limit on connecting.
 	 			conn.setConnectTimeout(5000);  //设置请求时长
 	 			conn.connect();
 	 			// Only status 200 is decoded; every other status falls back to the logo.
 	 			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {   //判断响应码是否为200
 	 				InputStream is = conn.getInputStream();
 	 				try {
 	 					bitmap = BitmapFactory.decodeStream(is);
 	 				} finally {
 	 					is.close();
 	 				}
 	 			}else {
 	 				//显示的默认图片
 	 				bitmap = decodeLogo(context);
 	 			}
 	 		}catch (Exception e) {
 	 			// Any exception, for example a malformed URL or an I/O error, also falls back to
 	 			// the logo.
 	 			bitmap = decodeLogo(context);
 	 			e.printStackTrace();
 	 		}finally{
 	 			if(conn!= null){
 	 				// Runs on every path, including after an exception.
 	 				conn.disconnect();
 	 			}
 	 		}
 		}
    }
}
