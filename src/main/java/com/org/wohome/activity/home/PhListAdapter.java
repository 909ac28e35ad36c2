/*
 * Backs a contact search list: each row shows a contact's name, note, RCS badge, photo and an
 * add-friend button whose state depends on whether the contact's first phone number is already
 * saved as a user. getView looks up the full Contact through ContactApi to find that number.
 * Confirming the add dialog writes the friend through NewFriendDBManager, calls back into the
 * owning activity and raises static refresh flags on two other screens. Section helpers turn the
 * pinyin head letter of a display name into a character code, with digits and "unknown" folded
 * into '#'.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.activity.home.Database.NewFriendDBManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from a list of ContactSummary that the adapter reads by position each time a row is
 * bound or clicked.
 */
public class PhListAdapter extends BaseAdapter {
    private LayoutInflater         mInflater;
    private List<ContactSummary>   mContacts;
    private PhoneSearchActivity    mActivity;
    /**
     * Set to the activity itself, so the activity's onRefresh runs after a friend is added.
     */
    private OnRefreshListenerl     mOnRefreshListenerl;
    /**
     * Shared by every getView call and reassigned on each one, so it only points at the row
     * currently being bound.
     */
    private ContactViewHolder      holder              = null;

    /**
     * A null list becomes an empty ArrayList so getCount returns 0 instead of failing.
     */
    public PhListAdapter(PhoneSearchActivity activity, List<ContactSummary> contacts) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivity = activity;
        mOnRefreshListenerl = activity;
        mContacts = (contacts == null) ? new ArrayList<ContactSummary>() : contacts;
    }

    /**
     * Keeps the caller's list reference as is, with no null check, and does not call
     * notifyDataSetChanged itself.
     */
    public void setContactList(List<ContactSummary> aContacts) {
        mContacts = aContacts;
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids change when the list is replaced or reordered.
        return position;
    }

    /**
     * Builds or recycles a row, then binds the add button and the summary fields for the contact
     * at this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row looks up its views once and stores the holder as the view tag, and a recycled
        // row reads that tag back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.friend_list, null);
            holder = new ContactViewHolder();
            holder.rl_item_top = (RelativeLayout) convertView.findViewById(R.id.rl_item_top);
            holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mood = (TextView) convertView.findViewById(R.id.mood);
            holder.mRCS = (ImageView) convertView.findViewById(R.id.img_RCS);
            holder.addFriend = (Button) convertView.findViewById(R.id.btn_Add);
            holder.rcsOnline = (TextView) convertView.findViewById(R.id.rcs_online);
            holder.tv_item_firstletter = (TextView) convertView.findViewById(R.id.tv_item_firstletter);
            holder.addFriend.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        {
            // Stays null when the contact has no phone with a number, and the existence check
            // below then runs with null.
            String mPhone = null;
            if (mContacts != null && mContacts.get(position) != null) {
                Long ContactId = mContacts.get(position).getContactId();
                Contact contact = ContactApi.getContact(ContactId);
                if (contact != null && contact.getPhones() != null) {
                    // Only the first phone with a non-null number counts, trimmed of surrounding
                    // spaces.
                    for (Phone phone : contact.getPhones()) {
                        if (phone != null && phone.getNumber() != null) {
                            mPhone = phone.getNumber().trim();
                            break;
                        }
                    }
                }
            }
            // A number not yet saved leaves the button enabled on a dark-on-grey style, and a
            // saved one disables it in grey on white, so a contact can't be added twice from this
            // row.
            if (!PhoneUtils.isExistUserByNumber(mActivity, mPhone)) {
                holder.addFriend.setText("添加");
                holder.addFriend.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_444);
                holder.addFriend.setTextColor(Color.parseColor("#000000"));
                holder.addFriend.setEnabled(true);
            } else {
                holder.addFriend.setText("已添加");
                holder.addFriend.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.addFriend.setTextColor(Color.parseColor("#888888"));
                holder.addFriend.setEnabled(false);
            }
            // The listener reads mContacts at click time through the captured position, so it sees
            // whatever list is set when the button is pressed.
            holder.addFriend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String name = "";
                    if (mContacts != null && mContacts.get(position) != null
                            && mContacts.get(position).getDisplayName() != null) {
                        name = mContacts.get(position).getDisplayName().trim();
                    }
                    // Stays -1 when there is no summary at this position, and that id is still
                    // passed to ContactApi.getContact.
                    long ContactId = -1;
                    if (mContacts != null && mContacts.get(position) != null) {
                        ContactId = mContacts.get(position).getContactId();
                    }
                    String Phone = "";
                    Contact contact = ContactApi.getContact(ContactId);
                    // Takes the first phone with a non-null number, untrimmed, unlike the lookup
                    // used for the button state.
                    if (contact != null && contact.getPhones().size() > 0) {
                        for (Phone phone : contact.getPhones()) {
                            if (phone.getNumber() != null) {
                                Phone = phone.getNumber();
                                break;
                            }
                        }
                    }
                    // A failure toast is shown unless both the trimmed name and the number pass
                    // Util.isVailable.
                    if (Util.isVailable(name) && Util.isVailable(Phone)) {
                        AddContact(name, Phone);
                    } else {
                        DebugLogs.Toast(mActivity, mActivity.getResources().getString(R.string.contact_add_failed));
                    }
                }
            });
        }
        if (mContacts != null && mContacts.get(position) != null) {
            holder.id = mContacts.get(position).getContactId();
            userRCS(mContacts.get(position).isRcsUser(), holder.mRCS);
            holder.name.setText(mContacts.get(position).getDisplayName());
            showStatus(mContacts.get(position), holder.rcsOnline);
            holder.mood.setText(mContacts.get(position).getNote());
            // A row starts a section when it is the first position whose section code matches its
            // own.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                // The header container is set GONE in both branches, so the letter computed below
                // is written into the text view but the header stays hidden.
                holder.rl_item_top.setVisibility(View.GONE);
                String displayName = mContacts.get(position).getDisplayName();
                // An empty or null name gives a null pinyin, which becomes "#".
                String pinyin = TextUtils.isEmpty(displayName) ? null : ChineseToPinyinHelper.getInstance().getPinYinHeadChar(
                        displayName.substring(0, 1));
                String firstLetter = pinyin == null ? "#" : pinyin.substring(0, 1).toUpperCase();
                if (!firstLetter.matches("[A-Z]")) {
                    firstLetter = "#";
                }
                // The helper's "unknown" result is also folded into "#", even when its first
                // letter would pass the A-Z test.
                if ("unknown".equals(pinyin)) {
                    firstLetter = "#";
                }
                holder.tv_item_firstletter.setText(firstLetter);
            } else {
                holder.rl_item_top.setVisibility(View.GONE);
            }
            // With no photo from the activity, the default portrait is used so a recycled row
            // doesn't keep another contact's picture.
            Bitmap bmp = mActivity.getPhoto(mContacts.get(position));
            if (bmp == null) {
                holder.portrait.setImageResource(R.drawable.default_photo_1);
            } else {
                holder.portrait.setImageBitmap(bmp);
            }
        }
        return convertView;
    }

    /**
     * Shows a confirm dialog, and only the positive button changes anything; cancel just
     * dismisses.
     */
    private void AddContact(final String name, final String phone) {
        Dialog dialog = new AlertDialog.Builder(mActivity).setTitle("添加好友").setIcon(R.drawable.default_photo_1)
                .setMessage("确认添加好友吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number is checked again at confirm time, so a second confirm after a
                        // successful add shows the repeat warning instead of writing again.
                        if (PhoneUtils.isExistUserByNumber(mActivity, phone)) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.not_repeated_add), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // After the write, the activity refreshes, the two other screens are
                            // flagged to reload, the new-friend entry is updated, and
                            // notifyDataSetChanged rebinds rows so the button turns disabled.
                            NewFriendDBManager.AddFriend(mActivity, name, phone);
                            mOnRefreshListenerl.onRefresh();
                            Toast.makeText(mActivity, "添加完成", Toast.LENGTH_SHORT).show();
                            PhoneMailListActivity.isrefresh = true;
                            HomePageFragment.isrefresh = true;
                            NewFriendDBManager.UpdataNewFriend(mActivity, phone, true);
                            notifyDataSetChanged();
                        }
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * notReadNum is never looked up in getView, so it stays null, while id is set to the contact
     * id on each bind.
     */
    class ContactViewHolder {
        public ImageView  portrait;
        public TextView   name;
        public TextView   notReadNum;
        public TextView   rcsOnline;
        public TextView   mood;
        public ImageView  mRCS;
        public Button     addFriend;
        public long       id;
        public RelativeLayout rl_item_top;
        public TextView   tv_item_firstletter;
    }

    public static interface OnRefreshListenerl {
        void onRefresh();
    }

    /**
     * Returns null, so no section labels are provided to a caller.
     */
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans from the top and returns the first row whose section code equals section, or -1 if
     * none does.
     */
    public int getPositionForSection(int section) {
        String pinyin = "";
        for (int i = 0; i < getCount(); i++) {
            if (mContacts.get(i) != null && !TextUtils.isEmpty(mContacts.get(i).getDisplayName())) {
                pinyin = ChineseToPinyinHelper.getInstance().getPinYinHeadChar(
                        mContacts.get(i).getDisplayName().substring(0, 1));
            }
            // Uses the pinyin left from the last row that had a name when this row's name is null or empty.
            String firstLetter = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
            int Acils = firstLetter.charAt(0);
            // Unlike getView, only digits are mapped to '#', so other non-letter first characters
            // keep their own code.
            if (firstLetter.matches("[0-9]")) {
                Acils = '#';
            }
            if ("unknown".equals(pinyin)) {
                Acils = '#';
            }
            // Example: if the helper returns "w" for a row's first character, firstLetter is "W",
            // Acils is 87, and a request for section 87 returns that row's index.
            if (Acils == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same mapping as getPositionForSection for one row: an empty name gives "#", so its code is
     * 35.
     */
    public int getSectionForPosition(int position) {
        String pinyin = "";
        if (!TextUtils.isEmpty(mContacts.get(position).getDisplayName())) {
            pinyin = ChineseToPinyinHelper.getInstance().getPinYinHeadChar(
                    mContacts.get(position).getDisplayName().substring(0, 1));
        }
        String firstLetter = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
        int Acils = firstLetter.charAt(0);
        // Example: a name starting "3" gives pinyin "3" only if the helper passes digits through,
        // and that digit is then folded into '#'.
        if( firstLetter.matches("[0-9]") ){
            Acils = '#';
        }
        if ("unknown".equals(pinyin)) {
            Acils = '#';
        }
        return Acils;
    }

    /**
     * Like getPositionForSection but with getView's rule that any non A-Z letter becomes '#'; it
     * calls substring on every display name, so each row must have a non-empty name.
     */
    public int getPositionForSection1(int section) {
        for (int i = 0; i < getCount(); i++) {
            String name = mContacts.get(i).getDisplayName().substring(0, 1);
            String pinyin = ChineseToPinyinHelper.getInstance().getPinYinHeadChar(name);
            String firstLetter = pinyin == null ? "#" : pinyin.substring(0, 1).toUpperCase();
            if (!firstLetter.matches("[A-Z]")) {
                firstLetter = "#";
            }
            if ("unknown".equals(pinyin)) {
                firstLetter = "#";
            }
            int Acils = firstLetter.charAt(0);
            if (Acils == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Status 0 sets "online" and status 4 sets "offline", but every branch hides the view, so the
     * text is never visible.
     */
    private void showStatus(ContactSummary contact, TextView statusView) {
        if (contact.getStatus() == 0) {
            statusView.setVisibility(View.GONE);
            statusView.setText("online");
        } else if (4 == contact.getStatus()) {
            statusView.setVisibility(View.GONE);
            statusView.setText("offline");
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * The RCS badge shows only for RCS users and is hidden otherwise, which clears it on recycled
     * rows.
     */
    private void userRCS(boolean isrcsUser, ImageView img) {
        if (isrcsUser) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }
}
