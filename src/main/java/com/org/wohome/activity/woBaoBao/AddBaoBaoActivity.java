/*
 * First step of adding a baby: the user picks girl or boy, and the choice goes to
 * BaoBaoInforActivity as the gender text in the "Gender" extra. This screen stays open underneath.
 * It is reachable through the static activity field, so the next screen can close it.
 */
package com.org.wohome.activity.woBaoBao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 添加宝宝第一步：选择宝宝性别，然后在BaoBaoInforActivity（"Gender"）中填写宝宝信息。
 */
public class AddBaoBaoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The live screen; BaoBaoInforActivity finishes it once the baby is added. Set in onCreate,
	 * cleared in onDestroy.
	 */
	public static Activity activity = null;

	/** The gender texts the baby screens use; a text with 男 shows the boy's icon. */
	private static final String GENDER_BOY = "男宝宝";
	private static final String GENDER_GIRL = "女宝宝";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_baobao_xml);
		activity = this;
		initTitleBar();
		findViewById(R.id.baby_girl_btn).setOnClickListener(this);
		findViewById(R.id.boy_baby_btn).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points at this instance, so a newer screen that set it in
		// its own onCreate is not lost when an older one is destroyed.
		if (activity == this) {
			activity = null;
		}
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("添加宝宝");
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
		switch (v.getId()) {
		case R.id.baby_girl_btn:
			// The girl button passes GENDER_GIRL and the boy button GENDER_BOY; other ids do
			// nothing.
			startInfor(GENDER_GIRL);
			break;
		case R.id.boy_baby_btn:
			startInfor(GENDER_BOY);
			break;
		default:
			break;
		}
	}

	private void startInfor(String gender) {
		Intent intent = new Intent(this, BaoBaoInforActivity.class);
		intent.putExtra("Gender", gender);
		startActivity(intent);
	}
}
