/*
 * A full-screen confirmation screen for binding a TV box whose number arrives in the TVNumber
 * intent extra. initData normalises the number and initControl shows it and wires the buttons. The
 * yes button sends a bind request, built as XML by XmlUtils, as a text message to that number and
 * closes the screen; the no button only closes it. Two receivers each close the progress dialog
 * when it is set, then handle either the send status or an incoming reply; an accepted reply is
 * stored through MyBoxDBManager unless that phone is already listed.
 */
package com.org.wohome.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.TextMessage;
import com.org.wohome.activity.TVbox.XmlUtils;
import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.data.entity.BindResult;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Progress.MyProgress;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.List;

public class Binding_TV_Dialog extends BaseWoHomeActivity {
	public static final String TAG = "Binding_TV";
	/**
	 * Starts empty, becomes null if the intent has no TVNumber extra, and otherwise holds the
	 * normalised number.
	 */
	private String number = "";

	private TextView box_text = null;
	private Button btn_yes = null;
	private Button btn_no = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature is called before setContentView, because Android requires window
		// features to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.binding_dialog);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		initData();
		initControl();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 返回键关闭页面
	 */
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}

	/**
	 * 关闭 Activity
	 */
	private void CloseActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
	
	private void initData() {
		this.number = this.getIntent().getStringExtra("TVNumber");

		// Normalisation runs only for a non-empty number, so a missing or empty extra is kept as
		// it is.
		if (StringUtils.isUnEmpty(number)) {
			this.number = PhoneUtils.getReasonablePhoneNumber(this.number);
		}

	}
	
	private void initControl() {

		this.box_text = (TextView)this.findViewById(R.id.box_text);
		this.box_text.setText(this.getString(R.string.topbox_scaned)+this.number);
		
		this.btn_yes = (Button)this.findViewById(R.id.btn_yes);
		this.btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Nothing is sent unless NetworkDisableDialog returns true. A number that fails
				// Util.isVailable shows a toast instead.
				if(NetworkDisableDialog()){
				if(Util.isVailable(number)){
				Intent intent = new Intent();
				// These two extras are handed to sendText together with the bind text.
				intent.putExtra("isPageMode", true);
				intent.putExtra("serviceKind", 8);
				MessageConversation textMessage = MessageConversation
						.getConversationByNumber(number);
				textMessage.sendText(getBindString(), intent);
				// The screen finishes as soon as the message is handed off, without waiting for
				// any status or reply broadcast.
				finish();
				}else{
					DebugLogs.Toast(Binding_TV_Dialog.this,  Binding_TV_Dialog.this.getString(R.string.topbox_scaned_null));

				}
				}
			}
		});
		
		this.btn_no = (Button)this.findViewById(R.id.btn_no);
		this.btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
	}
	
	/**
	 * XmlUtils writes the bind XML into an in-memory writer. Any error is printed, and whatever
	 * was written up to that point is logged and returned.
	 */
	private String getBindString() {
		StringWriter writer = new java.io.StringWriter();

		try {
			XmlUtils.createXmlBindString(writer);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		DebugLogs.d(TAG, writer.toString());
		return writer.toString();
	}


	/**
	 * Both receivers close this progress dialog only when it is non-null.
	 */
	private MyProgress dialog = null;

	/**
	 * Handles a status broadcast for the sent bind message. A missing intent or message shows the
	 * send-error toast, status 16 disables the yes button and greys it out, status 64 shows the
	 * failure toast, and any other status is only logged.
	 */
	private BroadcastReceiver GrpMsgStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (Binding_TV_Dialog.this.dialog != null) {
				Binding_TV_Dialog.this.dialog.closeProgress();
			}

			if (intent == null) {
				DebugLogs.Toast(
						Binding_TV_Dialog.this,
						Binding_TV_Dialog.this
								.getString(R.string.topbox_send_bind_error));
			} else {
				Message msg = (Message) intent
						.getSerializableExtra("message");
				if (msg == null) {

					DebugLogs
							.Toast(Binding_TV_Dialog.this,
									Binding_TV_Dialog.this
											.getString(R.string.topbox_send_bind_error));
				} else {

					DebugLogs.println("Status",
							new StringBuilder().append(msg.getStatus())
									.toString());

					// 16: sent, 64: send failed
					if (msg.getStatus() == 16) {
						Binding_TV_Dialog.this.btn_yes.setEnabled(false);
						Binding_TV_Dialog.this.btn_yes
								.setBackgroundResource(R.drawable.gray_round_1);
					} else if (msg.getStatus() == 64) {

						DebugLogs
								.Toast(Binding_TV_Dialog.this,
										Binding_TV_Dialog.this
												.getString(R.string.topbox_send_bind_failed));
					}
				}
			}

		}
	};

	/**
	 * Treats an incoming message as the box's reply, which must be valid text that XmlUtils can
	 * parse into a BindResult. CmdType 0 with OpCode 100 leads to the success path and closes the
	 * screen, and OpCode 101 shows the refusal toast. Any other or unparseable result shows
	 * nothing.
	 */
	private BroadcastReceiver MsgIncomingReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (Binding_TV_Dialog.this.dialog != null) {
				Binding_TV_Dialog.this.dialog.closeProgress();
			}

			if (intent == null) {

				DebugLogs.Toast(Binding_TV_Dialog.this,
						Binding_TV_Dialog.this.getString(R.string.topbox_bind_error));
			} else {
				Message msg = (Message) intent
						.getSerializableExtra("message");
				if (msg == null) {

					DebugLogs.Toast(Binding_TV_Dialog.this,
							Binding_TV_Dialog.this.getString(R.string.topbox_bind_error));
				} else {
					// The cast assumes the incoming message is a TextMessage.
					TextMessage textMsg = (TextMessage) msg;

					String str = textMsg.getContent();
					if (Util.isVailable(str) == false) {
						DebugLogs.Toast(Binding_TV_Dialog.this,
								Binding_TV_Dialog.this.getString(R.string.topbox_bind_error));
					} else {
						BindResult result = null;
						try {
							// The content is converted to bytes with the platform default charset
							// before parsing; a parse failure leaves result null.
							result = XmlUtils.getBindResult(new ByteArrayInputStream(str
									.getBytes()));
						} catch (Throwable e) {
							e.printStackTrace();
						}

						if (result != null) {
							String CmdType = result.getCmdType();
							String OpCode = result.getOpCode();
							if (CmdType != null && CmdType.equals("0")
									&& OpCode != null && OpCode.equals("100")) {
								boolean flag = false;
								// Looks for a stored box whose phone equals this number. A match
								// shows only the topbox_bind_successed toast. Otherwise the
								// topbox_bind_success toast shows and AddMyBox stores the number
								// along with an empty string and "true".
								List<Contactcontact> contacts = MyBoxDBManager.getMyBoxData(Binding_TV_Dialog.this);
								if (contacts != null) {
									for (Contactcontact item : contacts) {
										if (Binding_TV_Dialog.this.number != null
												&& item.getPhone() != null
												&& Binding_TV_Dialog.this.number
														.equals(item.getPhone())) {
											flag = true;
											break;
										}
										flag = false;
									}
								}
								if(flag){
									DebugLogs.Toast(
											Binding_TV_Dialog.this,
											Binding_TV_Dialog.this.getString(R.string.topbox_bind_successed));
								}else {
								DebugLogs.Toast(
										Binding_TV_Dialog.this,
										Binding_TV_Dialog.this.getString(R.string.topbox_bind_success));
								
								MyBoxDBManager
								.AddMyBox(Binding_TV_Dialog.this, "",
										Binding_TV_Dialog.this.number, "true");
								}
								finish();
							} else if (CmdType != null && CmdType.equals("0")
									&& OpCode != null && OpCode.equals("101")) {
								DebugLogs.Toast(
										Binding_TV_Dialog.this,
										Binding_TV_Dialog.this.getString(R.string.topbox_bind_refuse));
							}
						}
					}
				}
			}

		}
	};

}
