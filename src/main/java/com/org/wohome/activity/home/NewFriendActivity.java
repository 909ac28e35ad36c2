/*
 * Lists the stored "new friend" entries in a swipeable list. Before each display, every entry is
 * checked against the device contacts. onCreate builds the title bar, the list with its swipe
 * delete menu and the row handlers, then loads data; onStart loads it again each time the screen
 * becomes visible. initDatas reads rows through NewFriendDBManager, updates each name from the
 * matching contact or deletes rows whose number has no contact, then re-reads and hands the shared
 * Contacts list to showContent. The row click, the swipe delete and the row's add button all index
 * into that same list, and after changing the database each of them calls initDatas so the adapter
 * shows the new state.
 */
package com.org.wohome.activity.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.NewFriendDBManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class NewFriendActivity extends BaseActivity {

    private TextView title;
    private Button btn_left;
    private Button btn_right;
    private TextView mPrompt;

    /**
     * Rows currently on screen; click positions from the list view index straight into this list,
     * so it has to be the same list the adapter was last given.
     */
    List<Contactcontact> Contacts = null;
    List<Contactcontact> list = null;

    private SwipeMenuListView mListView;
    private ContactAdapter adapter;
    /**
     * Number chosen by the most recent swipe-menu click; the delete dialog's confirm button reads
     * it later, so it is set before the dialog is shown.
     */
    private String Phone = null;
    private SwipeMenuCreator creator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_friend);
        initTitleBar();
        initControl();
        initDatas();
    }

    private void initTitleBar() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.new_friend));
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseActivity();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("添加朋友");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewFriendActivity.this, AddFridendActivity.class));
            }
        });

    }


    /**
     * Every row gets the same single menu item, a red delete button 80 dp wide, so the menu index
     * passed to the click listener is not checked.
     */
    private SwipeMenuCreator initCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dp2px(80));
                deleteItem.setIcon(R.drawable.ic_delete);
                deleteItem.setTitle(R.string.Delete);
                menu.addMenuItem(deleteItem);
            }
        };
        return creator;
    }

    /**
     * Converts using the display density; for example, at density 2.0, 80 dp gives 160 px, and the
     * cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void initControl() {
        mPrompt = (TextView) findViewById(R.id.tv_Prompt);
        mListView = (SwipeMenuListView) findViewById(R.id.list_new_friend);
        creator = initCreator();
        mListView.setMenuCreator(creator);

        // Opens the contact details screen for the tapped row, but only when the row has a
        // non-blank name and its number resolves to a contact.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                String name = "";
                if (Contacts != null && Contacts.get(position) != null && Contacts.get(position).getName() != null) {
                    name = Contacts.get(position).getName().trim();
                }

                // Stays -1 when ContactApi finds no contact for the number, which makes the check
                // below skip opening the details screen.
                long ContactId = -1;
                if (Contacts != null && Contacts.get(position) != null) {
                    Phone phone = ContactApi.getPhone(Contacts.get(position).getPhone().toString());
                    if (phone != null) {
                        ContactId = phone.getContactId();
                    }
                }

                if (Util.isVailable(name) && ContactId >= 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewFriendActivity.this, PhoneMailDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("NAME", name);
                    bundle.putLong("ContactId", ContactId);
                    intent.putExtra("Bundle", bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                }

            }
        });


        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Cleared first so that a failed lookup below cannot leave an earlier row's number
                // ready to be deleted.
                Phone = null;
                if (Contacts != null && Contacts.get(position) != null && Contacts.get(position).getPhone() != null) {
                    Phone = Contacts.get(position).getPhone().trim();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(NewFriendActivity.this);
                    dialog.setTitle("删除新的朋友");
                    dialog.setIcon(R.drawable.default_photo_1);
                    dialog.setMessage("确定删除新的朋友吗？");
                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The confirm handler runs later, when the dialog button is
                                    // pressed, so it reads the field as it is at that moment.
                                    if (Util.isVailable(Phone)) {
                                        NewFriendDBManager.DeleteNewFriend(NewFriendActivity.this, Phone);
                                        // Reloads from the database and refreshes the adapter, so
                                        // the deleted row disappears.
                                        initDatas();
                                    } else {
                                        DebugLogs.Toast(NewFriendActivity.this, "删除失败");
                                    }
                                }
                            });
                    dialog.create();
                    dialog.show();
                } else {
                    DebugLogs.Toast(NewFriendActivity.this, "删除失败");
                }


            }
        });
    }

    /**
     * Because onCreate also calls initDatas, the first launch loads the list twice. Returning from
     * another screen, such as the add-friend screen, also reloads it here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initDatas();
    }

    private void initDatas() {

        // The list is read again after the sync loop, so renamed or deleted rows show their new
        // state.
        Contacts = NewFriendDBManager.getNewFriendData(NewFriendActivity.this);
        // Sync pass: each stored number is looked up in the device contacts.
        for (int i = 0; i < Contacts.size(); i++) {
            String number = Contacts.get(i).getPhone().toString();
            Phone phone = ContactApi.getPhone(number);
            // A contact id must be above 0 for the row to be kept. For example, a number with no
            // contact (null phone) or with id 0 is deleted, while id 12 keeps the row and
            // refreshes its name when the contact has a display name.
            if (phone != null && 0 < phone.getContactId()) {
                if (phone.getDisplayname() != null) {
                    String name = phone.getDisplayname();
                    NewFriendDBManager.UpdataNewFriendName(NewFriendActivity.this, number, name);
                }
            } else {
                NewFriendDBManager.DeleteNewFriend(NewFriendActivity.this, number);
            }
        }
        Contacts = NewFriendDBManager.getNewFriendData(NewFriendActivity.this);
        showContent();
    }


    /**
     * 显示Content
     */
    private void showContent() {
        // The empty-list prompt is shown when Contacts is null or has no rows.
        if (Contacts != null && Contacts.size() > 0) {
            mPrompt.setVisibility(View.GONE);
        } else {
            mPrompt.setVisibility(View.VISIBLE);
            mPrompt.setText(getString(R.string.no_new_friends));
        }
        // The first call creates the adapter and attaches it; later calls only swap in the freshly
        // read list.
        if (adapter == null) {
            adapter = new ContactAdapter(NewFriendActivity.this, Contacts);
            mListView.setAdapter(adapter);
        } else {
            adapter.RefreshContactList(Contacts);
        }
    }


    /**
     * 关闭Activity
     */
    private void CloseActivity() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    /**
     * Adapter over its own reference to the entry list; the activity replaces that reference
     * through RefreshContactList after each reload.
     */
    class ContactAdapter extends BaseAdapter {

        private Context context = null;
        private List<Contactcontact> Contacts;
        private ViewHolder viewHolder = new ViewHolder();

        public ContactAdapter(Context context, List<Contactcontact> Contacts) {
            this.context = context;
            // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
            this.Contacts = (Contacts == null ? new ArrayList<Contactcontact>()
                    : Contacts);
        }

        /**
         * Replaces the list reference instead of copying it. A non-empty list triggers
         * notifyDataSetChanged; an empty one triggers notifyDataSetInvalidated.
         */
        public void RefreshContactList(List<Contactcontact> Contacts) {
            this.Contacts = Contacts;
            if (this.Contacts.size() != 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public int getCount() {
            return Contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return Contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever rows are removed or added above
            // it.
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            if (v == null) {
                v = LayoutInflater.from(context).inflate(
                        R.layout.new_friend_list, parent, false);
                // Fields are injected into the holder here and then looked up again with
                // findViewById below on every call, for both new and recycled views.
                ViewUtils.inject(viewHolder, v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            viewHolder.tv_phone = (TextView) v.findViewById(R.id.tv_phone);
            viewHolder.btn_Add = (Button) v.findViewById(R.id.btn_Add);
            viewHolder.line = (View) v.findViewById(R.id.line);

            // The divider line is hidden on the first row only.
            if (position == 0) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }


            final String NAME = Contacts.get(position).getName() == null ? "" : Contacts.get(position).getName().toString();
            // The normalized number is used for display, for the already-added check and as the
            // number passed to AddFriend.
            final String PHONE = PhoneUtils.getReasonablePhoneNumber(Contacts.get(position).getPhone().toString());
            viewHolder.tv_name.setText(NAME);
            viewHolder.tv_phone.setText(PHONE);

            // An existing user gets a grey, disabled "已添加" button; otherwise an enabled "添加"
            // button with the rounded background is shown.
            if (PhoneUtils.isExistUserByNumber(NewFriendActivity.this, PHONE)) {
                viewHolder.btn_Add.setText("已添加");
                viewHolder.btn_Add.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.btn_Add.setTextColor(Color.parseColor("#888888"));
                viewHolder.btn_Add.setEnabled(false);
            } else {
                viewHolder.btn_Add.setText("添加");
                viewHolder.btn_Add.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_444);
                viewHolder.btn_Add.setTextColor(Color.parseColor("#000000"));
                viewHolder.btn_Add.setEnabled(true);
            }


            viewHolder.btn_Add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog dialog = new AlertDialog.Builder(NewFriendActivity.this)
                            .setTitle("添加好友")
                            .setIcon(R.drawable.default_photo_1)
                            .setMessage("确认添加好友吗？")
                            .setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Checked again on confirm, because the number may
                                            // have been added after the row was drawn.
                                            if (PhoneUtils.isExistUserByNumber(NewFriendActivity.this, PHONE)) {
                                                Toast.makeText(NewFriendActivity.this, getString(R.string.not_repeated_add), Toast.LENGTH_SHORT).show();
                                            } else {
                                                NewFriendDBManager.AddFriend(context, NAME, PHONE);
                                                Toast.makeText(getBaseContext(), "添加完成", Toast.LENGTH_SHORT).show();
                                                // Sets a static flag on HomePageFragment so it
                                                // refreshes.
                                                HomePageFragment.isrefresh = true;
                                                // Marks the new-friend row for this number with true
                                                // in the database.
                                                NewFriendDBManager.UpdataNewFriend(NewFriendActivity.this, PHONE, true);
                                                initDatas();
                                                // initDatas has already refreshed this adapter
                                                // through showContent; this notifies it again.
                                                ContactAdapter.this.notifyDataSetChanged();
                                            }
                                        }
                                    }).setNegativeButton("取消", null).create();
                    dialog.show();
                }
            });

            return v;
        }
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        View line;
        Button btn_Add;
    }
}
