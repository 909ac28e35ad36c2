/*
 * Lists the phone numbers of one contact. Each row shows the number, a type label and two buttons
 * that dial that row's number through CallUtils, by audio or by video, using the name given at
 * construction. Row count and items are read live from contact.getPhones() on every call, so a
 * contact set through setContactList appears only after the list is notified of the change.
 */
package com.org.wohome.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.dial.CallUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

class PhoneListAdapter extends BaseAdapter implements View.OnClickListener
{
    private Context context;
    private ContactViewHolder holder = null;
    private Contact contact = null;
    private Phone phone = null;
    private String name;
    /**
     * 构造方法
     */
    public PhoneListAdapter(Context context,Contact contact,String name)
    {
    	this.context = context;
        // A null contact is replaced with an empty Contact, so the field is not null after
        // construction; setContactList does not apply this replacement.
        this.contact = contact != null?contact:new Contact();
        this.name = name;
    }
    
    public void setContactList(Contact contact) 
    {
        this.contact = contact;
    }
    
	@Override
    public int getCount()
    {
        return contact.getPhones().size();
    }

	@Override
    public Object getItem(int position)
    {
        return contact.getPhones().get(position);
    }

	@Override
    public long getItemId(int position)
    {
        return position;
    }
    
	@Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Reuses the recycled row when there is one and otherwise inflates a new row without
        // attaching it to a parent.
        if(convertView == null)
        {
       	   convertView = LayoutInflater.from(context).inflate(R.layout.list_phone_item, null);
        }
        
		// A single holder serves the whole adapter, and its view lookups run again on every call,
		// so its fields point at the widgets of the row being bound.
		if (holder == null)
		{
			holder = new ContactViewHolder();
		}
	    holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);                    
		holder.phone_type = (TextView) convertView.findViewById(R.id.phone_type);                       
        holder.btn_video = (Button) convertView.findViewById(R.id.btn_video);                       
		holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);   
        
        
        if(contact != null&&contact.getPhones()!=null&& contact.getPhones().get(position) != null)
        {
            phone = contact.getPhones().get(position);
            // 每行的按钮拨打本行的号码
            final Phone rowPhone = phone;
            // The number is trimmed for display; a null number leaves the text untouched.
            if (phone.getNumber() != null)
            {
                holder.phone_text.setText(phone.getNumber().trim());
            }
            int type = phone.getType();
            // Every row gets this label, whatever getType returns.
            String typeStr = "移动电话";
            switch (type)
            {
                default:
                    break;
            }
            holder.phone_type.setText(typeStr);

            holder.btn_call.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Dials only when the number passes Util.isVailable; otherwise the tap does
                    // nothing.
                    if (rowPhone != null && Util.isVailable(rowPhone.getNumber()))
                    {
                        CallUtils.DialCallByAudio(context, name, rowPhone.getNumber());
                    }
                }
            });

            holder.btn_video.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (rowPhone != null && Util.isVailable(rowPhone.getNumber()))
                    {
                        CallUtils.DialCallByVideo(context, name, rowPhone.getNumber());
                    }
                }
            });
        }
        return convertView;
    }
	
    
    class ContactViewHolder
    {
        private TextView phone_text;
        private TextView phone_type;
        private Button btn_call;
        private Button btn_video;
    }

	@Override
    public void onClick(View v)
    {
       switch (v.getId())
       {
    
    	default:
        	break;
       }
    }
}
