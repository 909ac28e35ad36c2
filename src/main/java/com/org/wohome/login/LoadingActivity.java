/*
 * Shows a full-screen splash image, then routes the user once per process. onCreate either
 * forwards straight to MainActivity when the static MyApplication.SKIP_WELCOME flag is already
 * set, or sets that flag, prepares the window and image folders and schedules a Timer. The timer
 * fires on its own thread and only posts a message to UIHandler, whose handleMessage runs
 * startIntentActivity or the network dialog on the main thread. onDestroy cancels the timer and
 * clears pending messages, so no navigation happens after the activity is gone.
 */
package com.org.wohome.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.rcs.login.UserInfo;
import com.org.wohome.lib.core.NetLogUtils;
import com.org.wohome.lib.core.base.ModuleCode;
import com.org.wohome.lib.data.shared_prefs.Collections;
import com.org.wohome.lib.logic.LoginManager;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.lib.value.Constant;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：欢迎界面
 * 功能详细描述： 1.验证是否登陆可用 2.config配置
 */
public class LoadingActivity extends BaseActivity {
    public static final String TAG = "LoadingActivity";
    private Context mContext = null;
    /**
     * Message codes for UIHandler; code 0 is the separate no-network case sent from initView.
     */
    private static final int MSG_UI_SHOW_LOGIN_ACTIVITY = 0x201;
    private static final int MSG_UI_SHOW_HOME_ACTIVITY = 0x202;
    /**
     * Splash delay, in milliseconds, before the timer posts its navigation message.
     */
    private final int MAX_WAITING_TIME = 2000;
    private Timer mTimer = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = LoadingActivity.this;
        DebugLogs.d(TAG, "SKIP_WELCOME ===>> "+ MyApplication.SKIP_WELCOME);
        // The flag is static and lives as long as the process. Only the first launch in a process
        // shows the splash; later launches go straight to MainActivity and finish this screen.
        if (MyApplication.SKIP_WELCOME) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            MyApplication.SKIP_WELCOME = true;
            initConfig();
            initView();
            AddDefaultDatas();
        }
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Removing every callback and message (null token) stops an already queued timer message
        // from starting an activity after destruction.
        UIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 1.设置全屏
     * 2.建立图片存储路径
     */
    private void initConfig() {
        // The title feature must be requested before setContentView adds content, otherwise
        // Android throws; the fullscreen flag is applied to the window afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        String number = intent.getStringExtra("number");
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        File f_image = new File(Constant.IMAGEPATH);
        // mkdir creates only the last path element, so each folder appears only when its parent
        // already exists; existing folders are left as they are.
        if (!f_image.exists()) {
            f_image.mkdir();
        }
        File f_apk = new File(Constant.APKPATH);
        if (!f_apk.exists()) {
            f_apk.mkdir();
        }
    }

    /**
     * 加载完毕后跳转到登陆页面或首页
     */
    private void initView() {
        ImageView image = (ImageView) findViewById(R.id.loading_image);
        image.setImageResource(R.drawable.loading);
        // There are three outcomes. Auto-login with no network posts message 0 at once and shows
        // the dialog. Auto-login with a network takes the home route after 2000 ms. Otherwise the
        // login route follows after 2000 ms.
        if (LoginManager.getInstance().isAutoLogin()) {
            if (!Util.IsNetworkAvailable(mContext)) {
                UIHandler.sendEmptyMessage(0);
            } else {
                mTimer = new Timer();
                // TimerTask.run executes on the timer's background thread, so it only sends a
                // message and leaves UI work to UIHandler.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UIHandler.sendEmptyMessage(MSG_UI_SHOW_HOME_ACTIVITY);
                    }
                }, MAX_WAITING_TIME);
            }
        } else {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    UIHandler.sendEmptyMessage(MSG_UI_SHOW_LOGIN_ACTIVITY);
                }
            }, MAX_WAITING_TIME);
        }
    }

    /**
     * 假数据
     */
    private void AddDefaultDatas() {

    }

    /***
     * 网络异常提示
     */
    private void showNetWorkDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_hint);
        builder.setMessage(R.string.Connect_Exception);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming the dialog closes the splash without navigating anywhere.
                LoadingActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * 处理handler消息 MSG_UI_SHOW_LOGIN_ACTIVITY MSG_UI_SHOW_HOME_ACTIVITY
     * @param type 显示类型 1.登录页 2.首页
     */
    private void startIntentActivity(int type) {
        Intent intent = null;
        Collections collection = new Collections(mContext, 1);
        // If the guide is not yet marked as seen, the guide screen opens for either type and
        // receives the type as ENTER_TYPE.
        boolean flag = collection.readBooleanData("guideStatus");
        if (!flag) { // 是否引导
            intent = new Intent(mContext, GuideActivity.class);
            intent.putExtra("ENTER_TYPE", type);
        } else {
            switch (type) {
            case 1:
                intent = new Intent(mContext, LoginActivity.class);
                break;
            case 2:
                NetLogUtils.LogSubmit(mContext, ModuleCode.MODULE_LOGIN);
                // For the home route, the last user's name and password are saved again before
                // MainActivity opens; this step is skipped when no user or name is recorded.
                UserInfo mLastUserInfo = LoginManager.getInstance().LastUserInfo();
                if(mLastUserInfo != null && mLastUserInfo.username != null){
                    LoginManager.getInstance().saveLoginDatas(mContext, mLastUserInfo.username, mLastUserInfo.password);
                } 
                intent = new Intent(mContext, MainActivity.class);
                break;
            default:
                break;
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        // finish removes the splash, so Back from the next screen does not return here.
        finish();
    }

    // Handler
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Maps 0x201 to route 1 (login) and 0x202 to route 2 (home); other codes except 0 are
            // ignored.
            switch (msg.what) {
            case MSG_UI_SHOW_LOGIN_ACTIVITY:
                startIntentActivity(1);
                break;
            case MSG_UI_SHOW_HOME_ACTIVITY:
                startIntentActivity(2);
                break;
            case 0:
                showNetWorkDialog();
                break;
            default:
                break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return false;
    }

}
