/*
 * Lets the user pick contacts from the local address book and add them to one named group whose
 * members are stored as five name/number column pairs in a single row of table "test2". initData
 * builds the candidate list from the contact database and drops anyone already in that group;
 * showBoxList sorts and shows the candidates; the list click handler toggles choice flags while
 * capping the total at five; the confirm handler appends the chosen contacts to
 * GroupInformationActivity's shared static list, pads it to five entries and writes it back to the
 * group row.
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
import android.widget.Toast;

import com.org.wohome.activity.TVbox.SynchronousFriendAdapter;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.GroupContactcontact;
import com.org.wohome.activity.home.Database.MyGroupDBHelper;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 添加群组成员页面
 */
public class NewGroupMemberActivity extends BaseActivity {
    private Button btn_left;
    private Button btn_right;
    private TextView title;

    // 显示家庭列表
    private ListView home_list;

    /**
     * Created once in showBoxList and only when there are candidates; the item click handler calls
     * it unconditionally, which works because the list is hidden when no adapter exists.
     */
    private SynchronousFriendAdapter madapter;
    private TextView tv_Determine;
    // 获取通讯录手机号
    private List<SynchronousContact> contactList = null;

    /**
     * Members already in the group, read from its database row; used only to filter contactList.
     */
    private List<SynchronousContact> myHomeList = null;
    /**
     * Scratch list of chosen contacts, rebuilt from the choice flags in each handler rather than
     * kept in step with them.
     */
    private List<SynchronousContact> synchronousList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_home);

        initTitleBar();

        // Must run before initControl and showBoxList, since both read contactList.
        initData();

        // Must run before showBoxList, because it is where home_list is assigned and showBoxList
        // sets its visibility and adapter.
        initControl();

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

        title.setText(getString(R.string.add_build));

        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloseActivity();

            }
        });
        // Relabelled as cancel but wired to the same close action as the left button.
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
        contactList = getMyFriendDatas(NewGroupMemberActivity.this);
        myHomeList = getMyHomeDatas(NewGroupMemberActivity.this);
        // 排除家庭冲已添加的手机
        if (contactList != null && myHomeList != null) {
            // Each contact is removed when both its name and its phone equal those of some member;
            // e.g. contacts [A, B, C] with B in the group become [A, C].
            for (int i = 0; i < contactList.size(); i++) {
                String contactName = "";
                String contactPhone = "";

                // A null or empty name or phone is treated as "", so a contact missing a field can
                // still match a member missing the same field.
                if (contactList.get(i) != null && contactList.get(i).getName() != null
                        && !contactList.get(i).getName().equals("")) {
                    contactName = contactList.get(i).getName();
                }
                if (contactList.get(i) != null && contactList.get(i).getPhone() != null
                        && !contactList.get(i).getPhone().equals("")) {
                    contactPhone = contactList.get(i).getPhone();
                }
                // 将联系人中出现在家庭中的人删除
                for (int j = 0; j < myHomeList.size(); j++) {
                    String homeName = "";
                    String homePhone = "";
                    if (myHomeList.get(j) != null && myHomeList.get(j).getName() != null) {
                        homeName = myHomeList.get(j).getName();
                    }
                    if (myHomeList.get(j) != null && myHomeList.get(j).getPhone() != null) {
                        homePhone = myHomeList.get(j).getPhone();
                    }
                    if (homeName.equals(contactName) && homePhone.equals(contactPhone)) {
                        contactList.remove(i);
                        // Stepping back keeps the index on the element that shifted into slot i:
                        // after removing B at i = 1, i becomes 0, the loop raises it to 1 and C is
                        // checked next.
                        i--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取本地通讯录
     */
    private List<SynchronousContact> getMyFriendDatas(Context context) {
        // Every stored contact is wrapped in a new SynchronousContact, so the choice flags set
        // later live on these wrappers only.
        List<Contactcontact> friedDatasList = (List) DB_ContactManger.getInstance().query(null);
        List<SynchronousContact> mysynchronousList = new ArrayList<SynchronousContact>();
        for (Contactcontact contact : friedDatasList) {
            SynchronousContact synchronousContact = new SynchronousContact(contact);
            mysynchronousList.add(synchronousContact);
        }
        return mysynchronousList;
    }

    private List<SynchronousContact> getMyHomeDatas(Context context) {
        List<SynchronousContact> mysynchronousList = new ArrayList<SynchronousContact>();
        // Selects the row whose group_name equals the NAME_22 extra; only the first matching row
        // is read, and no match gives an empty list.
        Cursor cursor = MyGroupDBHelper.getInstance(NewGroupMemberActivity.this).query("test2", null, "group_name = ?",
                new String[] { getIntent().getStringExtra("NAME_22") });
        if (cursor.moveToFirst()) {

            // All five name/number columns are read and trimmed before any of them is checked.
            String home_name1 = cursor.getString(cursor.getColumnIndex("name1")).trim();
            String home_phone1 = cursor.getString(cursor.getColumnIndex("number1")).trim();

            String home_name2 = cursor.getString(cursor.getColumnIndex("name2")).trim();
            String home_phone2 = cursor.getString(cursor.getColumnIndex("number2")).trim();

            String home_name3 = cursor.getString(cursor.getColumnIndex("name3")).trim();
            String home_phone3 = cursor.getString(cursor.getColumnIndex("number3")).trim();

            String home_name4 = cursor.getString(cursor.getColumnIndex("name4")).trim();
            String home_phone4 = cursor.getString(cursor.getColumnIndex("number4")).trim();

            String home_name5 = cursor.getString(cursor.getColumnIndex("name5")).trim();
            String home_phone5 = cursor.getString(cursor.getColumnIndex("number5")).trim();

            // A slot becomes a member only when both its name and its number are non-empty, so the
            // result holds zero to five entries in slot order.
            if (home_name1 != null && !home_name1.equals("")) {
                if (home_phone1 != null && !home_phone1.equals("")) {
                    SynchronousContact synchronousContact = new SynchronousContact(home_name1, home_phone1, null);
                    mysynchronousList.add(synchronousContact);
                }
            }
            if (home_name2 != null && !home_name2.equals("")) {
                if (home_phone2 != null && !home_phone2.equals("")) {
                    SynchronousContact synchronousContact = new SynchronousContact(home_name2, home_phone2, null);
                    mysynchronousList.add(synchronousContact);
                }
            }
            if (home_name3 != null && !home_name3.equals("")) {
                if (home_phone3 != null && !home_phone3.equals("")) {
                    SynchronousContact synchronousContact = new SynchronousContact(home_name3, home_phone3, null);
                    mysynchronousList.add(synchronousContact);
                }
            }
            if (home_name4 != null && !home_name4.equals("")) {
                if (home_phone4 != null && !home_phone4.equals("")) {
                    SynchronousContact synchronousContact = new SynchronousContact(home_name4, home_phone4, null);
                    mysynchronousList.add(synchronousContact);
                }
            }
            if (home_name5 != null && !home_name5.equals("")) {
                if (home_phone5 != null && !home_phone5.equals("")) {
                    SynchronousContact synchronousContact = new SynchronousContact(home_name5, home_phone5, null);
                    mysynchronousList.add(synchronousContact);
                }
            }

        }
        // Closed on both paths, whether or not a row was found.
        cursor.close();
        return mysynchronousList;
    }

    private void initControl() {
        tv_Determine = (TextView) findViewById(R.id.btn_Determine);

        // The Size extra is treated as the number of slots the group already fills; it is the base
        // of the counter and of the selection cap below.
        int mysize = getIntent().getIntExtra("Size", 0);
        tv_Determine.setText("添加(" + mysize + "/5)");
        tv_Determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collects the currently chosen contacts from their flags; nothing else records
                // the selection.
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
                        GroupContactcontact contact = new GroupContactcontact(name, number);
                        // Appended after whatever the shared static list already holds, so earlier
                        // entries keep the lower-numbered columns.
                        GroupInformationActivity.acontact.add(contact);
                    }
                    int acontact_size = GroupInformationActivity.acontact.size();
                    // Pads the list to five with empty pairs so indices 0 to 4 exist: 3 entries
                    // plus 1 added gives 4, so one empty pair is added; with 5 or more the loop
                    // does not run.
                    int num = 5 - acontact_size;
                    for (int i = 0; i < num; i++) {
                        GroupContactcontact cc = new GroupContactcontact("", "");
                        GroupInformationActivity.acontact.add(cc);
                    }
                    ContentValues values = new ContentValues();
                    // Only the first five entries are written, entry k going to name(k+1) and
                    // number(k+1).
                    values.put("name1", GroupInformationActivity.acontact.get(0).getName());
                    values.put("name2", GroupInformationActivity.acontact.get(1).getName());
                    values.put("name3", GroupInformationActivity.acontact.get(2).getName());
                    values.put("name4", GroupInformationActivity.acontact.get(3).getName());
                    values.put("name5", GroupInformationActivity.acontact.get(4).getName());
                    values.put("number1", GroupInformationActivity.acontact.get(0).getNumber());
                    values.put("number2", GroupInformationActivity.acontact.get(1).getNumber());
                    values.put("number3", GroupInformationActivity.acontact.get(2).getNumber());
                    values.put("number4", GroupInformationActivity.acontact.get(3).getNumber());
                    values.put("number5", GroupInformationActivity.acontact.get(4).getNumber());
                    // Rewrites all ten member columns of the group's row, matched on the trimmed
                    // NAME_22 extra.
                    MyGroupDBHelper.getInstance(NewGroupMemberActivity.this).update("test2", values,
                            "group_name = ?",
                            new String[] { getIntent().getStringExtra("NAME_22").trim() });
                    Toast.makeText(getBaseContext(), "添加完成", Toast.LENGTH_SHORT).show();
                    GroupInformationActivity.isrefresh = true;
                    finish();
                } else {
                    // With nothing chosen the activity stays open and the database is left
                    // untouched.
                    DebugLogs.Toast(NewGroupMemberActivity.this, getString(R.string.Select_member));
                }

            }

        });

        home_list = (ListView) findViewById(R.id.home_list);
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View content, int position, long id) {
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
                boolean choicce = false;
                int count = 0;
                // Counts flags before this click is applied.
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).isChoice() == true) {
                        count++;
                    }
                }

                // 已选数量达到上限时只允许取消选择
                int size = 5 - count;
                // Once the cap is reached the clicked item is only cleared, never set: with Size 3
                // and 2 already chosen, 5 - 2 = 3 <= 3, so a third pick is refused while
                // unchecking still works; with 1 chosen, 4 > 3 and the flag toggles.
                if (size <= getIntent().getIntExtra("Size", 0)) {
                    contactList.get(position).setChoice(false);
                } else {
                    if (contactList != null && contactList.get(position) != null) {
                        choicce = contactList.get(position).isChoice();
                    }
                    contactList.get(position).setChoice(!choicce);
                }

                // Rebuilt again because the flag just changed, so the counter reflects this click.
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
                        int size2 = synchronousList.size();
                        // Shows already-filled slots plus new picks, e.g. Size 3 with 1 chosen
                        // reads "添加(4/5)".
                        size2 += getIntent().getIntExtra("Size", 0);
                        tv_Determine.setText("添加(" + size2 + "/5)");
                    } else {
                        tv_Determine.setText("添加(" + getIntent().getIntExtra("Size", 0) + "/5)");
                    }

                }
                // Hands the same list back to the adapter after its flags changed.
                madapter.RefreshContactList(contactList);
            }
        });

    }

    private void showBoxList() {
        // An empty or missing candidate list hides the view and creates no adapter.
        if ((contactList != null) && (contactList.size() != 0)) {
            home_list.setVisibility(View.VISIBLE);
            // Any exception from sorting is swallowed and the list is shown in whatever order it
            // then has.
            try {
                // Orders by first letter ascending with "#" entries last: ["#", "B", "A"] becomes
                // ["A", "B", "#"].
                Collections.sort(contactList, new Comparator<Contactcontact>() {
                    @Override
                    public int compare(Contactcontact lhs, Contactcontact rhs) {
                        {
                            if (lhs.getFirstLetter().equals("#")) {
                                return rhs.getFirstLetter().equals("#") ? 0 : 1;
                            } else if (rhs.getFirstLetter().equals("#")) {
                                return -1;
                            } else {
                                return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }

            // Reuses an existing adapter instead of attaching a new one.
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
        // Closes only on the first back press, ignoring auto-repeats; false is returned for every
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            CloseActivity();

        }
        return false;
    }

    private void CloseActivity() {
        finish();
        // Called right after finish so the exit uses these slide animations.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);

    }

}
