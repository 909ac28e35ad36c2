/*
 * Shows one phone-book contact's details: it reads a name and contact id from the launching
 * intent, looks the contact up through ContactApi, and lists its numbers through PhoneListAdapter.
 * onCreate must run initDatas before initTitleBar and showPhone, because both read the contact
 * that initDatas loads. The title bar's add button is shown only when none of the contact's
 * numbers is already a known user, and confirming it saves the unknown numbers to the local
 * contact store. The voice, video and message buttons use a single number directly or open a
 * ListDialog to pick among several, and the invite button opens an SMS composer addressed to the
 * contact's numbers.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.ContactPhotoUtil;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.ListDialog;


public class PhoneMailDetailsActivity extends BaseActivity implements View.OnClickListener{

	private TextView title,tv_name;
	private Button btn_left,btn_right;
	private ListView ListView_phone;
	private PhoneListAdapter padapter=null;
	private Contact contact=null;
	private String name="";
	private long ContactId=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonemail_details);
		
		// The title bar and phone list both read the contact field, so initDatas has to run first;
		// otherwise the add button's visibility would be computed against a null contact.
		initDatas();
		initTitleBar();
		initView();
		showPhone(contact);
	}
	
	private void initTitleBar(){
		title=(TextView)findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("个人详情");
		btn_left=(Button)findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		btn_right=(Button)findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.detail_add);
		
		// The add button shows only if no number is already a known user; for numbers A (known)
		// and B (unknown) isExist becomes true and the button is hidden.
		boolean isExist=false;
		if (contact!=null&&contact.getPhones().size()>0){
			for (Phone phone : contact.getPhones()) {
				if(phone!=null&&phone.getNumber()!=null&&PhoneUtils.isExistUserByNumber(this, phone.getNumber().trim())){
					isExist=true;
					break;
				}
			}
		}
		if(!isExist){
			btn_right.setVisibility(View.VISIBLE);
		}else{
			btn_right.setVisibility(View.GONE);
		}
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(PhoneMailDetailsActivity.this)    
				  .setTitle(getString(R.string.add_friend))
				  .setIcon(R.drawable.default_photo_1) 
				  .setMessage(getString(R.string.sure_add_friend))
					.setPositiveButton(getString(R.string.sure),  
				    new DialogInterface.OnClickListener() {  
				        @Override  
				        public void onClick(DialogInterface dialog, int which) {    
				        	// Each number is checked separately: unknown numbers go to AddContact
				        	// and known ones raise a "not repeated" toast. AddContact finishes the
				        	// activity after a successful add, but this loop still runs over the
				        	// remaining numbers.
				        	if(contact!=null&&contact.getPhones()!=null&&contact.getPhones().size()>0){
				        		for (Phone phone : contact.getPhones()) {
				        			if(phone!=null&&phone.getNumber()!=null&&!PhoneUtils.isExistUserByNumber(PhoneMailDetailsActivity.this, phone.getNumber().trim())){
				        			   AddContact(name.trim(), phone.getNumber().trim());
				        			}else{
				        				Toast.makeText(PhoneMailDetailsActivity.this, getString(R.string.not_repeated_add), Toast.LENGTH_SHORT).show();
				        			}
				        		}
				        	}else{
								DebugLogs.Toast(PhoneMailDetailsActivity.this,getString(R.string.add_failed));
				        	}
				        }  
				    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling still sets the home page's refresh flag, so the home
							// screen reloads on its next resume.
							HomePageFragment.isrefresh=true;
						}
					})
				  	.create();
				  dialog.show();
			}
		});
	}
	
	private void initDatas() {
		    // The intent must carry a "Bundle" extra holding NAME and ContactId, which is what
		    // PhoneMailListActivity's row click puts there; the contact is then fetched fresh from
		    // ContactApi by that id.
		    Bundle bundle=getIntent().getBundleExtra("Bundle");
		    this.name=bundle.getString("NAME");
		    this.ContactId=bundle.getLong("ContactId");
		    this.contact=ContactApi.getContact(ContactId);
	}
	
	private void initView(){
		tv_name=(TextView)findViewById(R.id.tv_name);
	    tv_name.setText(name);
		ListView_phone=(ListView)this.findViewById(R.id.ListView_phone);
		Button btn_call=(Button)this.findViewById(R.id.bt_voice); 
		btn_call.setOnClickListener(this);
		Button btn_video=(Button)this.findViewById(R.id.bt_video); 
		btn_video.setOnClickListener(this);
		Button btn_message=(Button)this.findViewById(R.id.bt_mess); 
		btn_message.setOnClickListener(this);
		Button Invite_friends=(Button)this.findViewById(R.id.Invite_friends); 
		Invite_friends.setOnClickListener(this);
	}
	
	/**
	 * The parameter shadows the field, so a refetch here only changes what this first adapter is
	 * built with. Later calls reuse the existing adapter and only notify it of changes.
	 */
	private void showPhone(Contact contact){
	    if(contact==null||contact.getPhones()==null||contact.getPhones().size()<=0){
	    	contact =ContactApi.getContact(ContactId);
	    }
	    if(padapter==null){
	        padapter=new PhoneListAdapter(this,contact,this.name);
	        ListView_phone.setAdapter(padapter);
	    }else{
	    	padapter.notifyDataSetChanged();
	    }
	}
	
    /**
     * Both name and number must pass Util.isVailable. On success the contact is stored with a
     * random portrait, both the phone-book list and the home page are flagged to reload in their
     * onResume, and this screen closes.
     */
    private void AddContact(String name,String phone){
    	    
    	    if(Util.isVailable(name)&&Util.isVailable(phone)){
	    	   Contactcontact newcontact=new Contactcontact(name,phone,ContactPhotoUtil.setRandomPortrait());
	    	   DB_ContactManger.getInstance().add(null,newcontact);
				DebugLogs.Toast(this,getString(R.string.add_sucess));
				PhoneMailListActivity.isrefresh=true;
				HomePageFragment.isrefresh=true;
				finish();
    	    }else{
				DebugLogs.Toast(this,getString(R.string.add_failed));
    	    }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) closes with the slide-out animation; false is
		// returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}
	
	private void CloseActivity(){
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	@Override
	public void onClick(View v) {
		// Nothing happens without a contact or phone list. mPhone is the first number, or null
		// when the list is empty, and is only used when there is at most one number.
		if (this.contact==null||this.contact.getPhones()==null) {
			return;
		}
		String mPhone=this.contact.getPhones().size()>0?this.contact.getPhones().get(0).getNumber():null;
		switch(v.getId()){
		
		    case R.id.bt_voice:
		    	// With two or more numbers a "voice" ListDialog lets the user pick which to call;
		    	// otherwise mPhone is dialled by audio if it is valid.
		    	if(contact.getPhones().size()>1){
		             ListDialog.Builder builder=new ListDialog.Builder(this);
		    	     builder.setType("voice");
		    	     builder.setAdapterData(this.name,this.contact.getPhones());
		    	     builder.create().show();
		    	}else{
					if(Util.isVailable(mPhone))
						CallUtils.DialCallByAudio(this,name,mPhone);
		    	 }
			     break;
		    	
		    case R.id.bt_video:
		    	// Same choice as voice: a "video" ListDialog for several numbers, otherwise a
		    	// direct video call to mPhone.
		    	if(contact.getPhones().size()>1){
			    	 ListDialog.Builder builder=new ListDialog.Builder(this);
		    	     builder.setType("video");
		    	     builder.setAdapterData(this.name,this.contact.getPhones());
		    	     builder.create().show();
		    	 }else{
						if(Util.isVailable(mPhone))
							CallUtils.DialCallByVideo(this,name,mPhone);
		    	 }
			     break;
			     
			 case R.id.bt_mess:
				   // For several numbers a "message" ListDialog picks the number; with one, the
				   // chat screen opens directly.
				   if(contact.getPhones().size()>1){
				    	 ListDialog.Builder builder=new ListDialog.Builder(this);
			    	     builder.setType("message");
			    	     builder.setAdapterData(this.name,this.contact.getPhones());
			    	     builder.create().show();
				   }else{
						if(Util.isVailable(mPhone)){
						    Intent intent_reply=new Intent(this,MessageChatActivity.class);
						    // The chat screen receives a null GroupConversation, the number and
						    // LeaveMessage false, which marks a one-to-one chat started from here.
						    GroupConversation groupConversation=null;
						    intent_reply.putExtra("GroupConversation",groupConversation);
						    intent_reply.putExtra("Number", mPhone);
						    intent_reply.putExtra("LeaveMessage", false);
						    startActivity(intent_reply);
						}
				   }
			     break;
			     
			case R.id.Invite_friends:
				// Up to five numbers are joined with "、" into the smsto address, so two numbers A
				// and B give "smsto:A、B". With six or more numbers no branch matches and address
				// stays empty.
				String address="";
				if(this.contact.getPhones().size()==0){
					address="";
				}
				if(this.contact.getPhones().size()==1){
					address=this.contact.getPhones().get(0).getNumber();
				}
				if(this.contact.getPhones().size()==2){
					address=this.contact.getPhones().get(0).getNumber()+"、"+this.contact.getPhones().get(1).getNumber();
				}
				if(this.contact.getPhones().size()==3){
					address=this.contact.getPhones().get(0).getNumber()+"、"+this.contact.getPhones().get(1).getNumber()+"、"+this.contact.getPhones().get(2).getNumber();
				}
				if(this.contact.getPhones().size()==4){
					address=this.contact.getPhones().get(0).getNumber()+"、"+this.contact.getPhones().get(1).getNumber()+"、"+this.contact.getPhones().get(2).getNumber()+"、"+this.contact.getPhones().get(3).getNumber();
				}
				if(this.contact.getPhones().size()==5){
					address=this.contact.getPhones().get(0).getNumber()+"、"+this.contact.getPhones().get(1).getNumber()+"、"+this.contact.getPhones().get(2).getNumber()+"、"+this.contact.getPhones().get(3).getNumber()+"、"+this.contact.getPhones().get(4).getNumber();
				}
				// The fixed invitation text is passed as sms_body, so it appears prefilled in the
				// SMS composer.
				String share_Content="我在用“沃家视讯”推荐给你，装完以后我们就可以视频了哦。";
		        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		        sendIntent.setData(Uri.parse("smsto:" + address));
		        sendIntent.putExtra("sms_body", share_Content);
		        startActivity(sendIntent);
		        break;
		}
		
	}
}
