/*
 * Builds a non-cancelable update dialog from a layout resource, filled from values that a nested
 * Builder collects through chained setters. create() inflates the layout, binds the image, title,
 * message and two buttons in initView, and wraps the view in a dialog styled with R.style.Dialog.
 * The Builder keeps the dialog it made, so create() and isCreate() report on that one instance,
 * and each button's click handler dismisses it before calling the caller's listener.
 */
package com.org.wohome.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.main.R;

public class UpdateDialog extends Dialog {
	protected UpdateDialog(Context context) {
		super(context);
	}

	private static final String TAG="UpdateDialog";
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

/**
 * Setters only store values, and nothing reaches the screen until create() runs; a later create()
 * also reuses any title or message default that an earlier initView wrote back into these fields.
 */
public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText="";
		private String negativeButtonText="";
		private int imageResId;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		UpdateDialog dialog;
		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * While the stored dialog is showing, it is returned as is, so setter calls made since
		 * then have no effect until it has been dismissed; otherwise a fresh view and dialog
		 * replace the old ones.
		 */
		public UpdateDialog create() {
			if (dialog==null||!dialog.isShowing()) {
				View view =createChild();
				dialog=new  UpdateDialog(context, R.style.Dialog);
				// The dialog ignores both outside taps and the back key, so it closes only through
				// one of the two buttons.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.addContentView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return dialog;
		}
		public boolean isCreate(){
			return dialog!=null&&dialog.isShowing();
		}
		private View createChild() {   
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_update, null);
			initView(layout);
			return layout;
		}
		private void initView(View layout) {
			ImageView  mImage=(ImageView)layout.findViewById(R.id.image);
			TextView mTitle=(TextView)layout.findViewById(R.id.title);
			TextView mMessage=(TextView)layout.findViewById(R.id.message);
			TextView positiveButton=(Button)layout.findViewById(R.id.positiveButton);
			TextView negativeButton=(Button)layout.findViewById(R.id.negativeButton);
			// A resource id of 0 or below leaves the layout's own image in place.
			if(this.imageResId>0){
				mImage.setImageResource(this.imageResId);
			}
			// The default title is written back into the field, so it persists for later create()
			// calls.
			if(TextUtils.isEmpty(title)){
				title=context.getString(R.string.soft_update_title);
			}
			int MaxLine=12;
			// The title gets one line per 12 characters, rounded down, plus one: a 30-character
			// title gives 30/12 = 2, so 3 lines.
			int line=title.length()/MaxLine;
			mTitle.setLines(line+1);
			mTitle.setText(this.title);
			if(TextUtils.isEmpty(message)){
				message=context.getString(R.string.soft_update_info);
			}
			
			 MaxLine=14;
			 // The message gets one line per 14 characters, capped at 10, plus one: 100 characters
			 // give 7 + 1 = 8 lines, while 200 characters give 14, capped to 10, so 11 lines, and
			 // the rest is reached by scrolling.
			 line=message.length()/MaxLine;
			 int maxLine=10;
			line=line>=maxLine?maxLine:line;
			mMessage.setLines(line+1);
			mMessage.setText(message);
			mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
			// A button is hidden only when it has neither a listener nor text, so giving either
			// one shows it.
			if(positiveButtonClickListener==null&&TextUtils.isEmpty(positiveButtonText)){
				positiveButton.setVisibility(View.GONE);
			}else{
				positiveButton.setVisibility(View.VISIBLE);
			}
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is dismissed first, and the listener then receives the builder's
					// current dialog with BUTTON_POSITIVE.
					if (dialog!=null) {
						dialog.dismiss();
					}
					if(positiveButtonClickListener!=null){
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			if(negativeButtonClickListener==null&&TextUtils.isEmpty(negativeButtonText)){
				negativeButton.setVisibility(View.GONE);
			}else{
				negativeButton.setVisibility(View.VISIBLE);
			}
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (dialog!=null) {
						dialog.dismiss();
					}
					if(negativeButtonClickListener!=null){
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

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
		public Builder setImage(int resid) {
			imageResId=resid;
			return this;
		}
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// An id of 0 or below keeps the earlier text, but the listener is replaced in every
			// case, null included.
			if(positiveButtonText>0){
				this.positiveButtonText = (String) context
						.getText(positiveButtonText);
			}
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// A null text keeps the earlier one; an empty string still clears it.
			if(positiveButtonText!=null){
				this.positiveButtonText = positiveButtonText;
			}
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			if(negativeButtonText>0){
				this.negativeButtonText = (String) context
						.getText(negativeButtonText);
			}
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			if(negativeButtonText!=null){
				this.negativeButtonText = negativeButtonText;
			}
			this.negativeButtonClickListener = listener;
			return this;
		}

	}
	
}
