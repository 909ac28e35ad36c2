/*
 * Builds a screen for picking contacts from DBHelper's "test" table and copying them into
 * MyHomeDBHelper's "test1" table. onCreate loads both tables and removes from the candidates every
 * contact whose phone already appears in "test1". It then wires the title bar, the confirm text
 * and the list, and shows the candidates through SynchronousAdapter. Tapping a row flips that
 * contact's choice flag and recounts the selection into synchronousList. Confirming rebuilds that
 * list from the flags, inserts each chosen contact into "test1", sets MyHomeActivity.isrefresh and
 * finishes. contactList is handed to the adapter and read by both listeners, and its choice flags
 * are where the selection lives.
 */
package com.org.wohome.home;

import android.app.Activity;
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

import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.home.Database.MyHomeDBHelper;
import com.org.wohome.lib.data.entity.SynchronousContact;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class NewHomeActivity extends Activity
{
    private TextView      title;
    private Button        btn_left;
    private Button        btn_right;
    private TextView      tv_sure;
    private ListView      home_list;
    private SynchronousAdapter madapter;
    /**
     * Candidates read from "test", minus those whose phone is already in "test1"; the choice flag
     * on each element records whether the user picked it.
     */
    private List<SynchronousContact> contactList = null;
    /**
     * Rows of "test1", used in initData only to filter contactList.
     */
    private List<SynchronousContact> myHomeList  = null;
    /**
     * Created lazily by whichever listener runs first, then cleared and refilled from
     * contactList's choice flags on every tap and on confirm.
     */
    private List<SynchronousContact> synchronousList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_home);
        initTitleBar();
        // initData must run before initControl, which reads contactList.size() for the counter
        // text; showBoxList comes last because it needs home_list, which initControl looks up.
        initData();
        initControl();
        showBoxList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void initTitleBar()
    {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.newly_build_home));
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               CloseActivity();
            }
        });
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.cancel));
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CloseActivity();
            }
        });

    }

    private void initData()
    {
        contactList = getMyFriendDatas(this);
        myHomeList = getMyHomeDatas(this);
        if (contactList != null && myHomeList != null)
        {
            clearRepeatContact();
        }
    }
    
    /**
     * Removes in place each contact whose phone string equals a phone in myHomeList. A null
     * contact or null phone is compared as "", so it is removed when myHomeList also has such an
     * entry. Example: contacts [A:111, B:222] and home [222] leave [A].
     */
    private void clearRepeatContact()
    {
        for (int i = 0; i < contactList.size(); i++)
        {
            String phone1 = "";
            if (contactList.get(i) != null && contactList.get(i).getPhone() != null)
            {
                phone1 = contactList.get(i).getPhone();
            }
            for (int j = 0; j < myHomeList.size(); j++)
            {
                String phone2 = "";
                if (myHomeList.get(j) != null && myHomeList.get(j).getPhone() != null)
                {
                    phone2 = myHomeList.get(j).getPhone();

                }
                if (phone2.equals(phone1))
                {
                    // The removal shifts the next element into index i, so i-- lets the outer i++
                    // revisit that index. break stops scanning myHomeList for the element that was
                    // just removed.
                    contactList.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * Turns every row of "test" into a new SynchronousContact with a null third argument, and
     * returns an empty list when the table has no rows.
     */
    private List<SynchronousContact> getMyFriendDatas(Context context)
    {
        List<SynchronousContact> dataList = new ArrayList<SynchronousContact>();
        DBHelper database = DBHelper.getInstance(context);
        Cursor myHomeCursor = database.query("test", new String[]
                { "name", "phone" }, null, null);
        // moveToFirst is false on an empty cursor, so the loop is skipped; the cursor is closed on
        // both paths.
        if (myHomeCursor.moveToFirst())
        {
            boolean rel = true;
            String phone = "";
            String name = "";
            while (rel)
            {
                name = myHomeCursor.getString(myHomeCursor.getColumnIndex("name"));
                phone = myHomeCursor.getString(myHomeCursor.getColumnIndex("phone"));// 获取电话号码
                SynchronousContact contact = new SynchronousContact(name, phone, null);
                dataList.add(contact);

                // moveToNext returns false past the last row, which ends the loop.
                rel = myHomeCursor.moveToNext();

            }
        }
        myHomeCursor.close();
        return dataList;
    }
    
    /**
     * Same walk as getMyFriendDatas, over "test1" through MyHomeDBHelper; columns are fetched by
     * name, so the projection order does not matter.
     */
    private List<SynchronousContact> getMyHomeDatas(Context context)
    {
        List<SynchronousContact> dataList = new ArrayList<SynchronousContact>();
        MyHomeDBHelper database = MyHomeDBHelper.getInstance(context);
        Cursor myHomeCursor = database.query("test1", new String[]
        { "phone", "name" }, null, null);
        if (myHomeCursor.moveToFirst())
        {
            boolean rel = true;
            String phone = "";
            String name = "";
            while (rel)
            {
                name = myHomeCursor.getString(myHomeCursor.getColumnIndex("name"));
                phone = myHomeCursor.getString(myHomeCursor.getColumnIndex("phone"));// 获取电话号码
                SynchronousContact contact = new SynchronousContact(name, phone, null);
                dataList.add(contact);

                rel = myHomeCursor.moveToNext();

            }
        }
        myHomeCursor.close();
        return dataList;
    }

    private void initControl()
    {
        tv_sure = (TextView) findViewById(R.id.btn_Determine);
        // The counter reads chosen/total and starts at zero out of contactList.size(); onItemClick
        // keeps it current.
        tv_sure.setText("添加(0/" + contactList.size() + ")");
        tv_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Rebuilding from the flags keeps the inserted set equal to what is ticked, even
                // if no row was tapped since the last rebuild.
                if (synchronousList != null)
                {
                    synchronousList.clear();
                }
                else
                {
                    synchronousList = new ArrayList<SynchronousContact>();
                }

                if (contactList != null)
                {
                    for (int i = 0; i < contactList.size(); i++)
                    {
                        if (contactList.get(i) != null && contactList.get(i).isChoice())
                        {
                            synchronousList.add(contactList.get(i));
                        }
                    }
                }
                // 批量添加所选成员
                if (synchronousList != null && synchronousList.size() > 0)
                {                   
                    // Inserts one row per chosen contact with an empty photo. Duplicates are only
                    // screened by clearRepeatContact when the screen loads.
                    for (int j = 0; j < synchronousList.size(); j++)
                    {
                        String name = synchronousList.get(j).getName();
                        String phone = synchronousList.get(j).getPhone();
                        ContentValues cv = new ContentValues();
                        cv.put("name", name);
                        cv.put("phone", phone);
                        cv.put("photo", "");
                        MyHomeDBHelper.getInstance(NewHomeActivity.this).insert("test1", cv);
                    }     
                    DebugLogs.Toast(NewHomeActivity.this, "添加完成");
                    // Static flag telling MyHomeActivity to reload its list.
                    MyHomeActivity.isrefresh = true;
                    finish();
                }
                else
                {
                    // With nothing chosen, the user gets a prompt and the screen stays open.
                    DebugLogs.Toast(NewHomeActivity.this, getString(R.string.Select_member));
                }
            }
        });

        home_list = (ListView) findViewById(R.id.home_list);
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A null contact counts as not chosen, so tapping it would try to set it to
                // chosen.
                boolean status = false;
                if (contactList != null && contactList.get(position) != null)
                {
                    status = contactList.get(position).isChoice();
                }
                contactList.get(position).setChoice(!status);
                if (synchronousList != null)
                {
                    synchronousList.clear();
                }
                else
                {
                    synchronousList = new ArrayList<SynchronousContact>();
                }

                if (contactList != null)
                {
                    for (int i = 0; i < contactList.size(); i++)
                    {
                        if (contactList.get(i) != null && contactList.get(i).isChoice())
                        {
                            synchronousList.add(contactList.get(i));
                        }
                    }
                    // Example: with 5 candidates, ticking rows 0 and 2 shows (2/5); unticking both
                    // shows (0/5) again.
                    if (synchronousList.size() > 0)
                    {
                        tv_sure.setText("添加(" + synchronousList.size() + "/" + contactList.size() + ")");
                    }
                    else
                    {
                        tv_sure.setText("添加(0/" + contactList.size() + ")");
                    }

                }
                // Redraws the rows so their ticks match the flags.
                madapter.RefreshContactList(contactList);
            }
        });

    }

    /**
     * Hides the list when no candidates remain, for example when every contact is already in
     * "test1". Otherwise it creates the adapter once and refreshes it on later calls.
     */
    private void showBoxList()
    {
        if (contactList != null && contactList.size() != 0)
        {
            home_list.setVisibility(View.VISIBLE);
            if (madapter == null)
            {
                madapter = new SynchronousAdapter(this, contactList);
                home_list.setAdapter(madapter);
            }
            else
            {
                madapter.RefreshContactList(contactList);
            }
        }
        else
        {
            home_list.setVisibility(View.GONE);
        }
    }

	
    /**
	 * 监听返回按钮是否点击
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press closes the screen, not auto-repeats; every key is then
        // reported as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            CloseActivity();
        }
        return false;
    }

	
    private void CloseActivity()
    {
    	// overridePendingTransition must follow finish directly so the exit plays these two slide
    	// animations instead of the default one.
    	finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

}
