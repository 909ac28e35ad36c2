/*
 * Shows one contact, loaded by ContactId from ContactApi, with its name and a PhoneListAdapter
 * list of its numbers, and lets the user add it to DBHelper's "test" table. initDatas must run
 * before initTitleBar because the add button's visibility depends on the loaded contact. The
 * button is hidden when PhoneUtils.isExistUserByNumber recognises any of the contact's numbers.
 * Confirming the dialog sends each number that is not yet known to AddContact. AddContact stores
 * the name, the phone and an index letter, sets HomePageFragment.isrefresh and finishes the
 * activity.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

public class PhoneMailDetailsActivity extends Activity
{
	private PhoneListAdapter padapter = null;
    private ListView ListView_phone;
    private Contact      contact      = null;
    private String       name         = "";
    /**
     * Stays -1 until initDatas reads it from the intent; kept so that showPhone can load the
     * contact again.
     */
    private long         ContactId    = -1;
    private Button       btn_left;
    private Button       btn_right;
    private TextView     title;
    private TextView     tv_name;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonemail_details);
        initDatas();
        initTitleBar();
        initView();
        showPhone(contact);
    }
	
    private void initTitleBar()
    {
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.GONE);
        title.setText(getString(R.string.menu_Home_title));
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
        btn_right.setBackgroundResource(R.drawable.detail_add);
        // Set to true as soon as one number is found, which hides the add button.
        boolean ishow = false;
        if (contact != null && contact.getPhones().size() > 0)
        {
            for (Phone phone : contact.getPhones())
            {
                if (phone != null && phone.getNumber() != null && PhoneUtils.isExistUserByNumber(this, phone.getNumber().trim()))
                {
                    ishow = true;
                    break;
                }
            }
        }
        if (ishow == false)
        {
            btn_right.setVisibility(View.VISIBLE);
        }
        else
        {
            btn_right.setVisibility(View.GONE);
        }

        btn_right.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Dialog adialog;
                adialog = new AlertDialog.Builder(PhoneMailDetailsActivity.this).setTitle(PhoneMailDetailsActivity.this.getString(R.string.add_friend))
                        .setIcon(R.drawable.default_head_img)
                        .setMessage(PhoneMailDetailsActivity.this.getString(R.string.sure_add_friend))
                        .setPositiveButton(PhoneMailDetailsActivity.this.getString(R.string.sure), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // A contact without phones cannot be added, so the user sees the
                                // failure toast.
                                if (contact == null || contact.getPhones() == null || contact.getPhones().size() <= 0)
                                {
                                    DebugLogs.Toast(PhoneMailDetailsActivity.this, PhoneMailDetailsActivity.this.getString(R.string.add_failed));
                                }
                                else
                                {
                                    // Each number is checked on its own. Known numbers produce a
                                    // not_repeated_add toast, and new ones go to AddContact, which
                                    // calls finish after its insert while this loop carries on.
                                    for (Phone phone : contact.getPhones())
                                    {
                                        if (phone != null && phone.getNumber() != null && !PhoneUtils.isExistUserByNumber(PhoneMailDetailsActivity.this, phone.getNumber().trim()))
                                        {
                                            AddContact(name.trim(),phone.getNumber().trim());
                                        }
                                        else
                                        {
                                            Toast.makeText(PhoneMailDetailsActivity.this, PhoneMailDetailsActivity.this.getString(R.string.not_repeated_add), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            }
                        }).setNegativeButton(PhoneMailDetailsActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            	// Cancelling also sets the refresh flag on HomePageFragment.
                            	HomePageFragment.isrefresh = true;
                            }
                        }).create();
                adialog.show();
            }
        });

    }

    private void initDatas()
    {
        // The intent must carry a Bundle extra named "Bundle"; a missing "ContactId" key reads as
        // 0 through getLong.
        name = getIntent().getBundleExtra("Bundle").getString("NAME");
        ContactId = getIntent().getBundleExtra("Bundle").getLong("ContactId");
        contact = ContactApi.getContact(ContactId);
    }
	
    private void initView()
    {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);
        ListView_phone = (ListView)findViewById(R.id.ListView_phone);
    }
    
    /**
     * If the given contact has no phones, it is fetched again by ContactId and the fresh object
     * goes to the adapter; the contact field itself is not updated. The adapter is created once,
     * and later calls only notify it.
     */
    private void showPhone(Contact contact)
    {
        if (contact == null || contact.getPhones() == null || contact.getPhones().size() <= 0)
        {
            contact = ContactApi.getContact(ContactId);
        }
        if (padapter == null)
        {
            padapter = new PhoneListAdapter(this, contact, name);
            ListView_phone.setAdapter(padapter);
        }
        else
        {
        	padapter.notifyDataSetChanged();
           
        }
    }
    
    private boolean isExist(String phone)
    {
        boolean status = false;
        DBHelper database = DBHelper.getInstance(this);

        Cursor myHomeCursor = database.query("test", null, "phone = ? ", new String[]
        { phone });
        if (myHomeCursor.moveToFirst())
        {
            boolean rel = true;
            String phonestr = "";
            String name = "";
            while (rel)
            {

                name = myHomeCursor.getString(myHomeCursor.getColumnIndex("name"));
                phonestr = myHomeCursor.getString(myHomeCursor.getColumnIndex("phone"));// 获取电话号码

                if (Util.isVailable(name) && Util.isVailable(phonestr))
                {
                    status = true;
                    break;
                }
                
                rel = myHomeCursor.moveToNext();

            }
        }
        myHomeCursor.close();
        return status;
    }
    
    /**
     * Saves one name/phone pair into "test" with an index letter, after both values pass
     * Util.isVailable; otherwise it shows the failure toast.
     */
    private void AddContact(String name,String phone)
    {
        if (Util.isVailable(name) && Util.isVailable(phone))
        {
            // Only the first character of the name is converted.
            String PinYin = ChineseToPinyinHelper.getInstance().getPinyin(name.substring(0, 1));// 得到联系人姓名拼音
            String firstName = "";
            // The letter is the conversion result's first character in upper case, or "#" when
            // that character is not A–Z, the result is "unknown" or the result fails
            // Util.isVailable. Example: a result of "li" gives "L"; a result starting with a digit
            // gives "#".
            if (Util.isVailable(PinYin))
            {
                firstName = PinYin.substring(0, 1).toUpperCase();
                if (!firstName.matches("[A-Z]") || "unknown".equals(PinYin))
                {
                    firstName = "#";
                }
            }
            else
            {
                firstName = "#";
            }
            ContentValues cv = new ContentValues(); /* 与Map类似，它是一个键值对，这个键值对是通过HashMap对实现封装的 */
            cv.put("name", name);  /* 填加方式put，正如一个HashMap一样保存数据 */           
            cv.put("phone", phone);
            cv.put("photo", ""); 
            cv.put("letter", firstName);
            // The letter column sits alongside name, phone and an empty photo; after the insert
            // the home page is flagged to refresh and this screen closes.
            DBHelper.getInstance(this).insert("test", cv);  /* 通过ContentValue对象将要保存的数据传入 */
            DebugLogs.Toast(this, getString(R.string.add_sucess));
            HomePageFragment.isrefresh = true;
            finish();
        }
        else
        {
            DebugLogs.Toast(this, getString(R.string.add_failed));
        }
    }
    
	
    /**
	 * 监听返回按钮是否点击
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press closes the screen; every key is then reported as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            CloseActivity();
        }
        return false;
    }

	
    private void CloseActivity()
    {
    	// overridePendingTransition directly after finish makes the exit play these slide
    	// animations.
    	finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

}
