/*
 * Registration screen: the user enters a phone number, an SMS code and a password twice, asks for
 * the code, then submits, and both requests go out as CaasOmp self-open messages. Their replies
 * come back as a local broadcast that `ompselfopenmsg` tells apart by business type. After a
 * successful registration, confirming the dialog starts an automatic login through LoginManager. A
 * login status broadcast or a 6-second timer then decides whether to open the main screen or
 * return to the login screen. A 500 ms polling runnable keeps the register button's enabled state
 * current, and `caasOmp`, `phone`, `pass1` and the timer fields are shared across these steps.
 */
package com.org.wohome.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.log.LogApi;
import com.org.wohome.library.core.NetLogUtils;
import com.org.wohome.library.core.base.ModuleCode;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText edit_phone;
    private EditText edit_code;
    private EditText edit_pass1;
    private EditText edit_pass2;
    private Button btn_sendcode;
    private Button btn_register;

    /**
     * Both are assigned when the register button is clicked, before validation runs, so they hold
     * the last clicked values even if validation then rejects them. The register reply handler,
     * the automatic login and the TURN_TO_MAIN branch all read these fields rather than the text
     * boxes.
     */
    private String phone = "";
    private String pass1 = "";
    private TextView mImageBack;
    private CheckBox mPasswordFirst = null;
    private CheckBox mPasswordSecond = null;
    private TextView mUserNameDelete = null;

    // targets for StartIntentActivity
    private static final int TURN_TO_LG = 1;
    private static final int TURN_TO_MAIN = 2;
    /**
     * StartIntentActivity handles this target exactly like TURN_TO_LG: it opens LoginActivity with
     * the same left-to-right animation.
     */
    private static final int TURN_TO_VALID = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        initTitleBar();
        
        initView();
        initLoading();
        
        // Starts the polling loop that enables or disables the register button; the runnable
        // reposts itself every 500 ms until onDestroy removes it.
        handler.post(runnable);
    }
    
    protected void onStart(){
        super.onStart();
        // The request-reply receiver is registered only between onStart and onStop, so a reply
        // broadcast while the activity is stopped is not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(ompselfopenmsg, 
                new IntentFilter("com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG"));
    }
    protected void onResume(){
        super.onResume();
    }
    protected void onPause(){
        super.onPause();
    }
    protected void onStop(){
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ompselfopenmsg);
    }
    protected void onDestroy(){
        super.onDestroy();
        // Stops the polling runnable and the code countdown so neither keeps touching this
        // activity's views after it is destroyed.
        handler.removeCallbacks(runnable);      
        if(null != timer_code){
            timer_code.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
        case R.id.btn_sendcode:
            String phoneNum = edit_phone.getText().toString();
            // The countdown and the SMS request are started together, so the button locks for the
            // countdown even when sendSms_getCode finds no network and sends nothing.
            if (Util.isVailable(phoneNum)) {
                new Send_YzmMessage().execute();
                sendSms_getCode(phoneNum);
                LogsManager.logsRecord("点击注册的获取验证码按钮", "UI -> SDK", "");
            }else{
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.btn_register:
            phone = edit_phone.getText().toString();
            String code = edit_code.getText().toString();
            pass1 = edit_pass1.getText().toString();
            String pass2 = edit_pass2.getText().toString();
            
            // The checks run in order and the first failure shows its toast and returns, so
            // register is reached only when all of them pass. For example, a 10-digit phone such
            // as "1380013800" stops at this first check, and a 5-character code stops at the next
            // one. The password rules live in Util.isNumberAndLetter.
            if(!Util.isVailable(phone) || phone.length() != 11){
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            
            if(!Util.isVailable(code) || code.length() != 6){
                Toast.makeText(this, "验证码输入有误", Toast.LENGTH_SHORT).show();
                return;
            }
            
            if(!Util.isVailable(pass1) || !Util.isNumberAndLetter(pass1)){
                Toast.makeText(this, "请输入6-16位字母数字组合密码", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // String.equals is case-sensitive, so "Abc123" and "abc123" count as different
            // passwords.
            if(!pass1.equals(pass2)){
                Toast.makeText(this, R.string.diffrentPass, Toast.LENGTH_SHORT).show();
                return;
            }
      
            register(phone,code,pass1);
            break;
        }
    }

    // back button in the title bar returns to the login screen
    private void initTitleBar(){
        mImageBack = (TextView) findViewById(R.id.regist_back);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartIntentActivity(TURN_TO_LG);
            }
        });
    }

    /**
     * The password toggles below refer to edit_pass1 and edit_pass2, which are assigned later in
     * this method; their callbacks run only after initView returns, so both fields are set by
     * then.
     */
    private void initView() {
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);

        // show/hide toggle for the first password field
        mPasswordFirst = (CheckBox) findViewById(R.id.regist_show_password_first);
        mPasswordFirst.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Switching the transformation between plain and masked text only changes how
                    // the text is shown. setSelection puts the cursor back at the end of the text
                    // afterwards.
                    edit_pass1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit_pass1.setSelection(edit_pass1.getText().length());
                } else {
                    edit_pass1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_pass1.setSelection(edit_pass1.getText().length());
                }
            }
        });
        // show/hide toggle for the second password field
        mPasswordSecond = (CheckBox) findViewById(R.id.regist_show_password_second);
        mPasswordSecond.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    edit_pass2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit_pass2.setSelection(edit_pass2.getText().length());
                } else {
                    edit_pass2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_pass2.setSelection(edit_pass2.getText().length());
                }
            }
        });
        // clears the phone number field
        mUserNameDelete = (TextView) findViewById(R.id.regist_name_delete);
        mUserNameDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field fires edit_phone's TextWatcher, which in turn hides this
                // clear button and disables the send-code button.
                String s = edit_phone.getText().toString();
                if (s != null && s.length() > 0){
                	edit_phone.setText("".toString());
                }
                
            }
        });

        // The send-code button starts disabled and grey; only the phone TextWatcher enables it,
        // once the field holds exactly 11 characters.
        btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
        btn_sendcode.setOnClickListener(this);
        btn_sendcode.setEnabled(false);
        btn_sendcode.setTextColor(0xFF666666);
        btn_sendcode
                .setBackgroundResource(R.drawable.btn_register_yanzhengma_press);

        edit_pass1 = (EditText) findViewById(R.id.edit_pass1);
        edit_pass2 = (EditText) findViewById(R.id.edit_pass2);

        // The filter runs on each inserted chunk. If any character is outside ASCII digits and
        // letters, it calls inputSpecialCharDialog and returns "", which drops the whole chunk;
        // returning null keeps the input unchanged. For example, pasting "ab#1" inserts nothing at
        // all, not just "ab1".
        edit_pass1.setFilters(new InputFilter[]{
                                new InputFilter() {
                                    @Override
                                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                        for (int i = start; i < end; i++) {
                                            String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                                            if (chars.indexOf(source.charAt(i)) < 0) {
                                                inputSpecialCharDialog();
                                                return "";
                                            }
                                        }
                                        return null;
                                    }
                                }
                            });

        // Same whitelist filter as the first password field, so both fields reject the same input.
        edit_pass2.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                            if (chars.indexOf(source.charAt(i)) < 0) {
                                inputSpecialCharDialog();
                                return "";
                            }
                        }
                        return null;
                    }
                }
            });

        // shows the first toggle only while the field has text
        edit_pass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if(text.length() > 0){
                    if (mPasswordFirst.getVisibility() == View.GONE){
                        mPasswordFirst.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mPasswordFirst.getVisibility() == View.VISIBLE){
                        mPasswordFirst.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // shows the second toggle only while the field has text
        edit_pass2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if(text.length() > 0){
                    if (mPasswordSecond.getVisibility() == View.GONE){
                        mPasswordSecond.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mPasswordSecond.getVisibility() == View.VISIBLE){
                        mPasswordSecond.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // After this initial state, only the polling runnable enables or disables the register
        // button; no TextWatcher changes it.
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        btn_register.setEnabled(false);
        btn_register.setBackgroundResource(R.drawable.btn_login_bg_unpress);

        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String text = s.toString();
                // shows the clear button only while the field has text
                if(text.length() > 0){
                    if (mUserNameDelete.getVisibility() == View.GONE){
                        mUserNameDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mUserNameDelete.getVisibility() == View.VISIBLE){
                        mUserNameDelete.setVisibility(View.GONE);
                    }
                }

                // Only a length of exactly 11 enables the button: 10 or 12 characters both disable
                // it. The content is not checked here.
                if(text.length() == 11){
                    btn_sendcode.setEnabled(true);
                    btn_sendcode.setTextColor(0xFFFFFFFF);
                    btn_sendcode.setBackgroundResource(R.drawable.btn_register_yanzhengma_unpress);
                }else {
                    btn_sendcode.setEnabled(false);
                    btn_sendcode.setTextColor(0xFF666666);
                    btn_sendcode.setBackgroundResource(R.drawable.btn_register_yanzhengma_press);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        //免打扰
        noRespLayout = (RelativeLayout) findViewById(R.id.rl5);
        noRespImage = (ImageView) findViewById(R.id.image5);
        // Each tap flips noResFlag and swaps the image to match. The flag starts true, and the
        // polling runnable enables registration only while it is true.
        noRespImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noResFlag = !noResFlag;
                
                if(noResFlag){
                    noRespImage.setImageResource(R.drawable.btn_noresp_press);
                }else{
                    noRespImage.setImageResource(R.drawable.btn_noresp_unpress);
                }
            }
        });
        noRespTxt = (TextView) findViewById(R.id.no_respon);
        // Tapping the text opens DisclaimerActivity on top of this screen, without finishing it.
        noRespTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_disclaimer = new Intent(RegisterActivity.this, 
                        DisclaimerActivity.class);    
                startActivity(intent_disclaimer);
            }
        });
    }
    
    
    /**
     * Holds the current countdown task; a new one is built on every successful send-code click.
     */
    private TimerTask task_code;
    /**
     * doInBackground does no work and just returns 1. The task only serves to run onPostExecute on
     * the UI thread, which starts the countdown after a pass through the background executor.
     */
    class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer>{
        @Override
        protected Integer doInBackground(Integer... params) {
            return 1;
        }
        @Override
        protected void onPostExecute(Integer result) {
            btn_sendcode.setEnabled(false);

            // Each tick hands its work to the UI thread. While time is above 0, the button stays
            // disabled and shows the reset label plus the seconds left; at 0 or below it restores
            // the normal label and cancels this TimerTask. time drops by one after either branch.
            // With time = 30, the first tick runs at once showing 30, and the tick about 30 s
            // later sees 0, re-enables the button and stops, leaving time at -1.
            task_code = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(time <=0){
                                btn_sendcode.setEnabled(true);
                                btn_sendcode.setText(getString(R.string.get_code));
                                btn_sendcode.setTextColor(0xFFFFFFFF);
                                btn_sendcode.setBackgroundResource(R.drawable.btn_register_yanzhengma_unpress);
                                cancel();                     
                            }else{                      
                                btn_sendcode.setEnabled(false);
                                btn_sendcode.setText(getString(R.string.VALIDATION_reset)+time);
                                btn_sendcode.setTextColor(0xFF666666);
                                btn_sendcode.setBackgroundResource(R.drawable.btn_register_yanzhengma_press);
                            }                       
                            time--;
                        }
                    });
                }
            };
            // Each countdown starts from 30, overriding the field's initial 60. Cancelling the old
            // timer ensures that only one countdown drives the button at a time.
            time = 30;
            if(null != timer_code){
                timer_code.cancel();
            }
            timer_code = new Timer();
            timer_code.schedule(task_code, 0, 1000);    
        }
    }

    
    /**
     * Runs on the main thread every 500 ms. The button is enabled only when all four fields pass
     * Util.isVailable and the noResFlag toggle is on; the stricter length and format checks happen
     * only in onClick.
     */
    private Runnable runnable = new Runnable() {
        public void run() {

            String phone  = edit_phone.getText().toString();
            String code   = edit_code.getText().toString();
            String pass1  = edit_pass1.getText().toString();
            String pass2  = edit_pass2.getText().toString();
            
            if (Util.isVailable(phone)
                    && Util.isVailable(code)
                    && Util.isVailable(pass1)
                    && Util.isVailable(pass2)
                    && noResFlag) {
                btn_register.setEnabled(true);
                btn_register
                    .setBackgroundResource(R.drawable.btn_login_bg_press);
            } else {
                btn_register.setEnabled(false);
                btn_register
                    .setBackgroundResource(R.drawable.btn_login_bg_unpress);
            }
            handler.postDelayed(this, 500);
        }
    };
    
    /**
     * The Handler is created while the activity is constructed, so it is bound to that thread's
     * looper, and the runnable runs there.
     */
    private Handler handler = new Handler();
    
    /**
     * Seconds left on the send-code countdown; onPostExecute sets it to 30 before scheduling, so
     * this 60 is never shown.
     */
    private int time = 60;
    private Timer timer_code;
    private Timer timer_login;
    private TimerTask task_login;
    
    /**
     * Post-incremented on each send, so the first request goes out with -1, the next with 0, and
     * so on.
     */
    private int sequence = -1;
    /**
     * At most one CaasOmp is held at a time: it is closed before a new request is created and
     * again when any reply arrives.
     */
    private CaasOmp caasOmp;
    private Button btn_left;
    private Button btn_right;
    
    /**
     * Starts true, so a user who never touches the toggle can still have the register button
     * enabled.
     */
    private boolean noResFlag = true;
    private RelativeLayout noRespLayout; 
    private ImageView noRespImage;
    private TextView noRespTxt;
    
    private Dialog loadingDialog = null;
    
    //加载dialog
    private void initLoading(){
        // The dialog can be dismissed with Back, and its cancel listener does nothing. Cancelling
        // only hides the spinner: the pending request keeps running and its reply is still
        // handled.
        loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
        loadingDialog.setContentView(R.layout.progressbar_large);
        loadingDialog.setCancelable(true);
        //设置cancel监听
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
    }
    
    private void showLoading(){
        // The isShowing checks make showLoading and closeLoading safe to call repeatedly, whatever
        // the dialog's current state.
        if(null != loadingDialog && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    
    private void closeLoading(){
        if(null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    
    //sdk
    private void sendSms_getCode(String phone) {
        // With no network, only a toast is shown and no request is built; the countdown started in
        // onClick still runs.
        if (!Util.IsNetworkAvailable(this)) {
            Toast.makeText(this, R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
        } else{
            JSONObject json = new JSONObject();
            try {
                // The number is sent with a +86 prefix, so "13800138000" becomes "+8613800138000".
                json.put("number", "+86"+phone);
                json.put("service", "register");
                json.put("sessionID", "sessionID");
                json.put("picCode", "picCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is set up through CaasOmpCfg's method type, URL and body before the CaasOmp is
            // created and sent. Both request types write to the same slots, so each call
            // overwrites the previous one.
            CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_METHOD_TYPE, CaasOmpCfg.EN_OMP_CFG_METHOD_POST);
            CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_URL, "/rest/videocall/smsCode?version=v1.0&app_key=CaaS_VideoCall_APP_KEY");
            CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_BODY, json.toString());      
            if(null != caasOmp){     
                caasOmp.close();
                caasOmp = null;
            }
            caasOmp = new CaasOmp();
            // REGISTER_GETCODE comes back as the business_type extra of the reply broadcast, which
            // is how ompselfopenmsg tells the two replies apart.
            caasOmp.sendSelfOpenMsg(REGISTER_GETCODE, sequence++);
        }
    }
    
    private void register(String phone, String smsCode, String pass) {
        if (!Util.IsNetworkAvailable(this)) {
            Toast.makeText(this, R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
        } else{
            // The spinner is shown only for registration, not for the code request; ompselfopenmsg
            // closes it when any reply arrives.
            showLoading();
            
            JSONObject json = new JSONObject();
            try {
                json.put("number", "+86"+phone);
                json.put("smsCode", smsCode);
                json.put("password", pass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_METHOD_TYPE, CaasOmpCfg.EN_OMP_CFG_METHOD_POST);
            CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_URL, "/rest/provision/videocall/appUser?version=v1.0&app_key=CaaS_VideoCall_APP_KEY");
            CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_BODY, json.toString());      
            if(null != caasOmp){     
                caasOmp.close();
                caasOmp = null;
            }
            caasOmp = new CaasOmp();
            caasOmp.sendSelfOpenMsg(REGISTER, sequence++);
        }
    }
    
    /**
     * Business type codes passed to sendSelfOpenMsg and read back from the reply's business_type
     * extra.
     */
    private final int REGISTER_GETCODE = 0x01;
    private final int REGISTER = 0x02;

    //openmsg
    private BroadcastReceiver ompselfopenmsg = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any reply closes the current CaasOmp, whichever request it answers.
            if(null != caasOmp){
                caasOmp.close();
                caasOmp = null;
            }
            
            closeLoading();
            
            // A missing result_code reads as 0 and a missing business_type as 0, which matches
            // neither request type.
            int iRetCode = intent.getIntExtra("result_code", 0);
            int BusiTyp = intent.getIntExtra("business_type", 0);
            String pcBodyValue = intent.getStringExtra("message_body");
            String resultcode = "";
            
            // Result code 6 is checked first, so a timeout for either request shows only this
            // toast and skips parsing the body.
            if(iRetCode == 6)
            {
                Toast.makeText(RegisterActivity.this, "连接超时", Toast.LENGTH_LONG).show();
            }
            else if(REGISTER_GETCODE == BusiTyp)
            {
                try {
                    // An empty body leaves resultcode as "", which is not "0", so Util.ErrToast
                    // receives "". A body without a "resultcode" key makes getString throw; the
                    // exception is only printed, so the user sees no toast and nothing is logged.
                    if(Util.isVailable(pcBodyValue))
                    {
                        JSONObject jsonobjec = new JSONObject(pcBodyValue);
                        if(jsonobjec != null && jsonobjec.getString("resultcode") != null)
                        {
                            resultcode = jsonobjec.getString("resultcode");
                        }
                    }
                    
                    if ("0".equals(resultcode)){
                        Toast.makeText(RegisterActivity.this, "已发送，请等待", Toast.LENGTH_LONG).show();
                    }else{
                        Util.ErrToast(resultcode,RegisterActivity.this, REGISTER_GETCODE);
                    }
                    
                    LogsManager.logsRecord("注册获取验证码时SDK返回状态", "SDK -> UI", "pcBodyValue = " + pcBodyValue + " resultcode = " + resultcode);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else 
            {
                try {
                    // Any business type other than REGISTER_GETCODE lands in this branch, but only
                    // REGISTER is processed; other types are ignored after the spinner closes. On
                    // "0", the login is reported with the phone number captured on click and the
                    // success dialog is shown.
                    if(REGISTER == BusiTyp && Util.isVailable(pcBodyValue))
                    {
                        JSONObject jsonobjec = new JSONObject(pcBodyValue);
                        if(jsonobjec != null && jsonobjec.getString("resultcode") != null)
                        {
                            resultcode = jsonobjec.getString("resultcode");
                            
                            if ("0".equals(resultcode)){
                                NetLogUtils.LogSubmit(RegisterActivity.this, phone,ModuleCode.MODULE_LOGIN);
                                showRegisterDialog();
                            }else{
                                Util.ErrToast(resultcode,RegisterActivity.this, REGISTER);
                            }
                            
                            LogsManager.logsRecord("注册获取验证码时SDK返回状态", "SDK -> UI", "pcBodyValue = " + pcBodyValue + "; resultcode = " + resultcode);
                        }
                    }                   
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }           
        }
    };
    
    /**
     * Confirming the dialog starts the automatic login. The status receiver is registered before
     * login is called, so a status sent while login runs is still received. A one-shot timer then
     * falls back to the login screen after LOGIN_TIMEOUT.
     */
    private void showRegisterDialog() {
        new AlertDialog.Builder(RegisterActivity.this)
        .setTitle(getString(R.string.warm_hint))
        .setMessage(getString(R.string.Register_success))
        .setPositiveButton(getString(R.string.sure),
            new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {//按下确认按钮之后
                    
                    showLoading();//显示progressbar
                    
                    LocalBroadcastManager.getInstance(RegisterActivity.this).registerReceiver(LoginStatusChangedReceiver, 
                        new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
                    
                    LoginManager.getInstance().login(phone, pass1);
                    
                    LogsManager.logsRecord("点击注册成功后跳转自动登录进入客户端", "UI -> SDK", "");

                    // This is a daemon timer, so it never keeps the process alive. The task posts
                    // its work to the UI thread.
                    timer_login = new Timer(true);
                    // falls back to the login screen if no status arrives in time
                    task_login = new TimerTask() {                      
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The status receiver cancels the task and sets task_login to
                                    // null. If a tick was already posted to the UI thread, it sees
                                    // null here and returns without navigating a second time.
                                    if(task_login == null){
                                        return;
                                    }
                                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(LoginStatusChangedReceiver);
                                    closeLoading();
                                    
                                    task_login.cancel();
                                    task_login = null;
                                    timer_login.cancel();
                                    
                                    StartIntentActivity(TURN_TO_LG);
                                }
                            });
                        }
                    };
                    // Runs once, 6000 ms after the dialog is confirmed, unless a handled status
                    // cancels it first.
                    timer_login.schedule(task_login, LOGIN_TIMEOUT);                
                    dialog.dismiss();                   
                }
            }).show();
    }
    
    //LoginStatusChanged
    private BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {              
            int new_status = intent.getIntExtra("new_status",-1);
            int reason = intent.getIntExtra("reason",-1);
            
            switch (new_status) {
            case 0:
            case 4:
                LoginManager.updateLoginStatus(RegisterActivity.this, "连接失败");
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(LoginStatusChangedReceiver);
                closeLoading();
                if(task_login!=null){
                    task_login.cancel();
                    task_login = null;
                    timer_login.cancel();
                }
                
                StartIntentActivity(TURN_TO_LG);
                LoginManager.getInstance().setLogin(false);
                break;
                
            case 1:       
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(LoginStatusChangedReceiver);
                closeLoading();
                if(task_login!=null){
                    task_login.cancel();
                    task_login = null;
                    timer_login.cancel();
                }
                
                StartIntentActivity(TURN_TO_MAIN);
                LoginManager.getInstance().setLogin(true);                
                break;
                
            case 2:     
                LoginManager.updateLoginStatus(RegisterActivity.this, LoginManager.mapReasonStringtoReasonCode(reason));
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(LoginStatusChangedReceiver);
                closeLoading();
                if(task_login!=null){
                    task_login.cancel();
                    task_login = null;
                    timer_login.cancel();
                }
                
                StartIntentActivity(TURN_TO_LG);
                LoginManager.getInstance().setLogin(false);
                break;

            default:
                break;
            }
            
            // Runs for every status, including unhandled ones, after the switch.
            LogApi.copyLastLog();
            LogsManager.logsRecord("注册时SDK返回状态", "SDK -> UI", "new_status = " + new_status + "; reason = " + reason);
        }
    };
    
    private final static long LOGIN_TIMEOUT = 6*1000;
    
    // opens the screen for the given target and closes this one
    private void StartIntentActivity(int intentType){
        // These default animations apply to TURN_TO_MAIN; the two login targets swap in the
        // reverse pair.
        int boundaryAnimation1 = R.anim.in_from_right;
        int boundaryAnimation2 = R.anim.out_from_left;
        switch(intentType){
            case TURN_TO_LG:
                boundaryAnimation1 = R.anim.in_from_left;
                boundaryAnimation2 = R.anim.out_from_right;
                Intent turnTo = new Intent(this, LoginActivity.class);
                startActivity(turnTo);
                overridePendingTransition(boundaryAnimation1, boundaryAnimation2);
                break;
            case TURN_TO_MAIN:
                // Before opening the main screen, the login is reported and the phone and pass1
                // captured at the register click are saved through LoginManager.
                NetLogUtils.LogSubmit(RegisterActivity.this, phone,ModuleCode.MODULE_LOGIN);
                
                LoginManager.getInstance().saveLoginDatas(RegisterActivity.this, phone, pass1);
                Intent toMain = new Intent(this, MainActivity.class);//跳转到主界面
                startActivity(toMain);
                overridePendingTransition(boundaryAnimation1, boundaryAnimation2);
                break;
            case TURN_TO_VALID:
                boundaryAnimation1 = R.anim.in_from_left;
                boundaryAnimation2 = R.anim.out_from_right;
                Intent turnToRL = new Intent(this, LoginActivity.class);//跳转回登录界面
                startActivity(turnToRL);
                overridePendingTransition(boundaryAnimation1, boundaryAnimation2);
                break;
            default:
                break;
        }
        // Runs for every target, including an unknown one, so this screen always closes even when
        // nothing new is started.
        finish();
    }
}
