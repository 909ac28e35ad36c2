/*
 * Screen for adding a contact by name and number to the local database. The title bar's right
 * button checks that both trimmed fields are non-empty and asks for confirmation in a dialog. On
 * confirmation, a number that PhoneUtils reports as existing is rejected; otherwise a row is
 * inserted with a first-letter index. A successful insert sets HomePageFragment.isrefresh and
 * closes the screen, while the left button closes it with a slide animation. Each field has a
 * clear icon that is shown only while the field holds text.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.main.R;

public class AddContactsActivity extends Activity {
    /**
     * Index letter for the contact, set by AddFriendMethod to an uppercase A-Z letter or to #.
     */
    private String firstLetter;
    /**
     * name and number hold the trimmed field values captured when the finish button is pressed,
     * and the dialog and AddFriendMethod read them later.
     */
    private String name = "";
    private String number = "";
    private TextView title;
    private Button btn_left, btn_right;
    private EditText et_name, et_number;
    private ImageView img_qk_name, img_qk_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contacts);
        // The title bar is set up first, but its listener reads the edit text fields only on
        // click, after initControl has assigned them.
        initTitleBar();
        initControl();
    }

    /**
     *初始化标题
     */
    private void initTitleBar() {
        title = (TextView)findViewById(R.id.title);
        title.setText(getString(R.string.add_friend));
        
        btn_left = (Button)findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseActivity();
            }
        });
        
        btn_right = (Button)findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.finish));
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                number = et_number.getText().toString().trim();
                name = et_name.getText().toString().trim();
                // A field that is empty after trimming, including one holding only spaces, shows
                // the perfect_information toast instead of the dialog.
                if ((number != null) && (name != null) && !"".equals(number)&& !"".equals(name)) {
                    Dialog dialog=new AlertDialog.Builder(AddContactsActivity.this).setTitle(AddContactsActivity.this.getString(R.string.add_friend)).setIcon(R.drawable.default_head_img).setMessage(AddContactsActivity.this.getString(R.string.sure_add_friend)).setPositiveButton(AddContactsActivity.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The duplicate check runs only after the user confirms, against the
                            // number captured when finish was pressed.
                            boolean isExist=PhoneUtils.isExistUserByNumber(AddContactsActivity.this,number);
                            if(isExist){
                                Toast.makeText(AddContactsActivity.this,getString(R.string.not_repeated_add), Toast.LENGTH_SHORT).show();
                            }else{
                                AddFriendMethod();
                            }
                        }
                    }).setNegativeButton(AddContactsActivity.this.getString(R.string.cancel), null).create();
                    dialog.show();

                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.perfect_information), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 添加联系人
     */

	private void AddFriendMethod() {
    
        // The name is non-empty here, so its first character is converted to pinyin and that
        // pinyin's first letter is uppercased, so a pinyin of zhang gives Z. A result that is not
        // A-Z, a null or empty pinyin, or the literal unknown falls back to #.
        String firstPinyin = ChineseToPinyinHelper.getInstance().getPinyin(name.trim().substring(0, 1));
        if (firstPinyin != null && firstPinyin.length() >= 1) {
            firstLetter = firstPinyin.substring(0, 1).toUpperCase();
            if (!firstLetter.matches("[A-Z]") || "unknown".equals(firstPinyin)) {
                firstLetter = "#";
            }
        } else {
            firstLetter = "#";
        }
        if (firstLetter != null) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("phone", number);
            values.put("photo", "");
            values.put("letter", firstLetter);
            // The row goes into the table named test with an empty photo value. Then the success
            // toast is shown, HomePageFragment.isrefresh is set and the screen finishes.
            DBHelper.getInstance(this).insert("test", values);
            Toast.makeText(getBaseContext(), getString(R.string.add_sucess), Toast.LENGTH_SHORT).show();
            HomePageFragment.isrefresh=true;
            finish();
        }
    	}
    	
    /**
  	 * 功能描述:关闭Activity功能.
  	 */
      private void CloseActivity(){
      	   finish();
      	   // The transition override follows finish so that the closing slide uses these
      	   // animations instead of the default ones.
      	   this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
      }
          
    /**
     * 初始化控件
     */
    private void initControl() {
        // 编辑框
        et_number = (EditText)findViewById(R.id.et_number);
        et_name = (EditText)findViewById(R.id.et_name);
        // 清空内容
        img_qk_name = (ImageView)findViewById(R.id.img_qk_name);
        // The clear icons start invisible and keep their layout space; once a field has been
        // emptied, they become GONE instead.
        img_qk_name.setVisibility(View.INVISIBLE);
        img_qk_number = (ImageView)findViewById(R.id.img_qk_number);
        img_qk_number.setVisibility(View.INVISIBLE);
        img_qk_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_name.setText("");
            }
        });
        img_qk_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_number.setText("");
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Runs after every edit, including a tap on the clear icon, which empties the
                // field and so hides the icon again.
                if (edt.length() == 0) {
                    img_qk_name.setVisibility(View.GONE);
                } else {
                    img_qk_name.setVisibility(View.VISIBLE);
                }
            }
        });
        
        et_number.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                if (edt.length() == 0) {
                    img_qk_number.setVisibility(View.GONE);
                } else {
                    img_qk_number.setVisibility(View.VISIBLE);
                }
            }
        });

    }


}
