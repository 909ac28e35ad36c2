/*
 * Process-wide singleton holding the application Context and the current ClientContext that the
 * rest of the library reads, for example Configuration's settings accessors. initialize builds the
 * instance once from the application context, then logs the version and the default client and
 * calls LoginManager.getInstance().init() on every call, not just the first. getInstance creates
 * the instance on demand from MyApplication.getAppContext() when initialize was never called,
 * logging a warning afterwards. The constructor sets the static DEBUG from the shared default
 * client's flags.
 */
package com.org.wohome.library.context;

import android.content.Context;
import android.util.Log;

import com.org.wohome.library.config.LibraryConfig;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.MyApplication;

/**
 * OTT库主类，用来初始化库以及设置客户端信息
 */
public final class WoHomeLibrary {

    public static final String TAG = "WoHomeLib";

    public static final boolean DEBUG_SECONDARY = false;

    /**
     * Not final: the constructor overwrites it with the client's isDebug(), which is true because
     * FLAG_DEBUG is set there.
     */
    public static boolean DEBUG = true;

    /**
     * A zero-length array used only as the monitor for initialize.
     */
    private static final byte[] mLock = new byte[0];

    private static WoHomeLibrary mLibrary = null;

    private Context mContext;

    private ClientContext mClientContext;

    /**
     * Changes the shared DEFAULT_CLIENT in place: its flags become RELEASE|DEBUG|FORCE_LOGIN
     * (0x48008000), replacing whatever value it had.
     */
    private WoHomeLibrary(Context context) {
        mContext = context;
        mClientContext = ClientContext.DEFAULT_CLIENT;
		mClientContext.setFlags(ClientContext.FLAG_RELEASE|ClientContext.FLAG_DEBUG);
		mClientContext.addFlags(ClientContext.FLAG_FORCE_LOGIN);
		DEBUG = mClientContext.isDebug();
    }

    /**
     * 初始化OTT库
     * 
     * @param context
     * @return
     */
    public static WoHomeLibrary initialize(Context context) {
        // Only the first call creates the instance; later calls reuse it and ignore their context
        // argument.
        synchronized (mLock) {
            if (mLibrary == null) {
                synchronized (mLock) {
                    // Keeps the application context, so the singleton does not hold a caller's
                    // Activity or Service.
                    mLibrary = new WoHomeLibrary(context.getApplicationContext());
                }
            }
        }
        Log.i(TAG, "Welcome to use WoHomeLib(v" + LibraryConfig.VERSION_CODE + ").");
        printClientContext(ClientContext.DEFAULT_CLIENT);
		// mLibrary is already assigned here, so a getInstance call made during this init on the
		// same thread returns the new instance instead of initializing again.
		LoginManager.getInstance().init();
        return mLibrary;
    }

    /**
     * 获取OTT库对象
     * 
     * @return
     */
    public static synchronized WoHomeLibrary getInstance() {
        if (mLibrary == null) {
            initialize(MyApplication.getAppContext());
            // The warning is logged after the fallback initialization has already run.
            DebugLogs.w(TAG, "OTT library didn't initialized, called [WoHomeLibrary.initialize(?)] first.");
        }
        return mLibrary;

    }

    private static void printClientContext(ClientContext clientContext) {
        DebugLogs.v(TAG, "CLIENT_ID: " + clientContext.getClientId());
        // DEVICE_DEFAULT has the same value as DEVICE_STB, so a default client is logged as STB.
        switch (clientContext.getDeviceType()) {
        case ClientContext.DEVICE_STB:
            DebugLogs.v(TAG, "DEVICE_TYPE: STB");
            break;
        case ClientContext.DEVICE_PAD:
            DebugLogs.v(TAG, "DEVICE_TYPE: PAD");
            break;
        case ClientContext.DEVICE_PHONE:
            DebugLogs.v(TAG, "DEVICE_TYPE: PHONE");
            break;
        default:
            DebugLogs.d(TAG, "Unknown device");
            break;
        }
        DebugLogs.v(TAG, "DEVICE_NAME: " + clientContext.getDeviceName());
        DebugLogs.v(TAG, "RELEASE_FLG: " + clientContext.isRelease());
        DebugLogs.v(TAG, "DEBUG_FLG: " + clientContext.isDebug());
    }

    /**
     * 注册Client信息
     * 
     * @param clientContext
     */
    public void registerClientContext(ClientContext clientContext) {
        // A null argument falls back to DEFAULT_CLIENT, which carries the flags the constructor
        // set.
        if (clientContext != null) {
            mClientContext = clientContext;
        } else {
            DebugLogs.w(TAG, "Current client is null, register a default client.");
            mClientContext = ClientContext.DEFAULT_CLIENT;
        }
        printClientContext(mClientContext);
    }

    /**
     * 获取当前Client信息
     * 
     * @return
     */
    public ClientContext getClientContext() {
        return mClientContext;
    }

    public Context getContext() {
        return mContext;
    }

    public String getVersionCode() {
        return LibraryConfig.getVersionCode();
    }

    public String getLibraryName() {
        return LibraryConfig.getLibraryName();
    }

    /**
     * 输出库退出日志
     */
    public void onDestroy() {
        // Only logs; mLibrary is not cleared, so getInstance afterwards returns the same instance.
        Log.i(TAG, "OTT library--->onDestroy()");
        Log.i(TAG, "OTT library quit.");
    }
}
