/*
 * Screen for searching phone-book contacts by name. onCreate loads the full list from
 * DB_ContactManger on a background thread while it wires up the views. Each change to the search
 * box runs SearchContactsByName, which queries the database again, updates the empty-result hint
 * and hands the rows to SearchContactAdapter. Tapping a row opens ContactDetailsActivity with that
 * row's name and phone. When the static isrefreshLog flag is set, onStart reloads the list and
 * clears the box. The Cancel button and the back key both close the screen with the same slide
 * animation.
 */
package com.org.wohome.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchContactActivity extends FragmentActivity
{
    // 刷新通信录列表标志
    public static boolean isrefreshLog;
    // 手机通讯录好友列表
    private List<Contactcontact> friends;

    // 手机通讯录好友搜索列表
    private List<Contactcontact> searchfriends;

    // 手机通讯录号码搜索列表
    private List<Phone> searchphone;

    // 手机通讯录好友列表适配器
    private SearchContactAdapter friendadapter;

    //EditText搜索输入框
    private EditText et_number;

    //TextView取消按钮
    private TextView Cancel;

    //list_contacts列表
    private ListView list_contacts;

    // 列表布局，输入框为空时隐藏列表
    private RelativeLayout list_layout;

    //搜索结果为空的提示
    private TextView mHint;

    /**
     * getPhoto reads through this cache, keyed by contact id, whenever it is non-null; onDestroy
     * evicts everything in it.
     */
    private LruCache<Long, Bitmap> photoCache;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_search);
        list_contacts = (ListView) findViewById(R.id.list_contacts);
        // Runs the query off the UI thread so onCreate is not blocked; initView does not wait for
        // it, so friends can still be null while the views are first shown.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                initFriends();
            }

        }).start();

        initView();
    }

    /**
     * 从数据库读取手机通讯录好友列表
     */
    private void initFriends()
    {
        // Passes null as the query argument and casts the untyped result to a list of
        // Contactcontact.
        friends = (List<Contactcontact>) DB_ContactManger.getInstance()
                .query(null);
    }

    /**
     * 初始化主界面
     */
    private void initView()
    {
        initFriendView();
        Cancel = (TextView) findViewById(R.id.Cancel);
        Cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
            }
        });
    }

    /**
     * 初始化手机通讯录好友列表
     */
    private void initFriendView()
    {
        et_number = (EditText) findViewById(R.id.et_number);
        list_layout = (RelativeLayout) findViewById(R.id.list_layout);
        // Makes the soft keyboard show a search action instead of a newline.
        et_number.setImeOptions(EditorInfo.IME_ACTION_SEARCH);  
        mHint = (TextView) findViewById(R.id.mHint);
        final TextView img_qk_name = (TextView) findViewById(R.id.img_qk_name);
        img_qk_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires the watcher below, which runs an empty search and hides
                // both the list and this clear button.
                et_number.setText("");
            }
        });
        
        et_number.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, final int start, int before,
                    int count)
            {
                final String text = s.toString();
                // Runs a synchronous database query on the UI thread for every change, always with
                // the whole current text; typing "Li" queries "L" and then "Li".
                SearchContactsByName(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Both the clear button and the list are hidden exactly when the box is empty and
                // shown otherwise.
                if (s.length() == 0) {
                    img_qk_name.setVisibility(View.GONE);
                    list_layout.setVisibility(View.GONE);
                } else {                     
                    img_qk_name.setVisibility(View.VISIBLE);
                    list_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        list_contacts = (ListView) findViewById(R.id.list_contacts);
        list_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The position indexes searchfriends, the list SearchContactsByName last gave to
                // the adapter, so the two have to hold the same rows.
                Contactcontact data = searchfriends
                        .get(position);
                String Number = "";
                String Name = "";
                // A null row, phone or name yields an empty string; otherwise the value is trimmed
                // before it is sent on.
                if (data != null && data.getPhone() != null)
                {
                    Number = data.getPhone().trim();
                }

                if (data != null && data.getName() != null)
                {
                    Name = data.getName().trim();
                }
                // ContactDetailsActivity receives the contact under the "NAME" and "PHONE" extra
                // keys.
                Intent i = new Intent(SearchContactActivity.this,ContactDetailsActivity.class);
                i.putExtra("NAME", Name);
                i.putExtra("PHONE", Number);
                startActivity(i);
            }
        });
        list_contacts.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Hides the input method on any touch of the list; returning false leaves the
                // touch unconsumed so scrolling and item clicks still work.
                Util.setInputMethod(SearchContactActivity.this,list_contacts.getWindowToken());
                return false;
            }
        });
    }

    /**
    *
    * 显示好友列表
    */
    private void showFriendList()
    {

        // 通信录好友列表加载
        if (friends == null || friends.size() <= 0)
        {
            initFriends();
        }
        // searchfriends and friends refer to the same list object after this assignment.
        searchfriends = friends;

        try
        {
            // Any exception thrown while sorting is swallowed, so the list is shown in whatever
            // order it is in.
            Collections.sort(friends, new Comparator<Contactcontact>()
            {
                @Override
                public int compare(Contactcontact lhs, Contactcontact rhs)
                {
                    // Puts "#" entries after lettered ones; for example, comparing "#" with "B"
                    // returns 1, and comparing "A" with "#" returns -1.
                    if (lhs.getFirstLetter().equals("#"))
                    {
                        return 1;
                    } else if (rhs.getFirstLetter().equals("#"))
                    {
                        return -1;
                    } else
                    {
                        return lhs.getFirstLetter().compareTo(
                                rhs.getFirstLetter());
                    }
                }
            });
        } catch (Exception e)
        {

        }

        // The adapter is created on the first call and only refreshed after that.
        if (friendadapter == null)
        {
            friendadapter = new SearchContactAdapter(
                    this, friends);
            list_contacts.setAdapter(friendadapter);

        } else
        {
            friendadapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取头像Bitmap
     * @param    contactSummary 联系人，头像来自于联系人
     * @return Bitmap 头像Bitmap
     */
    public Bitmap getPhoto(ContactSummary contactSummary)
    {
        // Returns null when contactSummary is null; without a cache the photo is read from the
        // contact directly.
        Bitmap bitmap = null;
        // Returns null when there is no contact; without a cache the photo is read directly.
        if ((null == photoCache) && (null != contactSummary))
        {
            bitmap = contactSummary.getPhoto(getApplicationContext());
        }
        else if ((null != photoCache) && (null != contactSummary))
        {
            bitmap = photoCache.get(contactSummary.getContactId());
            // On a cache miss the photo is loaded and stored only if it is non-null, then read
            // back from the cache. A contact with no photo is therefore loaded again on every
            // call.
            if (bitmap == null)
            {
                Bitmap bitmapTmp = contactSummary
                        .getPhoto(getApplicationContext());
                if (bitmapTmp != null)
                {
                    photoCache.put(contactSummary.getContactId(), bitmapTmp);
                }
                bitmap = photoCache.get(contactSummary.getContactId());
            }
        }

        return bitmap;
    }

    /**
     * 根据联系人姓名进行搜索
     */
    private void SearchContactsByName(String contactName)
    {
        // Empties the previous result list before it is replaced by the new query result.
        if (searchfriends != null)
        {
            searchfriends.clear();
        }

        searchfriends = (List<Contactcontact>) DB_ContactManger
                .getInstance().query(contactName);

        // The hint is shown both when the query returns null and when it returns an empty list.
        if (searchfriends != null)
        {
            if (searchfriends.size() <= 0)
            {
                mHint.setVisibility(View.VISIBLE);
            } else
            {
                mHint.setVisibility(View.GONE);
            }
        } else
        {
            mHint.setVisibility(View.VISIBLE);
        }

        // The first search creates the adapter; later searches hand each new list to
        // RefreshContactList.
        if (friendadapter == null)
        {
            friendadapter = new SearchContactAdapter(
                    this, searchfriends);
            list_contacts.setAdapter(friendadapter);
        } else
        {
            friendadapter.RefreshContactList(searchfriends);
        }
    }

    /**
     * 根据号码phone进行搜索
     */
    private void SearchPhoneByNum(final String phone)
    {
        // Runs ContactApi.searchPhone on a background thread and stores its result in searchphone;
        // the arguments 1 and true are passed as they are.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (searchphone != null)
                {
                    searchphone.clear();
                }

                searchphone = ContactApi.searchPhone(phone, 1, true);
            }
        }).start();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The flag is reset before the reload, so one set of the flag triggers one refresh.
        if (isrefreshLog)
        {
            isrefreshLog = false;

            friends = (List<Contactcontact>) DB_ContactManger
                    .getInstance().query(null);

            if (friendadapter == null)
            {
                friendadapter = new SearchContactAdapter(
                        this, friends);
                list_contacts.setAdapter(friendadapter);
            } else
            {
                friendadapter.RefreshContactList(friends);
            }

            if (et_number != null || !"".equals(et_number))
            {
                // Clearing the text fires the watcher, which runs SearchContactsByName with an
                // empty string and hands that result to the adapter in place of the list loaded
                // above.
                et_number.setText("");
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // On destroy the loaded contact list is cleared and any cached photos are evicted.
        if (friends != null)
        {
            friends.clear();
        }

        if (null != photoCache)
        {
            photoCache.evictAll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        // 拦截返回按钮事件
        case KeyEvent.KEYCODE_BACK:
            // A repeat count of 0 means a held back key closes the screen only once.
            if (event.getRepeatCount() == 0)
            {
                CloseActivity();
            }
            break;
        }
        // Returns false for every key and never calls super.onKeyDown.
        return false;
    }


    /**
     * Closes with the same slide animation as the Cancel button.
     */
    private void CloseActivity()
    {
        this.finish();
        overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
    }
}
