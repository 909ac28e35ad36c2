/*
 * Bridges CAAS messages to the USP HTTP module and back. The static initial call registers
 * httpOnRecvMsg with UspHttp and keeps a LocalBroadcastManager. Each CaasHttp instance allocates a
 * USP HTTP object for its cookie, hands outgoing CaasMessages to the module with that cookie and
 * object id, and frees the object in close. Incoming response and connect messages reach
 * httpOnRecvMsg, which copies them into a CaasMessage and rebroadcasts them inside the app with
 * the message's destination resource id as the cookie extra. initial must run before any message
 * arrives, because the broadcast path reads the manager it stores.
 */
package com.huawei.rcs.caashttp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.caassys.CaasMessage;
import com.huawei.rcs.caassys.CaasMessageHandle;
import com.huawei.rcs.caassys.CaasUspMessageHandle;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * Description : send/recv http message
 */

public class CaasHttp {
	/**
	 * Method codes numbered 0 to 7; they are public ints, so code built against them depends on
	 * these exact values.
	 */
	public static final int HTTP_METHOD_OPTIONS = 0;
	public static final int HTTP_METHOD_GET = 1;
	public static final int HTTP_METHOD_HEAD = 2;
	public static final int HTTP_METHOD_POST = 3;
	public static final int HTTP_METHOD_PUT = 4;
	public static final int HTTP_METHOD_DEL = 5;
	public static final int HTTP_METHOD_TRACE = 6;
	public static final int HTTP_METHOD_CONN = 7;

	/**
	 * Authentication kinds matching the WWW and proxy challenge headers of HTTP, plus a value for
	 * no authentication.
	 */
	public static final int HTTP_AUTHEN_WWW = 0;
	public static final int HTTP_AUTHEN_PROXY = 1;
	public static final int HTTP_AUTHEN_NONE = 2;

	/**
	 * Date kinds for HTTP_IE_ADD_DATE, whose note below gives the range 0 to 2; HTTP_DATE_BUTT is
	 * the top of that range.
	 */
	public static final int HTTP_DATE_LOCAL = 0;
	public static final int HTTP_DATE_UTC = 1;
	public static final int HTTP_DATE_BUTT = 2;
	
	/** IE -- HttpIE */
	//mandatory
	public static final int HTTP_IE_HTTPTYPE = 6;//UINT32
	/**
	 * Information element ids are declared out of numeric order. Together they take 0 to 32 except
	 * 21, plus 118, so a new id must not reuse any of these; each trailing note gives the type of
	 * that element's value.
	 */
	public static final int HTTP_IE_METHOD = 0;//UINT32
	public static final int HTTP_IE_REQUESTURI = 3;//STRING
	public static final int HTTP_IE_CONTENTBODY = 11;//BINARY
	public static final int HTTP_IE_STATCODE = 12;//HTTP_STATCODE
	
	
	public static final int HTTP_IE_CONTENTTYPE = 9;//UINT32
	
    //optional
	//PAS
	public static final int HTTP_IE_ACCESSMSISDN = 15;//STRING
	
	//auth optional
	public static final int HTTP_IE_AUTHNAME = 1;//STRING
	public static final int HTTP_IE_AUTHPASSWORD = 2;//STRING
	public static final int HTTP_IE_AUTHBODY = 20;//STRING
	public static final int HTTP_IE_HEAD_EXTEND = 19;//CHAR *
	public static final int HTTP_IE_NONCE = 16;//char
	public static final int HTTP_IE_SERVER_DOMAIN = 18;//CHAR *
	
	public static final int HTTP_IE_ADD_ACCEPT = 29;//CHAR *
	public static final int HTTP_IE_ADD_CONNECTION = 30;//CHAR *
	
	//http服务器端口号
	public static final int HTTP_IE_PORT = 17;//UINT32
	public static final int HTTP_IE_SERVERHOST = 4;//STRING

	// http服务器地址
	public static final int HTTP_IE_SERVERADDR = 5;//STRING

	/** http msg type define */
	public static final int HTTP_MSG_REQ = 0;
	/**
	 * HTTP_MSG_RSP and HTTP_MSG_CONNECT are the types given to the CaasMessage that sendBroadCast
	 * builds for received responses and connect events.
	 */
	public static final int HTTP_MSG_NEXT_DATA = 1;
	public static final int HTTP_MSG_RSP = 2;
	public static final int HTTP_MSG_CONNECT = 3;

	// http transtype http=0/https
	public static final int HTTP_TRANSTYPE_HTTP = 0;
	/**
	 * Transport type, 0 for plain HTTP and 1 for HTTPS.
	 */
	public static final int HTTP_TRANSTYPE_HTTPS = 1;
	
	
	public static final int HTTP_IE_AUTHTYPE = 7;//UINT32
	public static final int HTTP_IE_AUTHWITHBODY = 8;
	public static final int HTTP_IE_USERAGENT = 13;//STRING
	
	public static final int HTTP_IE_SUBCONTENTTYPE = 10;//UINT32
	
	/** HEADER_ADD_DATE -- DATE_TYPE(0,1,2) */
	public static final int HTTP_IE_ADD_DATE = 22;
	
	/** HEADER_ADD_USER_AGENT */
	public static final int HTTP_IE_ADD_USER_AGENT = 31;
	public static final int HTTP_IE_ADD_SERVERHOST = 28;
	
	public static final int HTTP_IE_ACCESSTOKEN = 14;//UINT32
	
	/** 是否需要头域关键字，如Date,ETag，即最后的回调中的HTTP_MSG中是否有该域 */
	public static final int HTTP_IE_RSPHDR_MASK = 23;//UINT32
	public static final int HTTP_IE_CONTENT_LEN = 26;//UINT32

	public static final int HTTP_IE_DATE = 25;//DATE
	public static final int HTTP_IE_ETAG = 24;//STRING
	

	public static final int HTTP_IE_ONLY_SENDBODY = 27;//UINT32
	public static final int HTTP_IE_SUPPORT_204_RSP = 32;
	public static final int HTTP_IE_EXTHDR = 118;
	
	
	
	// 需要的头域
	public static final int HTTP_NEED_RSPHDR_NULL = 0;
	/**
	 * The response-header flags sit on separate bits, 1 for ETag and 2 for Date, with 0 for none,
	 * for use with HTTP_IE_RSPHDR_MASK.
	 */
	public static final int HTTP_NEED_RSPHDR_ETAG = 1;
	public static final int HTTP_NEED_RSPHDR_DATE = 2;

	/** broadcast : msg content type define */
	public static final String BROADCAST_MSG_IE_CAASMSG = "com.huawei.rcs.http.CaasHttp.BROADCAST_MSG_IE_CAASMSG";
	/** broadcast : cookie */
	public static final String BROADCAST_MSG_IE_COOKIE = "com.huawei.rcs.http.CaasHttp.BROADCAST_MSG_IE_COOKIE";
	// http local broadcast.
	public static final String BROADCAST_HTTP_MSG = "com.huawei.rcs.caashttp.CaasHttp" + ".BROADCAST_HTTP_MSG";
	/**
	 * Action used by onRecvHttpConnectMsg, while BROADCAST_HTTP_MSG is used for responses;
	 * receivers of either read the cookie and the CaasMessage under the two BROADCAST_MSG_IE_
	 * keys.
	 */
	public static final String BROADCAST_HTTP_CONNECT = "com.huawei.rcs.caashttp.CaasHttp" + ".BROADCAST_HTTP_CONNECT";

	private static final String TAG = "CaasHttp";
	// refer to local broadcast manager, popup inner broadcast.
	private static LocalBroadcastManager mLocalBroadcastManager = null;

	// CONTENTTYPE_DISC (HTTP)
	public static final int CONTENTTYPE_DISC_TEXT = 0; // text
	/**
	 * Major content types, numbered 0 to 6; the SUBCONTENTTYPE values below name the part after
	 * the slash.
	 */
	public static final int CONTENTTYPE_DISC_IMAGE = 1; // image
	public static final int CONTENTTYPE_DISC_AUDIO = 2; // audio
	public static final int CONTENTTYPE_DISC_VIDEO = 3; // video
	public static final int CONTENTTYPE_DISC_APP = 4; // applicatioin
	public static final int CONTENTTYPE_COMP_MSG = 5; // composite-message
	public static final int CONTENTTYPE_COMP_MULTI = 6; // composite-multi part

	// SUBCONTENTTYPE (HTTP)
	public static final int SUBCONTENTTYPE_PLAIN = 0; // /plain
	public static final int SUBCONTENTTYPE_HTTP = 1; // /http
	public static final int SUBCONTENTTYPE_OCTET_STRM = 2; // /octet-stream
	public static final int SUBCONTENTTYPE_XML = 3; // /xml
	public static final int SUBCONTENTTYPE_AUTH_POLICY_XML = 4; // /auth-policy+xml
	public static final int SUBCONTENTTYPE_XCAP_EL_XML = 5; // /xcap-el+xml
	public static final int SUBCONTENTTYPE_XCAP_ATT_XML = 6; // /xcap-att+xml
	public static final int SUBCONTENTTYPE_XCAP_NS_XML = 7; // /xcap-ns+xml
	public static final int SUBCONTENTTYPE_XCAP_ERR_XML = 8; // /xcap-error+xml
	public static final int SUBCONTENTTYPE_XCAP_CAPS_XML = 9; // /xcap-caps+xml
	public static final int SUBCONTENTTYPE_XCAP_DIFF_XML = 10; // /xcap-diff+xml
	public static final int SUBCONTENTTYPE_RES_LSTS_XML = 11;// /resource-lists+xml
	public static final int SUBCONTENTTYPE_RLS_SRV_XML = 12; // /rls-services+xml
	public static final int SUBCONTENTTYPE_OMA_XCAP_DIR_XML = 13; // /vnd.oma.xcap-directory+xml
	public static final int SUBCONTENTTYPE_OMA_DIR_XML = 14; // /vnd.oma.directory+xml
	public static final int SUBCONTENTTYPE_OMA_VND_XCAP_DIR_XML = 15; // /vnd.oma.vnd.xcap-directory+xml
	public static final int SUBCONTENTTYPE_OMA_VND_GRP_USG_LST_XML = 16; // /vnd.oma.group-usage-list+xml
	public static final int SUBCONTENTTYPE_OMA_VND_POC_GRPS_XML = 17; // /vnd.oma.poc.groups+xml
	public static final int SUBCONTENTTYPE_OMA_VND_PRES_CTT_XML = 18; // /vnd.oma.pres-content+xml
	public static final int SUBCONTENTTYPE_OMA_VND_SEARCH_XML = 19; // /vnd.oma.search+xml
	public static final int SUBCONTENTTYPE_PIDF_XML = 20; // /pidf+xml
	public static final int SUBCONTENTTYPE_SOAP_XML = 21; // /soap+xml
	public static final int SUBCONTENTTYPE_SYNCML_XML = 22; // /vnd.syncml.dm+xml
	public static final int SUBCONTENTTYPE_DM_XML = 23; // /vnd.syncml.dmddf+xml
	public static final int SUBCONTENTTYPE_GZIP = 24; // /gzip
	public static final int SUBCONTENTTYPE_HTTP_FT_XML = 25; // /http-ft+xml
	public static final int SUBCONTENTTYPE_XCAP_UT_XML = 26; // /vnd.oma.xcap-usage+xml
	public static final int SUBCONTENTTYPE_X_WWW_FORM_URLENCODED_XML = 27; // /x-www-form-urlencoded
	public static final int SUBCONTENTTYPE_FORM_DATA = 28; // /form-data
	public static final int SUBCONTENTTYPE_XCAP_PUBGRP_XML = 29; // /vnd.oma.pub-group+xml
	public static final int SUBCONTENTTYPE_XCAP_GRP_SEARCH_XML = 30; // /vnd.oma.group-search+xml
	public static final int SUBCONTENTTYPE_XCAP_PRV_EAB_XML = 31; // /vnd.oma.pwi+xml
	
	/**
	 * Subtype ids run without gaps from 0 to 56. JSON takes 55 although it is declared here, the
	 * image, audio and video ids that follow take 32 to 54, and SUBCONTENTTYPE_EXT takes 56.
	 */
	public static final int SUBCONTENTTYPE_JSON = 55; // /json

	public static final int SUBCONTENTTYPE_IMAGE_JPEG = 32; // /jpeg
	public static final int SUBCONTENTTYPE_IMAGE_GIF = 33; // /gif
	public static final int SUBCONTENTTYPE_IMAGE_BMP = 34; // /bmp, /x-ms-bmp
	public static final int SUBCONTENTTYPE_IMAGE_PNG = 35; // /png

	public static final int SUBCONTENTTYPE_AUDIO_AMR = 36; // /amr
	public static final int SUBCONTENTTYPE_VIDEO_MPEG = 37; // /mpeg
	public static final int SUBCONTENTTYPE_VIDEO_3GP = 38; // /3gpp
	public static final int SUBCONTENTTYPE_VIDEO_3G2 = 39; // /3gpp2
	public static final int SUBCONTENTTYPE_VIDEO_3GPP = 40; // /3gpp, /3gpp2
	public static final int SUBCONTENTTYPE_VIDEO_TS = 41; // /vnd.dlna.mpeg-tts
	public static final int SUBCONTENTTYPE_VIDEO_MP4 = 42; // /mp4
	public static final int SUBCONTENTTYPE_VIDEO_WEBM = 43; // /webm
	public static final int SUBCONTENTTYPE_VIDEO_WVM = 44; // /x-ms-wvm
	public static final int SUBCONTENTTYPE_VIDEO_RM = 45; // /vnd.rn-realmedia
	public static final int SUBCONTENTTYPE_VIDEO_RMVB = 46; // /vnd.rn-realmedia-vbr
	public static final int SUBCONTENTTYPE_VIDEO_RV = 47; // /vnd.rn-realvideo
	public static final int SUBCONTENTTYPE_VIDEO_WMV = 48; // /x-ms-wmv
	public static final int SUBCONTENTTYPE_VIDEO_ASF = 49; // /x-ms-asf
	public static final int SUBCONTENTTYPE_VIDEO_MPG = 50; // /mpg
	public static final int SUBCONTENTTYPE_VIDEO_M4V = 51; // /x-m4v
	public static final int SUBCONTENTTYPE_VIDEO_MKV = 52; // /x-matroska
	public static final int SUBCONTENTTYPE_VIDEO_AVI = 53; // /x-msvideo, /x-divx,
	public static final int SUBCONTENTTYPE_VIDEO_FLV = 54; // /x-flv
	
	public static final int SUBCONTENTTYPE_EXT = 56;

	/**
	 * Registers the static receive callback and fetches the LocalBroadcastManager, then always
	 * returns 0. It must run before USP delivers any HTTP message, since sendBroadCast sends
	 * through mLocalBroadcastManager.
	 */
	public static int initial(Context context) {

		SciLog.logApi(TAG, "initial");

		UspHttp.setCallback(httpOnRecvMsg);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		return 0;
	}

	/**
	 * Allocates a USP HTTP object under the initial USP instance and the given cookie; the
	 * returned id is kept for sendMsg and close and is not checked here.
	 */
	public CaasHttp(int cookie) {
		iCookie = cookie;
		iHttpId = UspHttp.objAlloc(UspSys.getInitialInstanceId(), iCookie);
	}

	/**
	 * Hands the message to the USP HTTP module with this object's cookie and id, under the same
	 * instance id the constructor used, and returns 0 whatever sendMessage does.
	 */
	public int sendMsg(CaasMessage caasMsg) {

		SciLog.logApi(TAG, "send");

		int instanceId = UspSys.getInitialInstanceId();

		// 6: usp http module
		CaasMessageHandle.sendMessage(caasMsg, instanceId, 6, iCookie, iHttpId);

		return 0;
	}

	public int close() {

		SciLog.logApi(TAG, "close");

		// Ids of 0 or less are skipped, so an object whose allocation returned such an id is never
		// passed to objFree.
		if (iHttpId > 0) {
			UspHttp.objFree(iHttpId);
		}

		return 0;
	}

	/**
	 * A single static callback shared by every instance; it sees every USP HTTP message and always
	 * returns 0, including for kinds it does not handle.
	 */
	private static UspSysCb httpOnRecvMsg = new UspSysCb() {
		@Override
		public int onRecvMsg(UspMessage uspMsg) {

			SciLog.i(TAG, "httpOnRecvMsg uspMsg.getMsg() = " + uspMsg.getMsg());
			// Only message numbers 2 and 102 are forwarded: 2 becomes an HTTP_MSG_RSP message and
			// 102 an HTTP_MSG_CONNECT one. Every other number is logged as an error and dropped.
			switch (uspMsg.getMsg()) {
			// http response
			case 2:
				onRecvHttpRspMsg(uspMsg);
				break;

			// http connect
			case 102:
				onRecvHttpConnectMsg(uspMsg);
				break;

			default:
				SciLog.e(TAG, "httpOnRecvMsg undeal msg " + uspMsg.getMsg());
				break;
			}

			return 0;
		}
	};

	private static int onRecvHttpRspMsg(UspMessage uspMsg) {
		return sendBroadCast(uspMsg, CaasHttp.BROADCAST_HTTP_MSG, CaasHttp.HTTP_MSG_RSP);
	}

	private static int onRecvHttpConnectMsg(UspMessage uspMsg) {
		return sendBroadCast(uspMsg, CaasHttp.BROADCAST_HTTP_CONNECT, CaasHttp.HTTP_MSG_CONNECT);
	}

	/**
	 * Builds a CaasMessage of msgType, fills it from uspMsg and sends it, with the cookie, as a
	 * local broadcast under intentAction; it always returns 0. A message arriving before initial
	 * has run finds mLocalBroadcastManager null.
	 */
	private static int sendBroadCast(UspMessage uspMsg, String intentAction, int msgType) {

		// refer to local broadcast manager, popup inner broadcast.
		Intent intentConnect = new Intent(intentAction);

		CaasMessage caasMsg = new CaasMessage(msgType);

		// Copies the USP message's contents into caasMsg through a CaasUspMessageHandle bound to
		// that same object, before the message is attached to the intent.
		uspMsg.loopGetter(caasMsg, new CaasUspMessageHandle(caasMsg));

		// cookie and message are carried as intent extras.
		int cookie = uspMsg.getDstResId();
		// The cookie is the USP message's destination resource id; receivers read it as an int.
		intentConnect.putExtra(BROADCAST_MSG_IE_COOKIE, cookie);
		intentConnect.putExtra(BROADCAST_MSG_IE_CAASMSG, caasMsg);

		// Local broadcasts reach only receivers registered with this LocalBroadcastManager inside
		// the same process.
		mLocalBroadcastManager.sendBroadcast(intentConnect);

		SciLog.logNty(TAG, "BROADCAST_HTTP_MSGv, cookie: " + cookie);

		return 0;
	}

	/**
	 * Cookie given at construction; it is passed to objAlloc and to every sendMessage call from
	 * this instance.
	 */
	private int iCookie = 0;
	/**
	 * USP HTTP object id returned by objAlloc, and 0 until it is assigned; sendMsg and close both
	 * use it.
	 */
	private int iHttpId = 0;
	
	/**
	 * Sets one string value on the USP HTTP config module for the initial instance and returns
	 * setString's result directly, unlike the other methods here, which return 0.
	 */
	public static int setConfigString(int type,String value){
		SciLog.logApi(TAG, "setConfigInt type:"+type+" value:"+value);
		// 8: usp http config module
		UspCfg uhttpCfg = new UspCfg(UspSys.getInitialInstanceId(),8);
		return uhttpCfg.setString(type, value);
	}
}
