/*
 * Lists each phone number of one contact with its type label and two buttons that start an audio
 * or video call through CallUtils, passing along the contact name given to the constructor. Row
 * count and content come straight from contact.getPhones() at bind time.
 */
package com.org.wohome.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;

class PhoneListAdapter extends BaseAdapter {
    private Context      context;
    private Contact      contact;    
    private String name;
    /**
     * One holder is shared by all rows and never stored as a view tag, so getView refills it with
     * the current row's views on every call.
     */
    private ContactViewHolder holder = null;
    /**
     * Overwritten on each bind; the click handlers use their own per-row copy instead.
     */
    private Phone         phone      = null;

    /**
     * A null contact is replaced by an empty Contact, whose getPhones result getCount then relies
     * on.
     */
    public PhoneListAdapter(Context context, Contact contact, String name) {
        super();
        this.context = context;
        this.contact = (contact == null) ? new Contact() : contact;
        this.name = name;
    }
    /**
     * Stores the new contact without a null check and without notifying the list.
     */
    public void setContactList(Contact aContacts) {
        this.contact = aContacts;
    } 
    @Override
    public int getCount() {
        return contact.getPhones().size();
    }
    @Override
    public Object getItem(int position) {
        return contact.getPhones().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_phone_item, null);
        }
        // Created once and reused for every later row.
        if (holder == null) {
            holder = new ContactViewHolder();
        }
        // Views are looked up on every bind because the shared holder keeps only the most recently
        // bound row.
        holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
        holder.phone_type = (TextView) convertView.findViewById(R.id.phone_type);
        holder.btn_video = (Button) convertView.findViewById(R.id.btn_video);
        holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);
        if (contact != null && contact.getPhones() != null && contact.getPhones().get(position) != null) {
            phone = contact.getPhones().get(position);
            // A null number clears the text view, so a recycled row shows no earlier number.
            if (phone.getNumber() != null) {
                holder.phone_text.setText(phone.getNumber().trim());
            } else {
                holder.phone_text.setText("");
            }
            // The switch has only a default branch, so every row gets the same type label whatever
            // getType returns.
            int type = phone.getType();            
            String phoneType = "移动电话";
            switch (type) {
            default:
                break;
            }
            holder.phone_type.setText(phoneType);
            // each row's buttons dial the number bound to that row
            final Phone rowPhone = phone;
            holder.btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Calls go out only when the number passes Util.isVailable, and they use
                        // the raw number rather than the trimmed text shown.
                        if (rowPhone != null && Util.isVailable(rowPhone.getNumber())) {
                            CallUtils.DialCallByAudio(context, name, rowPhone.getNumber());
                        }                                                       
                    }                    
                
            });
            holder.btn_video.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                        if (rowPhone != null && Util.isVailable(rowPhone.getNumber())) {
                            CallUtils.DialCallByVideo(context, name, rowPhone.getNumber());
                        }
                }
            });
        }
        
        // A row whose phone entry is null is returned without binding, keeping whatever a recycled
        // view showed before.
        return convertView;
    }
    class ContactViewHolder {
        private TextView phone_text;
        private TextView phone_type;
        private Button   btn_video;
        private Button   btn_call;
    }
}
