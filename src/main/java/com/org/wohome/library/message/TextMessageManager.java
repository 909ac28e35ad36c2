/*
 * Handles incoming text messages that carry XML commands: each one is parsed into a bind result
 * whose fields are copied into TxtMessage's static fields, and the command type and op code then
 * pick an action. Depending on those codes, the manager shows the input dialog, removes or adds a
 * paired box in MyBoxDBManager with a local broadcast, reports a refused bind, or raises a call
 * reminder. A single static context, replaced by each new instance, backs all database, string and
 * broadcast calls.
 */
package com.org.wohome.library.message;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.message.TextMessage;
import com.org.wohome.activity.TVbox.InputActivity;
import com.org.wohome.activity.TVbox.XmlUtils;
import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.TVbox.database.MyBoxShared;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.library.data.entity.BindResult;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.AuxiliaryInputUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.ToastStringHint;

import java.io.ByteArrayInputStream;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TextMessageManager {

	private static final String TAG = "WoHome_Message";

	private static TextMessageManager sInstance = null;
	/**
	 * Static, so constructing any instance replaces the context every later call uses.
	 */
	private static Context mContext = null;

	/**
	 * The Handler binds to the looper of the thread that constructs the instance; only what 0 is
	 * handled, opening BaseActivity's input dialog.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BaseActivity.getInstance().InputDialog();
				break;
			}
		};
	};

	public static synchronized TextMessageManager getInstance(Context context) {
		// A null context always builds a new instance, which then holds null as its context.
		if (sInstance == null || context == null) {

			sInstance = new TextMessageManager(context);
		}
		return sInstance;
	}

	public TextMessageManager(Context context) {
		mContext = context;
	}

	public static void exit() {
		sInstance = null;
	}

	/**
	 * 接收文本消息
	 * 
	 * @param msg
	 */
	public void onMessageIncoming(TextMessage msg) {
		String Phone = msg.getPeer().getNumber();
		String Content = msg.getContent();
		DebugLogs.d(TAG, "TextMessageManager -> Phone=" + Phone + "  /Content=" + Content);
		// Content that Util.isVailable rejects ends handling with an error toast.
		if (!Util.isVailable(Content)) {
			ToastStringHint.makeText(R.string.topbox_msg_error).show();
			return;
		} else {
			BindResult result = null;
			try {
				// getBytes uses the platform default charset; any Throwable from parsing leaves
				// result null, which ends in the same error toast.
				result = XmlUtils.getBindResult(new ByteArrayInputStream(Content.getBytes()));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (result == null) {
				ToastStringHint.makeText(R.string.topbox_msg_error).show();
				return;
			}
			// These static fields are overwritten by every incoming message before any branch
			// runs.
			TxtMessage.PeerNumber = Phone;
			TxtMessage.CmdType = result.getCmdType();
			TxtMessage.Seq = result.getSeq();
			TxtMessage.OpCode = result.getOpCode();
			TxtMessage.Param1 = result.getParam1();
			TxtMessage.Param2 = result.getParam2();
			TxtMessage.Param3 = result.getParam3();
			TxtMessage.Param4 = result.getParam4();
			TxtMessage.Param5 = result.getParam5();
			TxtMessage.Param6 = result.getParam6();
			// The open input activity is finished first, and the dialog request is posted 30 ms
			// later through the member handler.
			if (AuxiliaryInputUtils.inputCmdType1.equals(TxtMessage.CmdType)) {
				if (InputActivity.activity != null) {
					InputActivity.activity.finish();
				}
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 30);
			}

			// Command "0" with op code "102" or "1" unbinds; the toast depends on whether the
			// sender was in the paired list.
			if ((TxtMessage.CmdType != null && TxtMessage.CmdType.equals("0")) && TxtMessage.OpCode != null && (TxtMessage.OpCode.equals("102") || TxtMessage.OpCode.equals("1"))) {
				boolean statue = false;
				List<Contactcontact> mBox = MyBoxDBManager.getMyBoxData(mContext);
				if (mBox != null) {
					// The loop stops at the first stored phone equal to the sender; a null or
					// empty list leaves statue false.
					for (Contactcontact box : mBox) {
						if (Phone != null && box.getPhone() != null && Phone.equals(box.getPhone())) {
							statue = true;
							break;
						} else {
							statue = false;
						}
					}
				}
				// An unknown sender gets only a toast; a known one has its row deleted and the
				// original message broadcast as "message".
				if (!statue) {
					ToastStringHint.makeText(Phone + mContext.getString(R.string.topbox_unbind_successed)).show();
				} else {
					ToastStringHint.makeText(Phone + mContext.getString(R.string.topbox_unbind_success)).show();
					if (Util.isVailable(Phone)) {
						MyBoxDBManager.DeleteMyBox(mContext, Phone);
					}

					Intent intent_unbind = new Intent();
					intent_unbind.setAction("EVENT_MESSAGE_TOPBOX_UNBIND");
					intent_unbind.putExtra("message", msg);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_unbind);

				}

			} else if ((TxtMessage.CmdType != null && TxtMessage.CmdType.equals("0")) && TxtMessage.OpCode != null && TxtMessage.OpCode.equals("100")) {
				// Op code "100" binds: an already paired sender only gets a toast; a new one is
				// stored with an empty name and becomes the current box.
				boolean statue = false;

				List<Contactcontact> mBox = MyBoxDBManager.getMyBoxData(mContext);

				if (mBox != null) {
					for (Contactcontact box : mBox) {
						if (Phone != null && box.getPhone() != null && Phone.equals(box.getPhone())) {
							statue = true;
							break;
						} else {
							statue = false;
						}
					}
				}
				if (statue) {
					ToastStringHint.makeText(Phone + mContext.getString(R.string.topbox_bind_successed)).show();

				} else {
					ToastStringHint.makeText(Phone + mContext.getString(R.string.topbox_bind_success)).show();
					// 更新配对列表
					MyBoxDBManager.AddMyBox(mContext, "", Phone, "true");
					List<SynchronousContact> sync = FriendManager.getMyFriendData(mContext);
					String name = "";
					if (sync != null) {
						// The first synced friend whose trimmed phone equals the sender supplies
						// the name; with no match name stays "".
						for (int i = 0; i < sync.size(); i++) {
							String phone = "";
							if (sync.get(i) != null && sync.get(i).getPhone() != null) {
								phone = sync.get(i).getPhone().trim();// 同步的联系人的手机号码
							}
							if (!TextUtils.isEmpty(Phone)) {
								if (Phone.equals(phone)) {// 相同则获取联系人的名字
									name = sync.get(i).getName().trim();
									break;
								}
							}

						}
					}
					// The current box is set even when no friend name was found, using "" as the
					// name.
					MyBoxShared.setCurrentBox(mContext, name, Phone);

					Intent intent_bind = new Intent();
					intent_bind.setAction("EVENT_MESSAGE_TOPBOX_BIND");
					intent_bind.putExtra("message", msg);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_bind);

				}

			} else if ((TxtMessage.CmdType != null && TxtMessage.CmdType.equals("0")) && TxtMessage.OpCode != null && TxtMessage.OpCode.equals("101")) {
				// Op code "101" only reports the refusal; nothing is stored.
				ToastStringHint.makeText(Phone + mContext.getString(R.string.topbox_bind_refuse)).show();

			} else if ((TxtMessage.CmdType != null && TxtMessage.CmdType.equals("3")) && TxtMessage.OpCode != null && TxtMessage.OpCode.equals("32")) {
				// Command "3" with op code "32" acts only when Param2 has a stored box status of
				// true.
				UserInfo mUserInfo = LoginManager.getInstance().LastUserInfo();
				boolean statue = MyBoxDBManager.getMyBoxStatus(mContext, TxtMessage.Param2);

				if (statue) {
					// When Param4 matches the logged-in user's name, no reminder is raised.
					if (mUserInfo != null && PhoneUtils.comparaterPhone(TxtMessage.Param4, mUserInfo.username)) {
						// 自己呼叫自己，不提醒
					} else {

						// In the background a notification is posted and the dialog shown; in the
						// foreground only the dialog appears, so text is used just for the
						// notification.
						Boolean istrue = Util.isApplicationBroughtToBackground(mContext);
						String text = PhoneUtils.getUserNameByNumber(mContext, TxtMessage.Param4) + " 呼叫了您的电视 " + PhoneUtils.getUserNameByNumber(mContext, TxtMessage.Param2);
						String texts = "来电提醒";
						if (istrue) {
							NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
							Util.getNotificationManagement(mContext, manager, texts, text);
							BaseActivity.getInstance().callReminderDialog(TxtMessage.Param2, TxtMessage.Param4);
						} else {
							BaseActivity.getInstance().callReminderDialog(TxtMessage.Param2, TxtMessage.Param4);
						}
					}
				}

			}

		}
	}

}
