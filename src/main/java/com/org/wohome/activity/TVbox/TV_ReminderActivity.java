/*
 * Shows and toggles the incoming-call reminder for one box, whose number arrives as the
 * "BoxNumber" intent extra. onCreate reads that number before building the title and controls,
 * because both use it. The stored status sets the starting background. Each open or close tap
 * redraws the background and then saves the new value through MyBoxDBManager.UpdataMyBox.
 */
package com.org.wohome.activity.TVbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class TV_ReminderActivity extends BaseActivity
{
    /**
     * Overwritten in initData by the extra, which yields null when the extra is absent.
     */
    private String BoxNumber = "";
    private LinearLayout Layout_Remind;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_phone_reminder);
		
		// Must run first, because initTitleBar and initControl both read BoxNumber.
		initData();
		initTitleBar();
		initControl();
		
	}
	
	private void initData()
	{
	    Intent intent = getIntent();
	    BoxNumber = intent.getStringExtra("BoxNumber");
	}
	
	private void initTitleBar()
	{
		TextView title = (TextView) findViewById(R.id.title);
		// The title appends the contact name found for the box number, in parentheses.
		title.setText(getString(R.string.remote_call)+"  ("+DB_ContactManger.getInstance().searchNameByNumber(BoxNumber)+")");
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CloseActivity();
			}});
		Button btn_right = (Button) findViewById(R.id.btn_right);
		// The right button stays hidden; its text is set but never shown here.
		btn_right.setVisibility(View.GONE);
		btn_right.setText(getString(R.string.finish));
	}
	
	/**
	 * Finishes with the reverse slide, matching the animation used when pages open.
	 */
	private void CloseActivity()
	{
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	
	private void initControl()
	{
		Layout_Remind = (LinearLayout)findViewById(R.id.Layout_Remind);
		Button btn_Remind_close = (Button)findViewById(R.id.btn_Remind_close);
		Button btn_Remind_open = (Button)findViewById(R.id.btn_Remind_open);
		// The starting state comes from the stored status for this box number.
		setRemindStatus(MyBoxDBManager.getMyBoxStatus(this, BoxNumber));
		btn_Remind_close.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View arg0)
            {
            	// The background changes first, then the new status is saved.
            	setRemindStatus(false);
            	MyBoxDBManager.UpdataMyBox(TV_ReminderActivity.this, BoxNumber, false);
            }
        });
		btn_Remind_open.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View arg0)
            {
            	setRemindStatus(true);
            	MyBoxDBManager.UpdataMyBox(TV_ReminderActivity.this, BoxNumber, true);
            }
        });
	}
	
	/**
	 * The background image alone shows the state: true shows the open picture, false the closed
	 * one.
	 */
	private void setRemindStatus(boolean flag)
	{
		if(flag)
			Layout_Remind.setBackgroundResource(R.drawable.tixingopen);
		else
			Layout_Remind.setBackgroundResource(R.drawable.tixingclose);
	}
}
