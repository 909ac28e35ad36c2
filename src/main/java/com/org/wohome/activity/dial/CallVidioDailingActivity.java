/*
 * Screen shown while an outgoing call is being placed. onCreate reads the number, name and video
 * flag from the intent and shows the callee. It then starts the call through CallApi and keeps the
 * returned CallSession, which both local broadcast receivers compare against. Status broadcasts
 * either close the screen, offer a leave-message dialog, or hand over to an in-call screen; a type
 * change to 0 hands over to the audio in-call screen. Leaving by user action posts a notification
 * that reopens this activity; onDestroy cancels it and unregisters both receivers.
 */
package com.org.wohome.activity.dial;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

public class CallVidioDailingActivity extends BaseActivity {

    private String callNumber;
    private String callName;
    private TextView tv_called_names;
    private ImageView img_called_head;
    private Button btn_cancel, btn_mianti;
    private boolean isVideoCall;

    /**
     * Assigned in initCall before the receivers are registered, so their handlers can compare
     * against it without checking for null.
     */
    private CallSession callSession = null;
    /**
     * Stays null unless gotonotification ran; onDestroy cancels notification id 1 through it only
     * in that case.
     */
    private NotificationManager manager;
    private Notification notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calling_video_dialing);
        DialPageFragment.isrefreshLog = true;
        // getExtras must run before initView and initCall, which read the fields it fills. The
        // receivers are registered last, once callSession has been set.
        getExtras();
        initView();
        initCall();
        LocalBroadcastManager.getInstance(this).registerReceiver(callStatusChangedReceive,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(callTypeChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
    }

    /**
     * Any non-empty number replaces the passed call_name with a fresh contact lookup, so call_name
     * is kept only when the number is empty. A missing is_video_call reads as false, which makes
     * initCall place an audio call.
     */
    private void getExtras() {
        callNumber = getIntent().getStringExtra("call_number");
        callName = getIntent().getStringExtra("call_name");
        if (StringUtils.isUnEmpty(callNumber)) {
            callName = PhoneUtils.getUserNameByNumber(this, callNumber);
        }
        isVideoCall = getIntent().getBooleanExtra("is_video_call", false);
    }

    private void initView() {
        tv_called_names = (TextView) findViewById(R.id.tv_called_names);
        // The label falls back from the name to the number, and then to the Unknown_Number string.
        if (Util.isVailable(callName)) {
            tv_called_names.setText(callName);
        } else {
            if (Util.isVailable(callNumber)) {
                tv_called_names.setText(callNumber);
            } else {
                tv_called_names.setText(getString(R.string.Unknown_Number));
            }
        }

        img_called_head = (ImageView) findViewById(R.id.img_called_head);
        img_called_head.setImageResource(R.drawable.call_head_default_image1);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no session, or when initiation reported a nonzero error code, the screen
                // just closes. Otherwise terminate runs on a new thread and the screen stays open,
                // leaving its closing to the status broadcast handling.
                if (callSession == null) {
                    finish();
                } else if (callSession.getErrCode() != 0) {
                    finish();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callSession.terminate();
                        }
                    }).start();
                }
            }
        });

        btn_mianti = (Button) findViewById(R.id.btn_mianti);
        btn_mianti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the speakerphone relative to its current state, and the button background
                // is set to match the new state.
                AudioManager audioManamger = (AudioManager) getSystemService(AUDIO_SERVICE);
                boolean speakerState = !audioManamger.isSpeakerphoneOn();
                audioManamger.setSpeakerphoneOn(speakerState);
                if (speakerState) {
                    btn_mianti.setBackgroundResource(R.drawable.hand_free_press);
                } else {
                    btn_mianti.setBackgroundResource(R.drawable.hand_free);
                }
                LogsManager.logsRecord("点击静音", "UI -> SDK", " speakerState = " + speakerState);
            }
        });
    }

    /**
     * isVideoCall picks video or audio initiation. Error codes 1 to 4 each show their own long
     * toast and close the screen after a delay; any other code, including 0, keeps the screen open
     * to wait for status broadcasts.
     */
    private void initCall() {
        if (isVideoCall) {
            callSession = CallApi.initiateVideoCall(callNumber);
        } else {
            callSession = CallApi.initiateAudioCall(callNumber);
        }

        switch (callSession.getErrCode()) {
            case 1:
                Toast.makeText(getApplicationContext(), "呼叫失败", Toast.LENGTH_LONG).show();
                Exist();
                break;
            case 2:
                Toast.makeText(getApplicationContext(), "服务器连接异常", Toast.LENGTH_LONG).show();
                Exist();
                break;
            case 3:
                Toast.makeText(getApplicationContext(), "退出CS拨打", Toast.LENGTH_LONG).show();
                Exist();
                break;
            case 4:
                Toast.makeText(getApplicationContext(), "摄像头失败", Toast.LENGTH_LONG).show();
                Exist();
                break;
            default:
                break;
        }
    }

    /**
     * Finishes after 3000 ms, which keeps the screen up while the toast shows. The Handler is
     * created on the thread calling this method, which is the main thread when reached from
     * onCreate.
     */
    private void Exist() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            // A broadcast for any other session closes this screen too, including one carrying no
            // call_session extra, since equals then compares against null.
            if (!callSession.equals(session)) {
                finish();
                return;
            }
            int newStatus = intent.getIntExtra("new_status", 0);
            switch (newStatus) {
                case 0:
                    // Status 0 with an error code other than 404 offers to leave a message.
                    // Confirming opens MessageChatActivity for the number with a null
                    // GroupConversation and LeaveMessage set to true. Either button closes this
                    // screen; with code 404 nothing happens here.
                    if (session.getErrCode() != 404) {
                        CustomDialog.Builder builder_exit = new CustomDialog.Builder(
                                CallVidioDailingActivity.this);
                        builder_exit.setTitle(R.string.warm_hint);
                        builder_exit.setMessage(R.string.Message_Leave_hint);
                        builder_exit.setPositiveButton(getString(R.string.sure),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent_leave = new Intent(CallVidioDailingActivity.this,
                                                MessageChatActivity.class);
                                        GroupConversation groupConversation = null;
                                        intent_leave.putExtra("GroupConversation", groupConversation);
                                        intent_leave.putExtra("Number", callNumber);
                                        intent_leave.putExtra("LeaveMessage", true);
                                        startActivity(intent_leave);
                                        finish();
                                    }
                                });
                        builder_exit.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        builder_exit.create().show();
                    }
                    break;
                // Status 4 routes on the session type: type 0 goes to CallTalkingAudio, any other
                // type to CallTalkingVideo. No extras are passed to either screen.
                case 4: // 通话模式
                {
                    Intent intentTalking = new Intent();
                    if (session.getType() == 0) { // 音频
                        intentTalking.setClass(CallVidioDailingActivity.this, CallTalkingAudio.class);
                    } else {
                        intentTalking.setClass(CallVidioDailingActivity.this, CallTalkingVideo.class);
                    }
                    startActivity(intentTalking);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts only to broadcasts for this screen's own session, and only when the new type is 0,
     * switching to the audio in-call screen. A missing new_type reads as -1 and is ignored.
     */
    private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            if (callSession.equals(session)) {
                int newType = intent.getIntExtra("new_type", -1);
                if (newType == 0) {
                    Intent intent2 = new Intent(CallVidioDailingActivity.this, CallTalkingAudio.class);
                    startActivity(intent2);
                    finish();
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters both receivers added in onCreate and removes notification 1 if one was posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callStatusChangedReceive);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callTypeChangedReceiver);
        if (manager != null) {
            manager.cancel(1);
        }
    }

    /**
     * Returning false without calling super skips the activity's default key handling, so Back
     * does not close the dialing screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        gotonotification();

    }

    @SuppressWarnings("deprecation")
    private void gotonotification() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.app_logo, "通知", System.currentTimeMillis());
        Intent intent = new Intent(CallVidioDailingActivity.this, CallVidioDailingActivity.class);
        PendingIntent pendingintent = PendingIntent.getActivity(
                CallVidioDailingActivity.this, 0, intent, 0);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.setLatestEventInfo(CallVidioDailingActivity.this, "点击查看", "您正在视频通话",
                pendingintent);
        manager.notify(1, notification);

    }
}
