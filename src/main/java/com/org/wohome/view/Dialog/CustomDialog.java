package com.org.wohome.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.main.R;

/**
 * The app's common prompt: a title, a message and up to two buttons, built through Builder on the
 * dialog_mobile_set layout. A part that was never set stays hidden.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private boolean displayPosition = false;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getText(title).toString();
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message).toString();
			return this;
		}

		/**
		 * True centres the message text; by default it starts at the left.
		 */
		public Builder setDisplayPosition(boolean center) {
			this.displayPosition = center;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Returns the dialog already built while it is showing, so a second create().show() does
		 * not stack another one. A button click dismisses the dialog and then calls its listener.
		 */
		public CustomDialog create() {
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_mobile_set, null);
			dialog = new CustomDialog(context, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);

			TextView mTitle = (TextView) layout.findViewById(R.id.title);
			mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			mTitle.setText(title);

			TextView mMessage = (TextView) layout.findViewById(R.id.message);
			mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
			mMessage.setGravity(displayPosition ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mMessage.setText(message);

			initButton((Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton((Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private void initButton(Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			final CustomDialog owner = dialog;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					owner.dismiss();
					if (listener != null) {
						listener.onClick(owner, which);
					}
				}
			});
		}

		/**
		 * Closes the dialog last built by this builder, if it is still up.
		 */
		public void cancel() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
