/*
 * Lets a user log in, prefills the last account's number and checks for an app update. onCreate
 * builds the form, initialises the login API, fills the username field and starts a background
 * version check. It also starts a 500 ms polling loop that enables the login button only when both
 * fields hold text. Pressing login registers LoginStatusChangedReceiver for the status broadcast,
 * shows a loading dialog and calls LoginManager.login. The receiver then either posts message 3 to
 * UIHandler, which saves the credentials and opens MainActivity, or closes the dialog and reports
 * the failure.
 */
package com.org.wohome.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.UserInfo;
import com.org.wohome.lib.analysis.json.GsonUtil;
import com.org.wohome.lib.core.NetHttpClient;
import com.org.wohome.lib.core.NetLogUtils;
import com.org.wohome.lib.core.base.ModuleCode;
import com.org.wohome.lib.data.entity.SystemVersion;
import com.org.wohome.lib.logic.LoginManager;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.lib.updata.UpdateManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.loadingdialog.LoadingBuilder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName LoginActivity
 * @Description:登录界面
 * 感觉密码框 除了数字和字母暂时不支持其他字符输入
 * 1.如果手机已经登录 回显 是否显示上一次号码账户登录信息
 * 2.手机号码 和密码的校验
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LoginActivity";
    private Context mContext = null;
    private Button btn_Login;
    private EditText et_username;
    private EditText et_password;
    private LoadingBuilder builder;
    private UserInfo mLastUserInfo;
    /**
     * Main-thread handler that drives the polling runnable.
     */
    private Handler mHandler = new Handler();
    private final int MAX_WAITING_TIME = 60000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = LoginActivity.this;
        initView();
        // Must run before initEditData, because it sets mLastUserInfo, which initEditData reads.
        initData(); // 初始化数据 必须存在
        initEditData();
        AppUpdata();
        // Runs the button check once now; it then reposts itself every 500 ms until onDestroy
        // removes it.
        mHandler.post(runnable);
    }

 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the runnable would keep reposting itself and touching views of a
        // destroyed activity.
        mHandler.removeCallbacks(runnable); // 释放runnable
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LoginStatusChangedReceiver);
    }



    /**
     * @MethodName : onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * @MethodName : showLoading <R.drawable.loading_jd>
     */
    private void showLoading() {
        // A new dialog is created on every login press, and closeLoading dismisses only the one
        // stored last.
        builder = new LoadingBuilder(mContext, R.drawable.loading_jd, "正在登录中...", false, false);
        builder.show();
    }

    /**
     * @MethodName : closeLoading
     */
    private void closeLoading() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    /**
     * @MethodName : initView
     */
    private void initView() {
        setContentView(R.layout.login);
        btn_Login = (Button) findViewById(R.id.btn_login);
        btn_Login.setOnClickListener(this);
        Button btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        Button btn_forgetpass = (Button) findViewById(R.id.btn_forgetpass);
        btn_forgetpass.setOnClickListener(this);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setFilters(new InputFilter[] { new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                // 遍历输入的字符串
                for (int i = start; i < end; i++) {
                    // 判断是否在指定的范围
                    if (s.indexOf(source.charAt(i)) < 0) {
                        // 给出提示信息
                        inputSpecialCharDialog();
                        return "";
                    }
                }
                return null;
            }
        } });
        CheckBox show_password = (CheckBox) findViewById(R.id.show_password);
        show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling changes only how the text is displayed, not its content; in both
                // branches the cursor is then placed at the end.
                if (isChecked) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password.setSelection(et_password.getText().length());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.getText().length());
                }
            }

        });
    }

    /************************************* 响应事件 *********************************************************/
    /**
     * 1.登录事件 2.注册事件 3.忘记密码事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            // Registered right before login so the status broadcast is not missed; the receiver
            // unregisters itself once a final status arrives.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(LoginStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            showLoading();
            String username = et_username.getText().toString();
            String password = et_password.getText().toString();
            // Credentials are passed as typed; the polling runnable enables the button only when
            // both are non-empty.
            LoginManager.getInstance().login(username, password);
            break;
        case R.id.btn_register:
            Intent intent_register = new Intent(mContext, RegisterActivity.class);
            startActivity(intent_register);
            break;
        case R.id.btn_forgetpass:
             Intent intent_forgetpass = new Intent(mContext, ForgetPassActivity.class);
             startActivity(intent_forgetpass);
            break;
        default:
            break;
        }
    }
    /** 登录回调 登录成功后续操作 */
    private BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1, which falls to the default branch and leaves the
            // receiver registered.
            int new_status = intent.getIntExtra("new_status", -1);
            int reason = intent.getIntExtra("reason", -1);
            switch (new_status) {
            // Success is handed to UIHandler instead of being handled here. Message 3 there closes
            // the dialog, saves the current field values and opens MainActivity.
            case 1: // 登录成功
                UIHandler.sendEmptyMessage(3);
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LoginStatusChangedReceiver);
                break;
            case 2: // 登录失败
                closeLoading();
                // The numeric reason is mapped to a reason string for updateLoginStatus;
                // connection failures below pass a fixed text instead.
                LoginManager.updateLoginStatus(mContext, LoginManager.mapReasonStringtoReasonCode(reason));
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LoginStatusChangedReceiver);
                break;
            case 0:
            case 4: // 连接失败
                closeLoading();
                LoginManager.updateLoginStatus(mContext, "连接失败");
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LoginStatusChangedReceiver);
                break;
            default:
                break;
            }
            // Runs for every status received, including statuses the switch ignores.
            LogApi.copyLastLog();
        }
    };

    /**
     * 1.初始化登录模块
     * @return 上次登陆信息
     */
    private UserInfo initData() {
        //初始化登录模块
        LoginManager.getInstance().initLoginApi();
        // Kept so initEditData can prefill the username; it stays null when no earlier login is
        // known.
        mLastUserInfo = LoginManager.getInstance().LastUserInfo();
        return mLastUserInfo;
    }

    /** 初始化数据 如果已经登录的回显数据 */
    private void initEditData() {
        if (mLastUserInfo != null) {
            // 校验
            if (mLastUserInfo.countryCode != null && mLastUserInfo.username != null) {
                // The country code is stripped from an international number, adding one for a '+'
                // the code itself lacks. For example, with countryCode "1" and username
                // "+15550100", length 1 becomes 2 and substring(2) shows "5550100". A name without
                // '+' is shown unchanged.
                if (mLastUserInfo.username.startsWith("+")) {
                    int length = mLastUserInfo.countryCode.length();
                    if (!mLastUserInfo.countryCode.startsWith("+")) {
                        length++;
                    }
                    String username = mLastUserInfo.username.substring(length);
                    et_username.setText(username);
                } else {
                    et_username.setText(mLastUserInfo.username);
                }
            }
            String password = mLastUserInfo.password;
        }
    }

    /**
     * 假数据
     */
    private void AddDefaultData() {
        et_username.setText("00000000");
        et_password.setText("PASSWORD_PLACEHOLDER");
    }

    /**
     * 查看更新版本 checkUpdate
     */
    private void AppUpdata() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread, and its result is parsed only when
                // Util.isJsonData accepts it.
                String result = NetHttpClient.getInstance().NewVersion("");
                if (Util.isJsonData(result)) {
                    // The parsed version is kept in a static field of MainActivity, which
                    // UIHandler message 4 reads again on the main thread.
                    MainActivity.versionLive = GsonUtil.GsonToBean(result, SystemVersion.class); // 获取版本信息
                    if (MainActivity.versionLive != null) {
                        UIHandler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }

    /**
     * 处理handler消息
     *  1.连接超时 2.显示提示信息 3.登录成功 4.检查更新
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, including the update-check message 4.
            closeLoading();
            switch (msg.what) {
            case 0:
                break;
            case 1:
                Toast.makeText(mContext, R.string.Connect_Out_Exception, Toast.LENGTH_LONG).show();
                break;
            case 2:
                if (msg.obj != null) {
                    String toast_putTag = (String) msg.obj;
                    Toast.makeText(mContext, toast_putTag, Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                // Reads the fields when success arrives, so any edits made during login are what
                // gets logged and saved.
                String userName = et_username.getText().toString();
                String passWord = et_password.getText().toString();
                DebugLogs.d(TAG, "username:" + userName);
                NetLogUtils.LogSubmit(mContext, userName, ModuleCode.MODULE_LOGIN);
                LoginManager.getInstance().saveLoginDatas(mContext, userName, passWord);
                //跳转首页
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // Finishing the login screen keeps Back on MainActivity from returning here.
                CloseActivity();
                break;
            case 4:
                if (MainActivity.versionLive != null) {
                    new UpdateManager(mContext, MainActivity.versionLive).checkUpdate(0);
                }
                break;
            default:
                break;
            }
        }
    };

    /** 1.判断 是否清空username 或者 password */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String userName = et_username.getText().toString();
            String passWord = et_password.getText().toString();
            // TextUtils.isEmpty treats null and "" alike; whitespace-only input counts as text and
            // enables the button.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                btn_Login.setEnabled(false);
                btn_Login.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
            } else {
                btn_Login.setEnabled(true);
                btn_Login.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_10);
            }
            mHandler.postDelayed(this, 500); // 每500毫秒执行一次runnable
        }
    };

    /**************************************** 操作界面 ***********************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press counts, so holding Back (repeat count above 0) does
        // not act as a second click.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitBy2Click();
        }
        return false;
    }

    private void CloseActivity() {
        this.finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    /**
     * Static, so every instance of this screen in the process shares the armed state.
     */
    private static Boolean isExit = false;

    /** 退出应用程序被调用 */
    private void exitBy2Click() {
        Timer tExit = null;
        // The first press arms exit for 2000 ms and shows a hint; a second press within that time
        // finishes the screen. Each arming press creates a new Timer.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(mContext, R.string.exit_hint, Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态
        } else {
            LoginActivity.this.finish();
        }
    }



}
