/*
 * Shows the details of one call-log entry or contact, passed in as Intent extras, and lets the
 * user call back by audio or video, delete it, or edit or add the contact. onCreate reads the
 * extras first, then finds the views, builds the bottom popup menu, and finally fills the views
 * and wires the buttons. This order matters because initView reads where, and the popup reads
 * delete, type and number. The delete extra sets the popup's mode: 1 works on a stored contact and
 * 2 on call-log records. Deleting or adding a friend finishes the activity, while editing comes
 * back through onActivityResult, which refreshes the shown name and number.
 */
package com.org.wohome.activity.dial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallLogApi;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.EditContactActivity;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactDetailsactivity extends BaseActivity {

    private Button btn_goback, btn_more, btn_call_audio, btn_call_video;
    private TextView tv_call_phonenum, tv_name, tv_jidinghe_phonenum,
            tv_what_begin, tv_whattime_hour, tv_duration, tv_whattype;
    private ImageView img_what_type;
    private RelativeLayout rl4;

    /**
     * Built once in initPopupWindow and shown again on each tap of btn_more.
     */
    private PopupWindow popup = null;
    private LinearLayout popup_Lagout;

    /**
     * format_year and format_hour stay null when Begintime is missing or empty, which is why
     * initControl checks them before setting text.
     */
    private String name, number, duration, begintime, format_year, format_hour;
    /**
     * type chooses the icon, the label and the call-log category to delete; where equal to 1000
     * hides rl4; delete chooses the popup mode (1 for a contact, 2 for call-log records).
     */
    private int type, where, delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        // 获取传参
        getExtra();
        // 初始化控件
        initView();
        // 弹出窗口
        initPopupWindow();
        // 监听事件
        initControl();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放
        if (null != tv_call_phonenum)
            tv_call_phonenum = null;
        if (null != tv_name)
            tv_name = null;
    }

    /**
     * 获取传参
     */
    private void getExtra() {
        // Each string extra falls back to "", so later StringUtils.isEmpty checks and setText
        // calls never receive null.
        name = getIntent().getStringExtra("Name");
        if (null == name)
            name = "";
        number = getIntent().getStringExtra("Number");
        if (null == number)
            number = "";
        duration = getIntent().getStringExtra("Duration");
        if (null == duration)
            duration = "";
        begintime = getIntent().getStringExtra("Begintime");
        if (null == begintime)
            begintime = "";
        // A missing Whattype gives 100, which matches none of 1, 2, 4 or 5, so the screen shows
        // the missed-call icon and label.
        type = getIntent().getIntExtra("Whattype", 100);
        where = getIntent().getIntExtra("where", 0);
        delete = getIntent().getIntExtra("delete", 0);
        /* 毫秒转换 */
        if (!StringUtils.isEmpty(begintime)) {
            // Begintime is read as milliseconds since the epoch in decimal text; a non-numeric
            // value makes Long.parseLong throw NumberFormatException here, during onCreate.
            long BeginTime = Long.parseLong(begintime);
            SimpleDateFormat dfs = new SimpleDateFormat(
                    getString(R.string.Date_Format_2));
            format_year = dfs.format(new Date(BeginTime));
            // Both formatters use the device's default time zone; for example, a Begintime of
            // "3600000" formats to "01:00" on a device set to UTC.
            SimpleDateFormat dfs2 = new SimpleDateFormat("HH:mm");
            format_hour = dfs2.format(new Date(BeginTime));
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btn_goback = (Button) findViewById(R.id.btn_goback);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_call_audio = (Button) findViewById(R.id.btn_call_audio);
        btn_call_video = (Button) findViewById(R.id.btn_call_video);

        tv_call_phonenum = (TextView) findViewById(R.id.tv_call_phonenum);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_jidinghe_phonenum = (TextView) findViewById(R.id.tv_jidinghe_phonenum);

        tv_what_begin = (TextView) findViewById(R.id.tv_what_begin);
        tv_whattime_hour = (TextView) findViewById(R.id.tv_whattime_hour);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_whattype = (TextView) findViewById(R.id.tv_whattype);

        img_what_type = (ImageView) findViewById(R.id.img_what_type);

        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        // This relies on getExtra having run first; otherwise where would still be 0 and rl4 would
        // always show.
        if (where == 1000) {
            rl4.setVisibility(View.GONE);
        }
    }

    /**
     * 监听事件
     */
    private void initControl() {
        // With an empty number all three views are cleared; otherwise both number views show the
        // formatted number, and tv_name shows the name looked up by number rather than the Name
        // extra.
        if (StringUtils.isEmpty(number)) {
            tv_jidinghe_phonenum.setText("");
            tv_call_phonenum.setText("");
            tv_name.setText("");
        } else {
            tv_jidinghe_phonenum.setText(PhoneUtils
                    .getReasonablePhoneNumber(number));
            tv_call_phonenum.setText(PhoneUtils.getReasonablePhoneNumber(number));
            tv_name.setText(PhoneUtils.getUserNameByNumber(this, number));
        }
        if (null != format_year) {
            tv_what_begin.setText(format_year);
        }
        if (null != format_hour) {
            tv_whattime_hour.setText(format_hour);
        }
        // The duration text is shown exactly as passed, with no formatting, and is "" when the
        // extra is absent.
        if (null != duration) {
            tv_duration.setText(duration);
        }
        // Types 5 and 2 share the calltype_out label and 4 and 1 share calltype_in; 5 and 4 use
        // the video drawables and 2 and 1 the audio ones; every other value is shown as missed.
        if (type == 5) {
            img_what_type.setBackgroundResource(R.drawable.video_calling);
            tv_whattype.setText(R.string.calltype_out);
        } else if (type == 4) {
            img_what_type.setBackgroundResource(R.drawable.video_called);
            tv_whattype.setText(R.string.calltype_in);
        } else if (type == 2) {
            img_what_type.setBackgroundResource(R.drawable.audio_calling);
            tv_whattype.setText(R.string.calltype_out);
        } else if (type == 1) {
            img_what_type.setBackgroundResource(R.drawable.audio_called);
            tv_whattype.setText(R.string.calltype_in);
        } else {
            img_what_type.setBackgroundResource(R.drawable.call_miss);
            tv_whattype.setText("未接");
        }
        /* 返回按钮监听事件 */
        btn_goback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /* 更多按钮监听事件 */
        btn_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        /* 电话按钮监听事件 */
        btn_call_audio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The call is placed only when Util.isVailable accepts the number; the name passed
                // along may be "" if no Name extra was given.
                if (Util.isVailable(number)) {
                    CallUtils.DialCallByAudio(ContactDetailsactivity.this, name,
                            number);
                }
            }
        });
        /* 视频按钮监听事件 */
        btn_call_video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isVailable(number)) {
                    CallUtils.DialCallByVideo(ContactDetailsactivity.this, name,
                            number);
                }
            }
        });

    }

    /**
     * 显示 PopupWindow 窗体
     */
    private void showPopupWindow() {
        // The slide-in animation starts on the inner container before the window is shown, and
        // every dismiss path clears it so the next show starts fresh.
        popup_Lagout.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.menu_in_bottom));
        // Anchors the popup to the bottom edge of the root view R.id.Layout with no offset; popup
        // must already have been built by initPopupWindow.
        popup.showAtLocation((View) findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化弹窗
     */
    private void initPopupWindow() {
        popup = new PopupWindow(this);
        View view = getLayoutInflater().inflate(
                R.layout.popupwindow_delete_contact, null);
        popup_Lagout = (LinearLayout) view.findViewById(R.id.popup_Lagout);

        popup.setWidth(LayoutParams.FILL_PARENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        // Setting a background together with focusable and outside-touchable lets a touch outside
        // the window, or the back key, dismiss the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        popup.setContentView(view);

        // parent is the outer layout of the popup content, so a tap anywhere on it outside the
        // buttons closes the menu.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);

        Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
        Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
        // In call-log mode the first item is relabelled, and the second item is hidden when the
        // number already belongs to a stored user; otherwise it offers to add a friend. In contact
        // mode both buttons keep their layout text.
        if (delete == 2) {
            btn_item_1.setText("删除此通话记录");
            if (PhoneUtils.isExistUserByNumber(this, number)) {
                btn_item_2.setVisibility(View.GONE);
            } else {
                btn_item_2.setText("添加为好友");
            }
        }
        Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);

        parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                popup_Lagout.clearAnimation();
            }
        });
        btn_item_1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Title and message stay empty when delete is neither 1 nor 2.
                String title = "", message = "";
                if (delete == 1) {
                    title = "删除联系人";
                    message = "确认删除此联系人吗?";
                } else if (delete == 2) {
                    title = "删除通话记录";
                    // The message uses the same grouping as the icon; for example, type 4 gives
                    // the incoming-record message.
                    if (type == 5 || type == 2) {
                        message = "确认删除此电话的呼出记录吗?";
                    } else if (type == 4 || type == 1) {
                        message = "确认删除此电话的呼入记录吗?";
                    } else {
                        message = "确认删除此电话的未接记录吗?";
                    }
                }

                Dialog dialog = new AlertDialog.Builder(
                        ContactDetailsactivity.this)
                        .setTitle(title)
                        .setIcon(R.drawable.default_photo_1)
                        .setMessage(message)
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Contact mode deletes the stored contact by number and
                                        // raises the refresh flags on HomePageFragment and
                                        // DialPageFragment.
                                        if (delete == 1) {
                                            DB_ContactManger.getInstance()
                                                    .delete(number);
                                            HomePageFragment.isrefresh = true;
                                            DialPageFragment.isrefreshFriend = true;
                                        } else if (delete == 2) {

                                            // 按通话类型选择删除类型：呼入 1，呼出 2，其他 3
                                            int delete_type;

                                            // For example, type 5 maps to delete_type 2, and a
                                            // missing Whattype (100) maps to 3.
                                            if (type == 2 || type == 5) {
                                                delete_type = 2;
                                            } else if (type == 1 || type == 4) {
                                                delete_type = 1;
                                            } else {
                                                delete_type = 3;
                                            }
                                            CallLogApi
                                                    .removeCalllogsByNumberAndType(
                                                            number, delete_type);
                                        }
                                        // The toast, the dismiss and finish run after either
                                        // branch, and also when delete is neither 1 nor 2, in
                                        // which case no delete call is made.
                                        Toast.makeText(getBaseContext(),
                                                "删除成功", Toast.LENGTH_SHORT)
                                                .show();
                                        popup.dismiss();
                                        popup_Lagout.clearAnimation();
                                        // 刷新通话界面数据
                                        DialPageFragment.isrefreshLog = true;
                                        finish();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Cancel closes the popup as well as the dialog, so the
                                        // user lands back on the details screen.
                                        popup.dismiss();
                                        popup_Lagout.clearAnimation();
                                    }
                                }).create();
                dialog.show();
            }
        });

        btn_item_2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Contact mode opens EditContactActivity with request code 1 and keeps this screen
                // open, so onActivityResult can receive the edited values.
                if (delete == 1) {
                    intent.setClass(ContactDetailsactivity.this,
                            EditContactActivity.class);
                    intent.putExtra("NAME5", name);
                    intent.putExtra("PHONE5", number);
                    startActivityForResult(intent, 1);
                    popup.dismiss();
                    popup_Lagout.clearAnimation();
                } else if (delete == 2) {
                    // Call-log mode hands the number to AddFriendActivity and then finishes, so
                    // returning does not show this screen again.
                    intent.setClass(ContactDetailsactivity.this,
                            AddFriendActivity.class);
                    intent.putExtra("Number", number);
                    startActivity(intent);
                    popup.dismiss();
                    popup_Lagout.clearAnimation();
                    finish();
                }
            }
        });
        btn_item_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                popup_Lagout.clearAnimation();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 (the edit launch) together with result code 3 is handled. Each extra
        // is applied only when present, so an edit can change the name, the number, or both.
        if (1 == requestCode && 3 == resultCode) {
            if (null != data && null != data.getStringExtra("name")) {
                name = data.getStringExtra("name");
                tv_name.setText(name);
            }
            if (null != data && null != data.getStringExtra("number")) {
                // Updating the number field means later calls and deletes use the new number;
                // tv_call_phonenum shows it as returned, without the formatting that initControl
                // applies.
                number = data.getStringExtra("number");
                tv_call_phonenum.setText(number);
            }
        }
    }
}
