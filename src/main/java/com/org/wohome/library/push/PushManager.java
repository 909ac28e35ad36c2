/*
 * Wraps one shared HuaweiApiClient for the Huawei Push API behind a lazily created singleton. The
 * required order is init, then connect, then the queries: init builds the client and registers
 * this object for connection and update events, and connect opens it on a background thread. When
 * the connection is made, onConnected asks for a push token at once. getToken and getState do
 * nothing until isConnected is true. The tokenValue field is only read and written through its
 * getter and setter; nothing in this class fills it from the token request.
 */
package com.org.wohome.library.push;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.MyApplication;

/**
 * One instance receives every connection, failure, suspension and update callback, because init
 * registers this singleton as the listener.
 */
public class PushManager implements HuaweiApiClient.ConnectionCallbacks,HuaweiApiClient.OnConnectionFailedListener,HuaweiApiAvailability.OnUpdateListener{
	
	private final static String TAG = "WoHome_Push";

    /**
     * Set once by getInstance and never cleared, so the same object lives for the whole process.
     */
    private static PushManager sInstance;

    /**
     * Static and shared by the singleton. It stays null until init runs, and each method that uses
     * it checks for null first, except setPassByMsg.
     */
    private static HuaweiApiClient huaweiApiClient = null;

    /**
     * Starts empty and changes only through setTokenValue; the token callback in getToken does not
     * write here.
     */
    private String tokenValue = "";

    private PushManager()
    {
    }

    /**
     * The method is synchronized, so two threads making the first call at the same moment cannot
     * create two instances.
     */
    public static synchronized PushManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new PushManager();
        }
        return sInstance;
    }
   
    public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	/**
	 * A repeat call keeps the existing client. Passing this as both listeners is what routes the
	 * asynchronous connect result to onConnected or onConnectionFailed.
	 */
	public void init()
    {
        // Create the HuaweiApiClient instance
        if (huaweiApiClient == null)
        {   	
            huaweiApiClient = new HuaweiApiClient.Builder(
                    MyApplication.getAppContext()).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            DebugLogs.d(TAG, "huaweiApiClient create sucess");
        }
    }

    /**
     * Without init this only logs and returns. The outcome is reported later through the
     * callbacks, not by this method.
     */
    public void connect()
    {
        if (huaweiApiClient == null)
        {
            DebugLogs.d(TAG, "start connect failed, huaweiApiClient is null ...");
            return;
        }
        // Each call starts a new thread, so the method returns before the connection attempt has
        // even begun.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {       //此方法是耗时的动作，必须要在线程中。
                huaweiApiClient.connect();
            }
        }).start();
    }

    public void disconnect()
    {
        if (huaweiApiClient == null)
        {
            DebugLogs.d(TAG, "disconnect failed, huaweiApiClient is null ...");
            return;
        }
        // The disconnect runs on its own thread, so the success log below means only that
        // disconnect() returned.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {   //反注册也是耗时的操作
                huaweiApiClient.disconnect();
                DebugLogs.d(TAG, "disconnect sucess, huaweiApiClient is disconnect ...");

            }
        }).start();
    }

    /**
     * The null check comes first, so this returns false before init instead of throwing.
     */
    public boolean isConnected()
    {
        return huaweiApiClient != null && huaweiApiClient.isConnected();
    }

    /**
     * get push token
     */
    public void getToken()
    {
    	if (!isConnected()) {
			DebugLogs.d(TAG, "get token failed, HMS is disconnect.");
			return;
		}
		        
        // The request is asynchronous: the PendingResult delivers its outcome to the callback set
        // below.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
        
 		tokenResult.setResultCallback(new ResultCallback<TokenResult>() {   
 	    @Override
 	    public void onResult(TokenResult result) {
 	      // onResult回调只表示接口调用成功，接口调用结果请参考rst.error_code.  	     
 	       if(result.getTokenRes().getRetCode() == 0){
 	         // 获取token成功，通过广播返回。
 		        DebugLogs.d(TAG, "获取push token 成功，等待广播");
 	       }
 	    }
	 });

		
    }
    
    /**
     * get huawei push state, must be call after service connected
     */
    public void getState()
    {

        // The guard means calling this before onConnected has fired is a silent no-op apart from
        // the log.
        if (!isConnected())
        {
            DebugLogs.d(TAG, "get push state failed, HMS is disconnect.");
            return;
        }
        
        new Thread()
        {
            @Override
            public void run()
            {
                //返回PushServer状态结果广播，包含应用的Push链路状态。
                HuaweiPush.HuaweiPushApi.getPushState(huaweiApiClient);
            }
        }.start();
        
    }
    
    /**
     * enable huawei push msg pass by
     */
    public void setPassByMsg(boolean enabled)
    {
        //enable and disable receive normal msg.
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, enabled);
    }

    /**
     * Every successful connection, including a reconnection, triggers a new token request through
     * getToken.
     */
    @Override
    public void onConnected()
    {
        DebugLogs.i(TAG, "onConnected, IsConnected == " + huaweiApiClient.isConnected());
        
        getToken();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        DebugLogs.i(TAG, "onConnectionFailed, ErrorCode == " + result.getErrorCode());
    }

    /**
     * Only logs the event; nothing here tries to reconnect after a suspension.
     */
    @Override
    public void onConnectionSuspended(int cause)
    {
        DebugLogs.i(TAG, "onConnectionSuspended, cause == " + cause + ", IsConnected: "
                + huaweiApiClient.isConnected());
    }

    /**
     * Reports a failure from the OnUpdateListener interface; it is logged only.
     */
    @Override
    public void onUpdateFailed(ConnectionResult result)
    {
        DebugLogs.i(TAG, "onUpdateFailed, ErrorCode == " + result.getErrorCode());
    }
    
}
