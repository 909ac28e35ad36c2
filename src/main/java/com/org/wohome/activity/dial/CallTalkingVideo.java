/*
 * Shows an ongoing video call for the foreground call session. The remote video surface fills the
 * screen, a small local preview sits in the top-right corner, and there is a bottom control menu
 * and a DTMF keypad popup. onCreate sets things up in a fixed order: popups, camera rotation,
 * video surfaces, SDK broadcast receivers, then a once-per-second duration timer; onDestroy tears
 * the same pieces down. Call events arrive as local broadcasts filtered to this session, and they
 * close the screen, hand over to the audio-call screen, reveal video surfaces or update the
 * network label and video size. Device orientation is folded into display-rotation quadrants and
 * turned into camera and render rotations for the SDK, while the height and width fields are
 * shared between the layout helpers and the resolution receiver.
 */
package com.org.wohome.activity.dial;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 正在视频通话中
 */
@SuppressLint("ResourceAsColor")
public class CallTalkingVideo extends BaseActivity implements OnClickListener {
    private static final String TAG = "CallTalkingVideo";

    /**
     * Half-width in degrees of each orientation band, and also the smallest sensor change that
     * counts as a new orientation.
     */
    private static final int ORIENTATION_SENSITIVITY = 45;

    private OrientationEventListener mOrientationListener = null;
    /**
     * Last sensor angle acted on; starting at 270 means a first reading within 45 degrees of 270
     * is ignored.
     */
    private int lastOrientation = 270;
    /**
     * Last display-rotation quadrant sent to the SDK; reused whenever the camera is switched or
     * started.
     */
    private int lastDisplayRotation = Surface.ROTATION_0;
    /**
     * Video height and width in pixels, where zero means unknown. They are written by
     * getLocalViewMetrics (from a surface's measured size) and by the resolution receiver, and
     * read by both layout helpers.
     */
    private int height = 0;
    private int width = 0;

    private NotificationManager manager;
    private Notification notification;
    private SurfaceView localVideoView;
    private SurfaceView remoteVideoView;
    private ViewGroup videoFrame;
    private TextView tv_howlong;
    private TextView tv_network;
    private TextView tv_phone;
    private ImageView img_mute, img_change;
    private Button btn_change;
    @SuppressWarnings("unused")
    private Button btn_cancel, btn_change_audio, btn_all_mute, btn_dial, btn_cancel_2, btn_delete;
    private Button btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_10, btn_11, btn_12, btn_setting;
    private Button btn_visibility;
    private Timer timer;
    /**
     * Mirrors the session mute state so the menu icon and the value passed to the audio screen
     * agree with it.
     */
    private boolean isMute = false;
    /**
     * Characters typed on the in-call keypad and shown in tv_phone; only btn_visibility clears
     * them.
     */
    private String phone = "";
    /**
     * Seconds since the call began, seeded from the session start time and incremented on the
     * timer thread.
     */
    private int callTime;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the timer can
     * touch views.
     */
    private Handler handler = new Handler();

    private PopupWindow popup = null;
    private PopupWindow popupdial = null;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private CallSession callSession;
    private boolean hasStoped = false;
    /**
     * Toggled on each camera switch, only to choose the switch icon.
     */
    private boolean isCamera = false;
    /**
     * False while the remote video fills the frame and the local preview is the corner view; true
     * after the two have been swapped.
     */
    private boolean isFrame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_videoing);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Every receiver and button dereferences callSession, so without a foreground session the
        // screen closes at once.
        callSession = CallApi.getForegroudCallSession();
        if (callSession == null) {
            finish();
            return;
        }
        // Starts unmuted; initPopWindow re-mutes afterwards if the launching intent asked for it,
        // so this call must come first.
        callSession.unMute();

        // createVideoView needs videoFrame from initViews, and the video views' click handlers
        // open popups built by the two init calls.
        initViews();
        initPopWindow();
        initPopWindowdial();
        setCameraRotateListener();
        setCameraRotate();
        createVideoView();
        registerReceivers();
        startCallTimeTask();

        // Tapping the small corner view swaps the two surfaces, and tapping the full-size one
        // opens the control menu; the remote view is the small one only while isFrame is true.
        remoteVideoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // changeVideoView receives the flag's value before the toggle, so the flag flips
                // only after the layout is rebuilt.
                if (isFrame) {
                    changeVideoView(isFrame);
                    isFrame = !isFrame;
                } else {
                    showPopupWindow();
                }
            }
        });
        localVideoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local view is the small one while isFrame is false.
                if (!isFrame) {
                    changeVideoView(isFrame);
                    isFrame = !isFrame;
                } else {
                    showPopupWindow();
                }
            }
        });
    }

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases in reverse of onCreate: receivers, the duration timer, the SDK video surfaces,
        // the orientation listener and finally the notification posted with id 1 by
        // gotonotification.
        unRegisterReceivers();
        stopCallTimeTask();
        destroyVideoView();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (null != timer) {
            timer.cancel();
        }
        if (manager != null) {
            manager.cancel(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so it can't leave the call screen; hanging up or an SDK status
        // change closes it instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onUserLeaveHint() {
        // Posts an in-call notification when the user leaves for another task, for example by
        // pressing home.
        super.onUserLeaveHint();
        gotonotification();
    }

    @Override
    public void onClick(View v) {
        // Handles the keypad popup's buttons. Each key sends one DTMF tone and appends the same
        // character to the on-screen string; btn_10 sends "*", btn_11 "0" and btn_12 "#", so the
        // mapping follows the keypad layout rather than the button number.
        switch (v.getId()) {
            case R.id.btn_1:
                callSession.sendDtmf("1");
                phone = phone + "1";
                tv_phone.setText(phone);
                break;
            case R.id.btn_2:
                callSession.sendDtmf("2");
                phone = phone + "2";
                tv_phone.setText(phone);
                break;
            case R.id.btn_3:
                callSession.sendDtmf("3");
                phone = phone + "3";
                tv_phone.setText(phone);
                break;
            case R.id.btn_4:
                callSession.sendDtmf("4");
                phone = phone + "4";
                tv_phone.setText(phone);
                break;
            case R.id.btn_5:
                callSession.sendDtmf("5");
                phone = phone + "5";
                tv_phone.setText(phone);
                break;
            case R.id.btn_6:
                callSession.sendDtmf("6");
                phone = phone + "6";
                tv_phone.setText(phone);
                break;
            case R.id.btn_7:
                callSession.sendDtmf("7");
                phone = phone + "7";
                tv_phone.setText(phone);
                break;
            case R.id.btn_8:
                callSession.sendDtmf("8");
                phone = phone + "8";
                tv_phone.setText(phone);
                break;
            case R.id.btn_9:
                callSession.sendDtmf("9");
                phone = phone + "9";
                tv_phone.setText(phone);
                break;
            case R.id.btn_10:
                callSession.sendDtmf("*");
                phone = phone + "*";
                tv_phone.setText(phone);
                break;
            case R.id.btn_11:
                callSession.sendDtmf("0");
                phone = phone + "0";
                tv_phone.setText(phone);
                break;
            case R.id.btn_12:
                callSession.sendDtmf("#");
                phone = phone + "#";
                tv_phone.setText(phone);
                break;
            case R.id.btn_cancel_2:
                if (popupdial != null) {
                    popupdial.dismiss();
                }
                // Hangs up from the keypad; closing the screen is left to the status receiver.
                callSession.terminate();
                break;

            case R.id.btn_visibility:
                if (popupdial != null) {
                    popupdial.dismiss();
                }
                // Hides the keypad and wipes the typed characters; the dismiss listener re-enables
                // the video views as well.
                localVideoView.setEnabled(true);
                remoteVideoView.setEnabled(true);
                phone = "";
                tv_phone.setText(phone);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化各控件
     */
    private void initViews() {
        videoFrame = (ViewGroup) findViewById(R.id.videoFrame);
        videoFrame.setBackgroundColor(Color.BLACK);

        CallUtils.WakeUpAndUnlock(this);
    }

    /**
     * 初始化PopWindow
     */
    private void initPopWindow() {
        // Builds the bottom control menu once. Its duration, network, mute and camera views are
        // kept in fields so the timer and receivers can update them even while the menu is hidden.
        popup = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.video_control, null);

        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with focusable and outside-touchable, lets a tap outside
        // or the back key dismiss the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        btn_change = (Button) view.findViewById(R.id.btn_change);
        tv_howlong = (TextView) view.findViewById(R.id.tv_howlong);
        tv_network = (TextView) view.findViewById(R.id.tv_network);
        img_mute = (ImageView) view.findViewById(R.id.img_mute);
        img_change = (ImageView) view.findViewById(R.id.img_change);
        btn_change_audio = (Button) view.findViewById(R.id.btn_change_audio);
        btn_all_mute = (Button) view.findViewById(R.id.btn_all_mute);
        btn_dial = (Button) view.findViewById(R.id.btn_dial);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
        rl1.setVisibility(View.VISIBLE);
        // Extra set by the screen switch in callTypeChangedReceiver; only the exact string "true"
        // starts this screen muted.
        final String isMuteState = getIntent().getStringExtra("isMuteState");

        // Tapping the menu's empty area closes it and stops the slide-in animation on rl1.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                rl1.clearAnimation();
            }
        });

        // With fewer than two cameras the switch button stays disabled for the whole screen.
        if (CallApi.getCameraCount() < 2) {
            btn_change.setEnabled(false);
        }

        btn_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is hidden during the switch and cameraSwitchedReceiver shows it
                // again. The rotation is recomputed because getCameraOrientation uses a different
                // formula for the front camera.
                if (CallApi.getCameraCount() >= 2) {
                    CallApi.switchCamera();
                    if (localVideoView != null) {
                        localVideoView.setVisibility(View.GONE);
                    }
                    int cameraRotate = getCameraOrientation(lastDisplayRotation);
                    CallApi.setCameraRotate(cameraRotate);

                    if (isCamera) {
                        img_change.setBackgroundResource(R.drawable.change_camera);
                    } else {
                        img_change.setBackgroundResource(R.drawable.change_camera_pass);
                    }

                    isCamera = !isCamera;
                    LogsManager.logsRecord("点击旋转摄像头", "UI -> UI", "isCamera = " + isCamera);
                }
            }
        });

        btn_change_audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests the downgrade; the screen changes when the SDK reports new_type 0
                // to callTypeChangedReceiver.
                callSession.removeVideo();
                LogsManager.logsRecord("视频转换到音频", "UI -> SDK", " ");
            }
        });

        if (isMuteState != null && !isMuteState.equals("") && isMuteState.equals("true")) {
            this.isMute = true;
            callSession.mute();
            img_mute.setBackgroundResource(R.drawable.mute_press);
        }

        btn_all_mute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the local flag first, then applies the new value to the session and the
                // icon.
                isMute = !isMute;
                if (isMute) {
                    callSession.mute();
                    img_mute.setBackgroundResource(R.drawable.mute_press);
                } else {
                    callSession.unMute();
                    img_mute.setBackgroundResource(R.drawable.mute);
                }
                LogsManager.logsRecord("点击静音", "UI -> SDK", " isMute = " + isMute);
            }
        });
        // 弹出拨号盘
        btn_dial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes the menu before opening the keypad so only one popup is shown at a time.
                if (popup != null) {
                    popup.dismiss();
                }
                showPopupWindowDial();
                // The video views are disabled while the keypad is up, so taps behind it neither
                // swap views nor open the menu. Closing the keypad in any way re-enables them.
                localVideoView.setEnabled(false);
                remoteVideoView.setEnabled(false);
            }
        });
        // 挂断电话
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
                // Hangs up; the status receiver finishes the screen when status 0 arrives.
                callSession.terminate();
            }
        });

    }

    /**
     * 拨号盘的PopWindow
     */
    private void initPopWindowdial() {
        // Keypad popup built once; all its buttons route to this activity's onClick.
        popupdial = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.dial_keyboard, null);
        popupdial.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupdial.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupdial.setBackgroundDrawable(new BitmapDrawable());
        popupdial.setFocusable(true);
        popupdial.setOutsideTouchable(true);
        popupdial.setContentView(view);
        popupdial.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The null checks let this run after destroyVideoView has cleared the fields.
                if (localVideoView != null) {
                    localVideoView.setEnabled(true);
                }
                if (remoteVideoView != null) {
                    remoteVideoView.setEnabled(true);
                }
            }
        });

        rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        btn_1 = (Button) view.findViewById(R.id.btn_1);
        btn_2 = (Button) view.findViewById(R.id.btn_2);
        btn_3 = (Button) view.findViewById(R.id.btn_3);
        btn_4 = (Button) view.findViewById(R.id.btn_4);
        btn_5 = (Button) view.findViewById(R.id.btn_5);
        btn_6 = (Button) view.findViewById(R.id.btn_6);
        btn_7 = (Button) view.findViewById(R.id.btn_7);
        btn_8 = (Button) view.findViewById(R.id.btn_8);
        btn_9 = (Button) view.findViewById(R.id.btn_9);
        btn_10 = (Button) view.findViewById(R.id.btn_10);
        btn_11 = (Button) view.findViewById(R.id.btn_11);
        btn_12 = (Button) view.findViewById(R.id.btn_12);
        btn_cancel_2 = (Button) view.findViewById(R.id.btn_cancel_2);
        btn_visibility = (Button) view.findViewById(R.id.btn_visibility);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_10.setOnClickListener(this);
        btn_11.setOnClickListener(this);
        btn_12.setOnClickListener(this);
        btn_cancel_2.setOnClickListener(this);
        btn_visibility.setOnClickListener(this);
    }

    /**
     * 弹出菜单窗口
     */
    private void showPopupWindow() {
        // Both popups slide in from the bottom, anchored to the root Layout view, with the
        // animation played on the popup's inner container.
        rl1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom));
        popup.showAtLocation((View) this.findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 弹出拨号盘
     */
    private void showPopupWindowDial() {
        rl2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom));
        popupdial.showAtLocation((View) this.findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * call here when start up preview to avoid rotated preview,and send camera rotate to CallApi to set correct rotate
     * of uploaded video;
     */
    private void setCameraRotate() {
        // Pushes the camera rotation for the display's current rotation; later changes come
        // through the orientation listener.
        final Display display = getWindowManager().getDefaultDisplay();
        int displayRotation = display.getRotation();
        int cameraRotate = getCameraOrientation(displayRotation);
        CallApi.setCameraRotate(cameraRotate);
    }

    /**
     * 创建视频画面
     */
    private void createVideoView() {
        // Each SDK surface is created only once. The remote one is added full-size underneath and
        // the local preview is drawn on top in the corner, then the session is told to render into
        // them.
        if (remoteVideoView == null) {
            remoteVideoView = CallApi.createRemoteVideoView(this);
            remoteVideoView.setZOrderMediaOverlay(false);
            videoFrame.addView(remoteVideoView, getRemoteViewMetrics());
        }

        if (localVideoView == null) {
            localVideoView = CallApi.createLocalVideoView(this);
            localVideoView.setZOrderOnTop(true);
            videoFrame.addView(localVideoView, getLocalViewMetrics(localVideoView));
        }

        callSession.showVideoWindow();
    }

    private void changeVideoView(boolean isFrame) {
        // Rebuilds videoFrame for a swap. A false argument moves the local view to full size
        // underneath and the remote view to the corner on top; a true argument restores the
        // original arrangement.
        videoFrame.removeAllViews();

        if (!isFrame) {
            if (null != localVideoView) {
                localVideoView.setZOrderMediaOverlay(false);
                videoFrame.addView(localVideoView, getRemoteViewMetrics());
            }

            videoFrame.bringChildToFront(remoteVideoView);

            if (null != remoteVideoView) {
                remoteVideoView.setZOrderOnTop(true);
                videoFrame.addView(remoteVideoView, getLocalViewMetrics(remoteVideoView));
                remoteVideoView.setVisibility(View.VISIBLE);
            }
        } else {
            // A zero-size placeholder surface is added at index 0, so the real surfaces follow it
            // in child order.
            videoFrame.addView(new SurfaceView(this), 0, new RelativeLayout.LayoutParams(0, 0));

            if (null != localVideoView) {
                localVideoView.setZOrderOnTop(true);
                videoFrame.addView(localVideoView, getLocalViewMetrics(localVideoView));
            }

            if (null != remoteVideoView) {
                remoteVideoView.setZOrderMediaOverlay(false);
                videoFrame.addView(remoteVideoView, getRemoteViewMetrics());

            }
            videoFrame.bringChildToFront(localVideoView);
        }

        LogsManager.logsRecord("点击本地与显示屏幕的切换", "UI -> UI", " ");
    }

    /**
     * 摧毁
     */
    private void destroyVideoView() {
        // Each surface is hidden, removed from the frame and handed back to the SDK. Its field is
        // then nulled so later calls and the keypad's dismiss listener see it as gone.
        if (localVideoView != null) {
            localVideoView.setVisibility(View.GONE);
            videoFrame.removeView(localVideoView);
            CallApi.deleteLocalVideoView(localVideoView);
            localVideoView = null;
        }

        if (remoteVideoView != null) {
            remoteVideoView.setVisibility(View.GONE);
            videoFrame.removeView(remoteVideoView);
            CallApi.deleteRemoteVideoView(remoteVideoView);
            remoteVideoView = null;
        }
    }

    /**
     * 开始通话时间
     */
    private void startCallTimeTask() {
        timer = new Timer();
        // Counts from the session's start time, so re-entering the screen continues the count. For
        // example, a call that began 65,400 ms ago starts at 65 and shows 66 after the first
        // one-second tick.
        callTime = (int) ((System.currentTimeMillis() - callSession.getOccurDate()) / 1000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                callTime++;
                // The TimerTask runs on the timer's own thread, so the text update is posted to
                // the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_howlong.setText(SysApi.PhoneUtils.getCallDurationTime(callTime));
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Full-size layout, vertically centred, at the full screen width. The height is the full
     * screen height, or a height scaled by the video size when that size is known and isFrame is
     * false; for example, screen width 1080 with width 480 and height 640 gives 1080 * 480 / 640 =
     * 810 px.
     */
    private RelativeLayout.LayoutParams getRemoteViewMetrics() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int heightPixels = wm.getDefaultDisplay().getHeight();
        int widthPixels = wm.getDefaultDisplay().getWidth();

        if (height > 0 && width > 0 && !isFrame) {
            heightPixels = widthPixels * width / height;
        }

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        return rp;
    }

    /**
     * Corner layout, pinned top-right at a quarter of the screen width. It first stores the given
     * surface's measured size in height and width, replacing any size from the resolution
     * receiver; the logging below reads both video views, so both must exist when this is called.
     */
    private RelativeLayout.LayoutParams getLocalViewMetrics(SurfaceView surfaceView) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int heightPixels = wm.getDefaultDisplay().getHeight();
        int widthPixels = wm.getDefaultDisplay().getWidth();

        height = surfaceView.getHeight(); // 获得当前surfaceView的高度
        width = surfaceView.getWidth(); // 获得当前surfaceView的宽度
        DebugLogs.d(TAG, "height = " + height + "; width = " + width);

        DebugLogs.d(TAG, "remoteVideoView ->  height = " + remoteVideoView.getHeight() + "; width = "
                + remoteVideoView.getWidth());

        DebugLogs.d(TAG, "localVideoView ->  height = " + localVideoView.getHeight() + "; width = "
                + localVideoView.getWidth());

        // On a 1080 x 1920 screen, a surface measured at 270 x 360 gives width 270 and height 270
        // * 270 / 360 = 202. An unmeasured 0 x 0 surface gives 270 x 384, a fifth of the screen
        // height.
        if (height > 0 && width > 0) {
            widthPixels = widthPixels / 4;
            heightPixels = widthPixels * width / height;
        } else {
            widthPixels = widthPixels / 4;
            heightPixels = heightPixels / 5;
        }

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return rp;
    }

    // dp –> px
    private int dp2px(int dp) {
        // Converts density-independent pixels using the current display density and truncates to
        // int; for example, 10 dp at density 2.0 gives 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    private void gotonotification() {

        /* 创建一个NotificationManager的引用 */
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        /* 定义通知栏展现的内容信息 */
        notification = new Notification(R.drawable.app_logo, "通知", System.currentTimeMillis());

        /* 定义下拉通知栏时要展现的内容信息 */
        Intent notificationIntent = new Intent(CallTalkingVideo.this, CallTalkingVideo.class);

        // Tapping the notification reopens this activity. FLAG_AUTO_CANCEL removes it on tap, and
        // id 1 lets onDestroy cancel it.
        PendingIntent contentItent = PendingIntent.getActivity(CallTalkingVideo.this, 0, notificationIntent, 0);

        /* 用上面的属性初始化Notification对象 */
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.setLatestEventInfo(CallTalkingVideo.this, "点击查看", "您正在视频通话", contentItent);

        /* 把Notification传递给NotificationManager */
        manager.notify(1, notification);
    }

    private void stopCallTimeTask() {
        // Nulling the field makes a second call do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setCameraRotateListener() {
        // Feeds each known sensor angle into orientationChanged. ORIENTATION_UNKNOWN (device lying
        // flat) is skipped, so the last rotation stays in force.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                orientationChanged(orientation);
            }
        };
        // Without a usable sensor, only the rotation set by setCameraRotate applies.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            LogApi.e("V2OIP", "OrientationEventListener enable failed!!");
        }
    }

    /**
     * Turns a raw angle into a display-rotation quadrant and sends a new camera rotation only when
     * the quadrant changes. Readings within 45 degrees of the last accepted one are dropped,
     * including across 0 when the new value is the larger; for example, last 10 and new 350 gives
     * |350 - 10 - 360| = 20, which is ignored.
     */
    private void orientationChanged(int orientation) {
        int displayRotation = Surface.ROTATION_0;
        if ((Math.abs(orientation - lastOrientation) < ORIENTATION_SENSITIVITY)
                || (Math.abs(orientation - lastOrientation - 360) < ORIENTATION_SENSITIVITY)) {
            return;
        }
        lastOrientation = orientation;

        // Bands: below 45 or above 315 is ROTATION_0, 45 to 135 is ROTATION_90, 136 to 225 is
        // ROTATION_180 and 226 to 315 is ROTATION_270. A boundary such as 135 falls to the first
        // test that matches.
        if (orientation < ORIENTATION_SENSITIVITY || 360 - orientation < ORIENTATION_SENSITIVITY) {
            displayRotation = Surface.ROTATION_0;
        } else if (Math.abs(orientation - 90) <= ORIENTATION_SENSITIVITY) {
            displayRotation = Surface.ROTATION_90;
        } else if (Math.abs(orientation - 180) <= ORIENTATION_SENSITIVITY) {
            displayRotation = Surface.ROTATION_180;
        } else if (Math.abs(orientation - 270) <= ORIENTATION_SENSITIVITY) {
            displayRotation = Surface.ROTATION_270;
        } else {
            // default is portrait
            LogApi.e("V2OIP", "orientationChanged get wrong orientation:" + orientation
                    + ", getCameraOrientation with default displayRotation 0");
            // Any other angle resets the remembered quadrant to portrait without notifying the
            // SDK.
            displayRotation = Surface.ROTATION_0;
            lastDisplayRotation = displayRotation;
            return;
        }

        if (lastDisplayRotation != displayRotation) {
            lastDisplayRotation = displayRotation;
            CallApi.setCameraRotate(getCameraOrientation(lastDisplayRotation));
        }
    }

    /**
     * Maps a display rotation to the camera rotation for the SDK and, as a side effect, sets the
     * render rotation. Camera index 0 is treated as front only when at least two cameras exist; a
     * single camera always uses the back formula.
     */
    private int getCameraOrientation(int displayRotation) {
        boolean isFrontCamera = false;
        int cameraDefaultRotate = 0;
        int consumeRotate = 0;
        if (CallApi.getCameraCount() < 2) {
            LogApi.d("V2OIP", "getCameraOrientation getCameraCount " + CallApi.getCameraCount());
            isFrontCamera = false;
        } else if (CallApi.getCamera() == 0) {
            isFrontCamera = true;
        }
        cameraDefaultRotate = CallApi.getCameraRotate();
        switch (displayRotation) {
            case Surface.ROTATION_0:
                consumeRotate = 0;
                break;
            case Surface.ROTATION_90:
                consumeRotate = 270;
                break;
            case Surface.ROTATION_180:
                consumeRotate = 180;
                break;
            case Surface.ROTATION_270:
                consumeRotate = 90;
                break;
            default:
                // An unexpected value leaves consumeRotate at 0.
                LogApi.e("V2OIP", "getCameraOrientation wrong displayRotation " + displayRotation);
        }
        CallApi.setVideoRenderRotate(consumeRotate);
        int result;
        // With a default camera rotation of 270 and ROTATION_90 (consumeRotate 270), the front
        // camera gives (270 + 270) % 360 = 180 and the back camera gives (270 + 360 - 270) % 360 =
        // 0. The added 360 keeps the back result non-negative.
        if (isFrontCamera) {
            result = (cameraDefaultRotate + consumeRotate) % 360;
        } else {
            result = (cameraDefaultRotate + 360 - consumeRotate) % 360;
        }

        return result;

    }

    private void registerReceivers() {
        // Every receiver uses LocalBroadcastManager on the application context, and
        // unRegisterReceivers mirrors this list one to one.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(remoteVideoStreamArrivedReceiver,
                new IntentFilter("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cameraSwitchedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cameraStartedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_STARTED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callQosReportReceiver,
                new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callEncoderesolutionReceiver,
                new IntentFilter("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE"));
    }

    private void unRegisterReceivers() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(remoteVideoStreamArrivedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraSwitchedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraStartedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callQosReportReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callEncoderesolutionReceiver);
    }

    private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession changedSession = (CallSession) intent.getSerializableExtra("call_session");

            // Each receiver ignores broadcasts for other sessions by comparing against the session
            // taken in onCreate.
            if (!callSession.equals(changedSession)) {
                /* not current session */
                return;
            }

            // Status 0 closes both popups and then finishes the screen, and a broadcast without
            // new_status also reads as 0; other statuses are ignored.
            int newStatus = intent.getIntExtra("new_status", 0);
            switch (newStatus) {
                case 0:

                    if (popup != null) {
                        popup.dismiss();
                    }
                    if (popupdial != null) {
                        popupdial.dismiss();
                    }
                    finish();
                    break;
            }
        }
    };

    private BroadcastReceiver remoteVideoStreamArrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession changedSession = (CallSession) intent.getSerializableExtra("call_session");

            if (!callSession.equals(changedSession)) {
                /* not current session */
                return;
            }

            // Reveals the remote surface once its stream has arrived.
            remoteVideoView.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession changedSession = (CallSession) intent.getSerializableExtra("call_session");

            if (!callSession.equals(changedSession)) {
                /* not current session */
                return;
            }

            // Type 0 hands the call to CallTalkingAudio, passing the mute state as the string
            // extra that screen's counterpart reads, and then closes this screen. A missing
            // new_type reads as -1 and is ignored.
            int newType = intent.getIntExtra("new_type", -1);
            if (newType == 0) {
                Intent gototalking = new Intent(CallTalkingVideo.this, CallTalkingAudio.class);

                String isMuteState = isMute ? "true" : "false";
                gototalking.putExtra("isMuteState", isMuteState);
                startActivity(gototalking);

                if (popup != null) {
                    popup.dismiss();
                }
                if (popupdial != null) {
                    popupdial.dismiss();
                }
                finish();
            }
        }
    };

    private BroadcastReceiver cameraStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            if (!callSession.equals(session)) {
                /* not current session */
                return;
            }

            // Reapplies the rotation for the last known quadrant now that the camera is running,
            // then shows the preview above the remote surface.
            int cameraRotate = getCameraOrientation(lastDisplayRotation);
            CallApi.setCameraRotate(cameraRotate);

            localVideoView.setVisibility(View.VISIBLE);
            videoFrame.bringChildToFront(localVideoView);
        }
    };

    private BroadcastReceiver cameraSwitchedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            if (!callSession.equals(session)) {
                /* not current session */
                return;
            }

            // Completes a switch started by btn_change by showing the hidden preview again.
            localVideoView.setVisibility(View.VISIBLE);
            btn_change.setEnabled(true);
        }
    };

    // 更改状态
    private BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            if (!callSession.equals(session)) {
                // not this session
                return;
            }

            // A missing call_qos reads as 1; values other than 0, 1 and 2 leave the label
            // unchanged.
            int qos = intent.getIntExtra("call_qos", 1);
            switch (qos) {
                case 0:
                    tv_network.setText("网络信号好");
                    break;
                case 1:
                    tv_network.setText("网络信号一般");
                    break;
                case 2:
                    tv_network.setText("网络信号差");
                    break;
            }
        }
    };

    private BroadcastReceiver callEncoderesolutionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");

            if (!callSession.equals(session)) {
                // not this session
                return;
            }

            // Logs the previous size, then stores the new encode resolution. Nothing is laid out
            // again here, so the new size only affects the next layout computed by the helpers,
            // and getLocalViewMetrics overwrites it with a measured size.
            DebugLogs.d(TAG, "callEncoderesolutionReceiver ->  height = " + height + "; width = " + width);

            height = intent.getIntExtra("video_height", 0);
            width = intent.getIntExtra("video_width", 0);
        }
    };

}
