/*
 * Shows the user's message menu with two entries, new friends and missed calls, each with a
 * warning badge whose visibility mirrors a flag in MyHomeShared. Badges are refreshed on every
 * onStart and whenever a local broadcast reports a flag change. Tapping an entry opens its screen
 * and clears its flag. The two receivers are registered in onCreate after the views are bound and
 * unregistered in onDestroy, so they live exactly as long as the activity.
 */
package com.org.wohome.activity.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.MyHomeShared;
import com.org.wohome.main.R;

/**
 * 我的消息界面
 */
public class MessageActivity extends Activity {
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	
	/**
	 * These badges are driven by the new-friend flag and the leakage flag respectively; the
	 * missed-calls badge reads the leakage flag.
	 */
	private ImageView new_friend_warn;
	private ImageView missed_calls_warn;
	
	private Button btn_new_friend;//新的朋友
	private Button btn_missed_calls;//未接来电
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);

		initTitleBar();
		initControl();
		
		// Registered after initControl so the receivers always find the badge views bound; the
		// leakage event refreshes the missed-calls badge and the new-friend event refreshes the
		// new-friend badge.
		LocalBroadcastManager.getInstance(this).registerReceiver(leakageWarnReceiver,
				new IntentFilter("EVENT_MESSAGE_LEAKAGE_WARN"));
		LocalBroadcastManager.getInstance(this).registerReceiver(newFriendWarnReceiver,
				new IntentFilter("EVENT_MESSAGE_NEW_FRIEND_WARN"));
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Both flags are re-read here so that a badge cleared while another screen was in front,
		// for example by tapping its entry, is hidden on return.
		setNewFriendWarn();
		setMissedCallsWarn();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(leakageWarnReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(newFriendWarnReceiver);
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_message));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
	
	private void initControl(){
		new_friend_warn = (ImageView) findViewById(R.id.new_friend_warn);
		missed_calls_warn = (ImageView) findViewById(R.id.missed_calls_warn);
		
		btn_new_friend = (Button) findViewById(R.id.btn_new_friend);
		btn_missed_calls = (Button) findViewById(R.id.btn_missed_calls);
		
		btn_new_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageActivity.this, NewFriendActivity.class);
				startActivity(intent);
				
				// The flag is cleared right after launching, but the badge is only redrawn on the
				// next onStart or broadcast, so it disappears when the user comes back.
				MyHomeShared.setNewFriendWarn(MessageActivity.this, false);
			}
		});
		
		btn_missed_calls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageActivity.this, MissedCallsActivity.class);
				startActivity(intent);
				
				MyHomeShared.setLeakageWarn(MessageActivity.this, false);
			}
		});
	}
	
	private BroadcastReceiver leakageWarnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setMissedCallsWarn();
		}
	};
	
	private BroadcastReceiver newFriendWarnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setNewFriendWarn();
		}
	};
	
	private void setNewFriendWarn() {
		// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
		// when the flag toggles.
		if (new_friend_warn != null) {
			if (MyHomeShared.getNewFriendWarn(MessageActivity.this)) {
				new_friend_warn.setVisibility(View.VISIBLE);
			} else {
				new_friend_warn.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	private void setMissedCallsWarn() {
		if (missed_calls_warn != null) {
			if (MyHomeShared.getLeakageWarn(MessageActivity.this)) {
				missed_calls_warn.setVisibility(View.VISIBLE);
			} else {
				missed_calls_warn.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	private void CloseActivity() {
		// The transition override comes right after finish so the closing activity uses these
		// slide animations instead of the default ones.
		finish();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
