/*
 * Offers three ways to start a message before any receiver is known: pick pictures, take a photo
 * or record a video. Each choice opens its own screen and then closes this one. The picker gets an
 * empty number, a null group and the "setContent" action, and the photo screen gets the same
 * action. Video opens VideoRecordActivity directly.
 */
package com.org.wohome.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.library.tools.CameraUtils;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 新建信息：选择要发送的内容（相册图片、拍照、摄像），内容选好后再选择联系人发送。
 */
public class NewMessageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message);
		initTitleBar();
		findViewById(R.id.Photo).setOnClickListener(this);
		findViewById(R.id.Photograph).setOnClickListener(this);
		findViewById(R.id.videotape).setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.NewMessage_title));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// No receiver is known yet, so each screen hands its content to SetContentActivity.
		switch (v.getId()) {
		case R.id.Photo:
			Intent intent_photo = new Intent(this, PickOrTakeImageActivity.class);
			// The cast selects the Serializable overload of putExtra, so the extra is present but
			// null, and the picker reads it back as no group.
			intent_photo.putExtra("GroupConversation", (GroupConversation) null);
			intent_photo.putExtra("Number", "");
			intent_photo.setAction("setContent");
			startActivity(intent_photo);
			finish();
			break;
		case R.id.Photograph:
			// The photo screen opens only when ImageUtils.createFile returns true; otherwise this
			// screen stays open.
			if (ImageUtils.createFile(this)) {
				Intent intent = new Intent(this, PhotographActivity.class);
				intent.setAction("setContent");
				startActivity(intent);
				finish();
			}
			break;
		case R.id.videotape:
			// When CameraUtils.isCameraCanUse returns false, this screen stays open and shows a
			// message instead of opening the recorder.
			if (CameraUtils.isCameraCanUse()) {
				startActivity(new Intent(this, VideoRecordActivity.class));
				finish();
			} else {
				Toast("摄像头不可用");
			}
			break;
		default:
			break;
		}
	}
}
