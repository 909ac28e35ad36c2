/*
 * Starts and stops a remote assistant share for each call through UspMediaRmt and reports the
 * outcomes as local broadcasts. init initialises the layer, clears the call-to-object map and
 * registers mOnRecvMsg. shareAssistant and releaseAssistant resolve a USP object for the call
 * through getObjId, then send message 0x4F with sub-type 0 or 2. Replies coded 1 and 3 free the
 * call's object when the share has ended, then broadcast the call id and status. destroy clears
 * the map and tears down the layer; requests made before init or after destroy return ZFAILED.
 */
package com.huawei.rcs.caasmediarmt;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspMediaRmt;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.concurrent.ConcurrentHashMap;

public class CaasMediaRmt {
	private static final String TAG = CaasMediaRmt.class.getName();
	
	public static final int CAAS_MEDIA_RMT_STATUS_SUCCESS = 0x0000;
	public static final int CAAS_MEDIA_RMT_STATUS_UNKNOWN = 0x0001;
	public static final int CAAS_MEDIA_RMT_STATUS_BUSY = 0x0002;
	public static final int CAAS_MEDIA_RMT_STATUS_INVALID_CALL_ID = 0x0003;
	public static final int CAAS_MEDIA_RMT_STATUS_INVALID_IP = 0x0004;
	public static final int CAAS_MEDIA_RMT_STATUS_INVALID_PORT = 0x0005;
	public static final int CAAS_MEDIA_RMT_STATUS_INVALID_ASSISTANT_VIEW = 0x0006;
	public static final int CAAS_MEDIA_RMT_STATUS_CONNECT_SERVER_ERR = 0x0007;
	public static final int CAAS_MEDIA_RMT_STATUS_SEND_MESSAGE_ERR = 0x0008;
	public static final int CAAS_MEDIA_RMT_STATUS_NETWORK_ERR = 0x0009;
	public static final int CAAS_MEDIA_RMT_STATUS_SERVER_ERR = 0x000A;
	public static final int CAAS_MEDIA_RMT_STATUS_SENDIGN_ERR = 0x000B;
	public static final int CAAS_MEDIA_RMT_STATUS_GETTOKEN_ERR = 0x000C;
	public static final int CAAS_MEDIA_RMT_STATUS_USER_CHOOSE_TIMEOUT = 0x000D;
	public static final int CAAS_MEDIA_RMT_STATUS_USER_DISAGREE_SHARE_ASSISTANT = 0x000E;
	public static final int CAAS_MEDIA_RMT_STATUS_TCP_CLOSED = 0x000F;
	
	/**
	 * objAlloc returns 0 on failure, and getObjId hands that same 0 back as its failure signal.
	 */
	private static final int INVALID_UOBJ_ID = 0;
	/**
	 * Sent as field 3 of every share request.
	 */
	private static final int INVALID_ASSISTANT_VIEW = 0xFFFF;
	
	/**
	 * The public methods return these codes, but a successful dispatch returns send()'s own
	 * result, so other values can also appear.
	 */
	public static final int ZOK = 0;
	public static final int ZFAILED = 1;
	
	public static final String EVENT_CAAS_MEDIA_RMT_SHARE_ASSISTANT_STATUS = "com.huawei.rcs.caasmediarmt.SHARE_ASSISTANT_STATUS";
	public static final String EVENT_CAAS_MEDIA_RMT_RELEASE_ASSISTANT_STATUS = "com.huawei.rcs.caasmediarmt.RELEASE_ASSISTANT_STATUS";
	
	public static final String CAAS_MEDIA_RMT_IE_CALL_ID = "call_id";
	public static final String CAAS_MEDIA_RMT_IE_STATUS = "status";
	
	private static Context mContext;
	private static LocalBroadcastManager mLocalBroadcastManager;
	private static boolean hasInit = false;

	/**
	 * Maps call id to allocated object id; entries are added by getObjId and removed by rmvObjId.
	 * The map is shared by the request methods and the reply callback.
	 */
	private static ConcurrentHashMap<Long, Integer> ObjIdList = new ConcurrentHashMap<Long, Integer>();
	
	private static UspSysCb mOnRecvMsg = new UspSysCb() {

		@Override
		public int onRecvMsg(UspMessage uspMsg) {

			
			// The call id is taken from the reply's destination resource id, the same value used
			// as the map key.
			long callId = uspMsg.getDstResId();
			int status = uspMsg.getUint(0, CAAS_MEDIA_RMT_STATUS_UNKNOWN);
			
			SciLog.d(TAG, "media rmt recv msg: " + uspMsg.getMsg() + ", callId: "
					+ callId + ", status: " + status);
			
			switch (uspMsg.getMsg()) {
			/* share assistant */
			case 1:
				// Any share status other than SUCCESS or BUSY drops the call's object. For
				// example, INVALID_IP (4) frees it, so the next shareAssistant for that call
				// allocates anew; SUCCESS and BUSY keep it for a later release.
				if (status != CAAS_MEDIA_RMT_STATUS_SUCCESS && CAAS_MEDIA_RMT_STATUS_BUSY != status) {
					rmvObjId(callId);
				}

				// The broadcast is sent whatever the status, after any cleanup above.
				Intent intentConnect = new Intent(EVENT_CAAS_MEDIA_RMT_SHARE_ASSISTANT_STATUS);
				intentConnect.putExtra(CAAS_MEDIA_RMT_IE_CALL_ID, callId);
				intentConnect.putExtra(CAAS_MEDIA_RMT_IE_STATUS, status);
				mLocalBroadcastManager.sendBroadcast(intentConnect);
				
				SciLog.logNty(TAG, "send EVENT_CAAS_MEDIA_RMT_SHARE_ASSISTANT_STATUS, status: " + status);
				break;
			/* release assistant */
			case 3:
				// Only SUCCESS or TCP_CLOSED frees the object; other release failures keep the
				// mapping, so a retried release reuses the same object.
				if (status == CAAS_MEDIA_RMT_STATUS_SUCCESS || CAAS_MEDIA_RMT_STATUS_TCP_CLOSED == status) {
					rmvObjId(callId);
				}

				Intent intentRelease = new Intent(EVENT_CAAS_MEDIA_RMT_RELEASE_ASSISTANT_STATUS);
				intentRelease.putExtra(CAAS_MEDIA_RMT_IE_CALL_ID, callId);
				intentRelease.putExtra(CAAS_MEDIA_RMT_IE_STATUS, status);
				mLocalBroadcastManager.sendBroadcast(intentRelease);
				
				SciLog.logNty(TAG, "send EVENT_CAAS_MEDIA_RMT_RELEASE_ASSISTANT_STATUS, status: " + status);
				break;

			default:
				SciLog.i(TAG, "media rmt recv undeal msg: " + uspMsg.getMsg());
				break;
			}

			// Returns 0 for every message, handled or not.
			return 0;
		}
	};
	
	public static int init(Context ctx) {
		int ret = ZOK;
		// Returns ZOK without work if already initialised. If initial() fails, hasInit stays false
		// and a later init retries.
		if (!hasInit) {
			SciLog.logApi(TAG, "init");

			mContext = ctx;

			if (UspMediaRmt.initial() != 0) {
				SciLog.e(TAG, "init fail");
				ret = ZFAILED;
			} else {
				hasInit = true;
				// The map is cleared before the callback is registered, so replies always see a
				// fresh map.
				ObjIdList.clear();
				UspMediaRmt.setCallback(mOnRecvMsg);
				mLocalBroadcastManager = LocalBroadcastManager
						.getInstance(ctx);
			}

		}
		return ret;
	}

	public static void destroy() {
		// Acts only when initialised, and clears hasInit so that init can run again.
		if (hasInit) {
			SciLog.logApi(TAG, "destroy");
			ObjIdList.clear();
			UspMediaRmt.destroy();
			hasInit = false;
		}
	}

	/**
	 * API to share assistant
	 * 
	 * @param callId	call id of current call
	 * @param ip		peer ip address
	 * @param port		peer port
	 * @return	ZOK if an asynchronous request has been passed out successfully,ZFAILED failed
	 */
	public static int shareAssistant(long callId, String ip, int port) {
		int ret;
		// Fails without touching USP when init has not succeeded.
		if (!hasInit) {
			ret = ZFAILED;
		} else {
			SciLog.logApi(TAG, "shareAssistant callId: " + callId + ", ip: " + ip + ", port: " + port);
			int instId = UspSys.getInitialInstanceId();
			int objId = getObjId(instId, callId);
			if (objId == INVALID_UOBJ_ID) {
				SciLog.e(TAG, "shareAssistant get obj id fail");
				ret = ZFAILED;
			} else {
				// Sub-type 0 starts the share, with ip in field 1 and port in field 2. The result
				// arrives later as reply code 1.
				UspMessage uspMessage = new UspMessage(instId, 0x4F, 0, objId, 0);
				uspMessage.addString(1, ip);
				uspMessage.addUint(2, port);
				uspMessage.addUint(3, INVALID_ASSISTANT_VIEW);
				ret = uspMessage.send();
			}
		}
		return ret;
	}
	
	/**
	 * API to release assistant
	 * 
	 * @param callId	call id of current call
	 * @return	ZOK if an asynchronous request has been passed out successfully,ZFAILED failed
	 */
	public static int releaseAssistant(long callId) {
		int ret = ZFAILED;
		if (hasInit) {
			SciLog.logApi(TAG, "releaseAssistant callId: " + callId);
			int instId = UspSys.getInitialInstanceId();
			// getObjId allocates if no mapping exists, so releasing a call that was never shared
			// still creates an object and sends the release.
			int objId = getObjId(instId, callId);
			if (objId == INVALID_UOBJ_ID) {
				SciLog.e(TAG, "releaseAssistant get obj id fail");
			} else {
				// Sub-type 2 requests the release; the outcome arrives later as reply code 3.
				UspMessage uspMessage = new UspMessage(instId, 0x4F, 0, objId, 2);
				ret = uspMessage.send();
			}
		}
		return ret;
	}
	
	private static int getObjId(int instId, long callId) {
		int objId;
		// A cached id is reused; otherwise a new object is allocated with callId narrowed to int,
		// so only its low 32 bits reach objAlloc (0x100000005 becomes 5).
		Integer cachedObjId = ObjIdList.get(callId);
		if (cachedObjId != null) {
			objId = cachedObjId;
		} else {
			objId = UspMediaRmt.objAlloc(instId, (int)callId);
			// A failed allocation is not cached, so the next request for the same call tries
			// again.
			if (objId == INVALID_UOBJ_ID) {
				objId = INVALID_UOBJ_ID;
			} else {
				ObjIdList.put(callId, objId);
			}
		}
		return objId;
	}
	
	private static void rmvObjId(long callId) {
		// Does nothing for a call with no mapping; otherwise it frees the USP object before
		// removing the entry.
		if (ObjIdList.containsKey(callId)) {
			int objId = ObjIdList.get(callId);
			UspMediaRmt.objFree(objId);
			ObjIdList.remove(callId);
		}
	}
}
