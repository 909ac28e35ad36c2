package com.org.wohome.view.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.wohome.main.R;

/**
 * Waiting dialog: a turning icon above a short text. Each builder owns one dialog, shown by show()
 * and closed by dismiss().
 */
public class LoadingBuilder {

	private Dialog dialog;
	private ImageView mImage;

	/**
	 * @param iconResId   the icon that turns while the dialog is up
	 * @param message     the text under it; empty hides it
	 * @param cancelable  whether the Back key closes the dialog
	 * @param canceledOnTouchOutside whether a touch outside closes it
	 */
	public LoadingBuilder(Context context, int iconResId, String message,
			boolean cancelable, boolean canceledOnTouchOutside) {
		int padding = dp2px(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundResource(R.drawable.dialog_loading_bg);

		mImage = new ImageView(context);
		mImage.setImageResource(iconResId);
		int size = dp2px(context, 48);
		layout.addView(mImage, new LinearLayout.LayoutParams(size, size));

		TextView mMessage = new TextView(context);
		mMessage.setText(message);
		mMessage.setTextColor(0xffffffff);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = dp2px(context, 10);
		layout.addView(mMessage, params);

		dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
			mImage.startAnimation(AnimationUtils.loadAnimation(dialog.getContext(), R.anim.image_rotate));
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			mImage.clearAnimation();
			dialog.dismiss();
		}
	}

	private static int dp2px(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
