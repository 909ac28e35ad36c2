/*
 * Shows one new friend's name and number, read from the intent extras "name" and "phone". From
 * this screen the user can start an audio or video call, or add the entry as a friend. onCreate
 * relies on its call order: initControl binds the views, initDatas fills the name and phone
 * fields, and only then does initTitleBar use phone to decide whether the add button is shown.
 * After a successful add, initTitleBar runs again so the button hides once the number exists.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.activity.home.Database.NewFriendDBManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 新的朋友详情
 */
public class NewFriendDetailsActivity extends BaseActivity {

    private TextView title;
    private Button btn_left;
    private Button btn_right;

    private TextView tv_name;
    private TextView tv_phone;
    private Button btn_call_audio;
    private Button btn_call_video;

    /**
     * Start as empty strings, but initDatas overwrites both with the intent extras, which may be
     * null.
     */
    private String name = "";
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_details);
        initControl();
        initDatas();
        initTitleBar();
    }

    private void initTitleBar() {
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.GONE);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CloseActivity();
                                        }
                                    }
        );

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setBackgroundResource(R.drawable.detail_add);
        // The add button is hidden when a user with this number already exists.
        if (PhoneUtils.isExistUserByNumber(NewFriendDetailsActivity.this, phone)) {
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new AlertDialog.Builder(NewFriendDetailsActivity.this).setTitle("添加好友").setIcon(R.drawable.default_photo_1).setMessage("确认添加好友吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checked again at confirm time, because the number may have been
                                // added since the button was shown.
                                if (PhoneUtils.isExistUserByNumber(NewFriendDetailsActivity.this, phone)) {
                                    Toast.makeText(NewFriendDetailsActivity.this, getString(R.string.not_repeated_add), Toast.LENGTH_SHORT).show();
                                } else if (Util.isVailable(name) && Util.isVailable(phone)) {
                                    NewFriendDBManager.AddFriend(NewFriendDetailsActivity.this, name, phone);
                                    Toast.makeText(getBaseContext(), "添加完成", Toast.LENGTH_SHORT).show();
                                    HomePageFragment.isrefresh = true;
                                    NewFriendDBManager.UpdataNewFriend(NewFriendDetailsActivity.this, phone, true);
                                    // Re-running initTitleBar hides the add button now that the
                                    // number exists; it also sets the click listeners again.
                                    initTitleBar();
                                } else {
                                    DebugLogs.Toast(NewFriendDetailsActivity.this, getString(R.string.add_failed));
                                }
                            }
                        }).setNegativeButton("取消", null).create();
                dialog.show();
            }
        });

    }

    private void initControl() {


        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        btn_call_audio = (Button) findViewById(R.id.btn_call_audio);
        btn_call_video = (Button) findViewById(R.id.btn_call_video);

        btn_call_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call starts only when phone passes Util.isVailable; name is passed as is and
                // may be null.
                if (Util.isVailable(phone)) {
                    CallUtils.DialCallByAudio(NewFriendDetailsActivity.this, name, phone);
                }
            }
        });

        btn_call_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isVailable(phone)) {
                    CallUtils.DialCallByVideo(NewFriendDetailsActivity.this, name, phone);
                }
            }
        });
    }


    private void initDatas() {


        name = this.getIntent().getStringExtra("name");
        phone = this.getIntent().getStringExtra("phone");

        // A null or empty extra shows as blank text; the field itself keeps whatever the intent
        // held.
        if (name != null && !name.equals("")) {
            tv_name.setText(name);
        } else {
            tv_name.setText("");
        }

        if (phone != null && !phone.equals("")) {
            tv_phone.setText(phone);
        } else {
            tv_phone.setText("");
        }

    }


    /**
     * Adds nothing beyond the superclass; the extras are read only once, in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 关闭Activity
     */
    private void CloseActivity() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }
}
