/*
 * A prompt dialog built through Builder whose positive button opens the system settings screen.
 * create inflates a layout, fills the title, message and both button labels from the setters or,
 * when they are empty, from string resources, and wires the buttons. The negative button notifies
 * its listener, dismisses the dialog and writes mobileSetStatus as true through Collections; the
 * positive button notifies its listener and opens settings while leaving the dialog open.
 */
package com.org.wohome.view.Dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.main.R;

/**手机设置提示dialog*/
public class MobileSetPromptDialog extends Dialog {

	public MobileSetPromptDialog(Context context) {
		super(context);
	}

	public MobileSetPromptDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Holds the last dialog built, used by the click handlers and by cancel.
		 */
		MobileSetPromptDialog dialog = null;

		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		Context context;

		public Builder(BroadcastReceiver context) {
		}

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resolves the resource at once, so context must already be set by the Context
		 * constructor.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MobileSetPromptDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.dialog_mobile_set,
					null);
			// Each create builds a new dialog and replaces the stored one, so cancel only reaches
			// the newest.
			dialog = new MobileSetPromptDialog(context, R.style.Dialog);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView mTitle = (TextView) layout.findViewById(R.id.title);
			// Defaults are written back into the builder fields, so a second create keeps the same
			// texts.
			if (TextUtils.isEmpty(title)) {
				title = context.getString(R.string.warm_hint);
			}
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(title);

			LinearLayout mContent = (LinearLayout) layout
					.findViewById(R.id.content);
			// A caller-supplied view replaces all children of the content area.
			if (contentView != null) {
				mContent.removeAllViews();
				mContent.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			TextView mMessage = (TextView) layout.findViewById(R.id.message);
			if (TextUtils.isEmpty(message)) {
				message = context.getString(R.string.Mobile_Set_hint);
			}
			mMessage.setVisibility(View.VISIBLE);
			mMessage.setText(message);

			Button negativeButton = (Button) layout
					.findViewById(R.id.negativeButton);
			// An empty label, as when no setter was called, falls back to a resource string for
			// each button; both buttons are always shown.
			if (TextUtils.isEmpty(negativeButtonText)) {
				negativeButtonText = context
						.getString(R.string.Mobile_Set_Button_1);
			}
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener runs before dismissal, so it still sees the dialog as showing.
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
					if (dialog != null) {
						dialog.dismiss();
					}

					// 记录手机设置提示的状态
					Collections share = new Collections(context, 2);
					// The flag is written on every negative tap, even without a listener; only
					// this button sets it.
					share.writeBooleanData("mobileSetStatus", true);
				}
			});

			Button positiveButton = (Button) layout
					.findViewById(R.id.positiveButton);
			if (TextUtils.isEmpty(positiveButtonText)) {
				positiveButtonText = context
						.getString(R.string.Mobile_Set_Button_2);
			}
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}

					// The action string is the platform's main settings action; the dialog is not
					// dismissed, so it stays open behind the settings screen.
					Intent intent = new Intent("android.settings.SETTINGS");
					context.startActivity(intent);
				}
			});

			dialog.setContentView(layout);
			// Touching outside does not close the dialog, so it ends only through the negative
			// button, cancel, or the back key.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		/**
		 * Dismisses the last built dialog without writing the status flag.
		 */
		public void cancel() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	}
}
