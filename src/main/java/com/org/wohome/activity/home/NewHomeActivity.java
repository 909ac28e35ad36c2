/*
 * Lets the user pick contacts from the local address book and store them as new home members, one
 * row each, in table "test1". initData loads the contacts and the existing members, then drops any
 * contact whose phone a member already has; showBoxList displays the rest. List clicks toggle
 * choice flags with no cap and update a "chosen/total" counter, and the confirm handler inserts
 * each chosen contact, raises MyHomeActivity's refresh flag and finishes.
 */
package com.org.wohome.activity.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.org.wohome.activity.TVbox.SynchronousFriendAdapter;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.MyHomeDBHelper;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建家庭页面
 */
public class NewHomeActivity extends BaseActivity {
    private Button btn_left;
    private Button btn_right;
    private TextView title;

    private TextView tv_sure;

    // 显示家庭列表
    private ListView home_list;

    /**
     * Created only in showBoxList when there are candidates; item clicks use it directly, relying
     * on the list being hidden otherwise.
     */
    private SynchronousFriendAdapter madapter;
    // 获取通讯录手机号
    private List<SynchronousContact> contactList = null;
    /**
     * Every stored member, read only to filter contactList.
     */
    private List<SynchronousContact> myHomeList = null;
    private List<SynchronousContact> synchronousList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_home);

        initTitleBar();

        // Must precede initControl, whose counter label reads contactList.size().
        initData();

        initControl();

        // Runs last because it needs home_list, which initControl assigns.
        showBoxList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        title = (TextView) findViewById(R.id.title);

        title.setText(getString(R.string.newly_build_home));

        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloseActivity();

            }
        });
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.cancel));
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloseActivity();
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        contactList = getMyFriendDatas(NewHomeActivity.this);
        myHomeList = getMyHomeDatas(NewHomeActivity.this);
        // 排除家庭冲已添加的手机
        if (contactList != null && myHomeList != null) {
            clearRepeatContact();
        }
    }

    /**
     * 清空重复的联系人
     */
    private void clearRepeatContact() {
        // Removes, in place, every contact whose phone matches a member's phone.
        for (int i = 0; i < contactList.size(); i++) {
            String contactPhone = "";

            if (contactList.get(i) != null && contactList.get(i).getPhone() != null
                    && !contactList.get(i).getPhone().equals("")) {
                contactPhone = contactList.get(i).getPhone();
            }
            // 将联系人中出现在家庭中的人删除
            for (int j = 0; j < myHomeList.size(); j++) {
                String homePhone = "";
                if (myHomeList.get(j) != null && myHomeList.get(j).getPhone() != null) {
                    homePhone = myHomeList.get(j).getPhone();
                }
                // Only phones are compared, names are ignored; a missing or empty phone counts as
                // "", so it matches a member stored with no phone.
                if (homePhone.equals(contactPhone)) {
                    contactList.remove(i);
                    // Steps back so the element that shifted into slot i is checked next rather
                    // than skipped.
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * 获取本地通讯录
     */
    private List<SynchronousContact> getMyFriendDatas(Context context) {
        // Wraps each stored contact in a new SynchronousContact, which carries the choice flag
        // used later.
        List<Contactcontact> friedDatasList = (List) DB_ContactManger.getInstance().query(null);
        List<SynchronousContact> mysynchronousList = new ArrayList<SynchronousContact>();
        for (Contactcontact contact : friedDatasList) {
            SynchronousContact synchronousContact = new SynchronousContact(contact);
            mysynchronousList.add(synchronousContact);
        }
        return mysynchronousList;
    }

    /**
     * 获取家庭数据
     * 
     * @param context
     * @return homeDatas
     */
    private List<SynchronousContact> getMyHomeDatas(Context context) {
        List<SynchronousContact> mysynchronousList = new ArrayList<SynchronousContact>();
        // Reads every row with no filter; rows are kept even when a column is null.
        Cursor cursor = MyHomeDBHelper.getInstance(context).query("test1", new String[] { "phone", "name" }, null,
                null);
        if (cursor.moveToFirst()) {
            boolean next = true;
            // Adds the current row, then advances until moveToNext reports no further row.
            while (next) {
                SynchronousContact contact = new SynchronousContact(cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("phone")), null);
                mysynchronousList.add(contact);
                next = cursor.moveToNext();
            }
        }
        cursor.close();
        return mysynchronousList;
    }

    private void initControl() {
        tv_sure = (TextView) findViewById(R.id.btn_Determine);
        // The total is the candidate count after filtering, so it excludes existing members.
        tv_sure.setText("添加(" + "0" + "/" + contactList.size() + ")");
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilds the selection from the choice flags before saving.
                if (synchronousList != null) {
                    synchronousList.clear();
                } else {
                    synchronousList = new ArrayList<SynchronousContact>();
                }
                if (contactList != null) {
                    for (int j = 0; j < contactList.size(); j++) {
                        if (contactList.get(j) != null) {
                            if (contactList.get(j).isChoice()) {
                                synchronousList.add(contactList.get(j));
                            }
                        }
                    }
                }
                if (synchronousList != null && synchronousList.size() > 0) {
                    for (int i = 0; i < synchronousList.size(); i++) {
                        String name = synchronousList.get(i).getName();
                        String number = synchronousList.get(i).getPhone();

                        // Inserts one new row per chosen contact with an empty photo, after the
                        // duplicates were already filtered out when the screen opened.
                        ContentValues values = new ContentValues();

                        values.put("name", name);
                        values.put("phone", number);
                        values.put("photo", "");
                        MyHomeDBHelper.getInstance(NewHomeActivity.this).insert("test1", values);
                    }

                    DebugLogs.Toast(NewHomeActivity.this, "添加完成");
                    MyHomeActivity.isrefresh = true;
                    finish();
                } else {
                    // Nothing chosen: shows a prompt and keeps the screen open without writing.
                    DebugLogs.Toast(NewHomeActivity.this, getString(R.string.Select_member));
                }
            }

        });

        home_list = (ListView) findViewById(R.id.home_list);
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View content, int position, long id) {
                // Toggles with no cap, unlike the group screen.
                boolean choicce = false;
                if (contactList != null && contactList.get(position) != null) {
                    choicce = contactList.get(position).isChoice();
                }
                contactList.get(position).setChoice(!choicce);
                if (synchronousList != null) {
                    synchronousList.clear();
                } else {
                    synchronousList = new ArrayList<SynchronousContact>();
                }
                if (contactList != null) {
                    for (int j = 0; j < contactList.size(); j++) {
                        if (contactList.get(j) != null) {
                            if (contactList.get(j).isChoice()) {
                                synchronousList.add(contactList.get(j));
                            }
                        }
                    }
                    if (synchronousList.size() > 0) {
                        // E.g. 2 chosen out of 7 candidates shows "添加(2/7)".
                        tv_sure.setText("添加(" + synchronousList.size() + "/" + contactList.size() + ")");
                    } else {
                        tv_sure.setText("添加(" + "0" + "/" + contactList.size() + ")");
                    }
                }

                // Passes the updated list back to the adapter after the flag change.
                madapter.RefreshContactList(contactList);

            }
        });

    }

    private void showBoxList() {
        // An empty list hides the view and leaves the adapter unset.
        if ((contactList != null) && (contactList.size() != 0)) {
            home_list.setVisibility(View.VISIBLE);

            if (madapter == null) {
                madapter = new SynchronousFriendAdapter(this, contactList);
                home_list.setAdapter(madapter);
            } else {
                madapter.RefreshContactList(contactList);
            }

        } else {
            home_list.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press closes the screen; false is returned for all keys.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            CloseActivity();
        }
        return false;
    }

    private void CloseActivity() {
        finish();
        // Follows finish so the closing transition uses these animations.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

}
