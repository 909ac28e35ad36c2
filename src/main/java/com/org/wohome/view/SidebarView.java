package com.org.wohome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index bar beside a contact list: A to Z and then "#", one above the other. Touching or
 * sliding over a letter highlights it, shows it in the hint TextView and reports it once per
 * change; lifting the finger hides the hint again.
 */
public class SidebarView extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnLetterClickedListener {
		void onLetterClicked(String letter);
	}

	private OnLetterClickedListener listener;
	private TextView textView;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SidebarView(Context context) {
		this(context, null);
	}

	public SidebarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SidebarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnLetterClickedListener(OnLetterClickedListener listener) {
		this.listener = listener;
	}

	/**
	 * The hint that shows the letter under the finger in large type while the bar is touched.
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = (float) getHeight() / LETTERS.length;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float baseline = (slot - metrics.bottom - metrics.top) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x22000000);
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					listener.onLetterClicked(LETTERS[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
