/*
 * A builder-made dialog with a title, an editable text field and up to two buttons, inflated from
 * a recommend layout in the Dialog style. Builder setters only store texts and listeners, and
 * create reads them while inflating, so they must be called before create. The positive button
 * hands the typed text to an OnEditTextClickListener and leaves the dialog open; the negative
 * button dismisses it and then notifies its listener.
 */
package com.org.wohome.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.org.wohome.library.Interface.OnEditTextClickListener;
import com.org.wohome.main.R;

/** 带编辑框按键的dialog*/
public class EditTextDialog extends Dialog {

	protected EditTextDialog(Context context) {
		super(context);
	}

	public EditTextDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Keeps the last built dialog and its text field, so create can return the same instance while
	 * it is on screen.
	 */
	public static class Builder {
		EditTextDialog dialog;
		private Context context;
		private String title;
		EditText mMessage;
		private String positiveButtonText = "";
		DialogInterface.OnClickListener negativeButtonClickListener;
		private String negativeButtonText = "";

		OnEditTextClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public EditTextDialog create() {

			// A dialog that is still showing is returned as is, so setter changes made since it
			// was built do not reach it; once dismissed, the next call inflates a fresh layout and
			// replaces mMessage.
			if (dialog == null || !dialog.isShowing()) {
				View view = createChild();
				dialog = new EditTextDialog(context, R.style.Dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.addContentView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return dialog;
		}

		/**
		 * True only while the last built dialog is on screen; a dismissed dialog counts as not
		 * created.
		 */
		public boolean isCreate() {
			return (dialog != null && dialog.isShowing());
		}

		public EditTextDialog getDialog() {
			return dialog;
		}

		private View createChild() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View Child = inflater.inflate(R.layout.dialog_recommend, null);

			initView(Child);

			return Child;
		}

		private void initView(View layout) {

			TextView mTitle = (TextView) layout.findViewById(R.id.title);

			mMessage = (EditText) layout.findViewById(R.id.message);

			Button positiveButton = (Button) layout
					.findViewById(R.id.positiveButton);
			Button negativeButton = (Button) layout
					.findViewById(R.id.negativeButton);
			View mLine = (View) layout.findViewById(R.id.line);
			// The default title is stored back into the field, so later builds keep it.
			if (TextUtils.isEmpty(title)) {
				title = context.getString(R.string.warm_hint);
			}
			// About 16 characters per line: a 20-character title gives 20 / 16 = 1, so 2 lines; a
			// 10-character title gets 1 line.
			int line = title.length() / 16;
			mTitle.setLines(line + 1);
			mTitle.setText(title);

			// A button appears if it has either a listener or text; hiding either button also
			// hides the divider line.
			if (positiveButtonClickListener != null
					|| !TextUtils.isEmpty(positiveButtonText)) {
				positiveButton.setVisibility(View.VISIBLE);
			} else {
				positiveButton.setVisibility(View.GONE);
				mLine.setVisibility(View.GONE);
			}

			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The field is read at click time, so the listener gets whatever the user has
					// typed.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(v,
								mMessage.getText().toString());
					}
				}
			});

			if (negativeButtonClickListener != null
					|| !TextUtils.isEmpty(negativeButtonText)) {
				negativeButton.setVisibility(View.VISIBLE);
			} else {
				negativeButton.setVisibility(View.GONE);
				mLine.setVisibility(View.GONE);
			}
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissal comes first; the callback still receives the dialog and
					// BUTTON_NEGATIVE.
					if (dialog != null) {
						dialog.dismiss();
					}
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnEditTextClickListener listener) {
			// An id of 0 or less keeps the previous text, while the listener is always replaced,
			// even with null.
			if (positiveButtonText > 0) {
				this.positiveButtonText = (String) context
						.getText(positiveButtonText);
			}
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnEditTextClickListener listener) {
			if (positiveButtonText != null) {
				this.positiveButtonText = positiveButtonText;
			}
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			if (negativeButtonText > 0) {
				this.negativeButtonText = (String) context
						.getText(negativeButtonText);
			}
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			if (negativeButtonText != null) {
				this.negativeButtonText = negativeButtonText;
			}
			this.negativeButtonClickListener = listener;
			return this;
		}

	}

	private static final String TAG = "EditTextDialog";
}
