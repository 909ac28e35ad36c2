package com.org.wohome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Game-pad rocker: a round base with a knob that follows the finger, kept inside the base. Every
 * move reports the finger's offset from the centre in pixels (x to the right, y downwards), also
 * when the finger has slid past the base; releasing springs the knob back and reports (0, 0).
 */
public class RockerView extends View {

	public interface RockerChangeListener {
		void report(float x, float y);
	}

	private RockerChangeListener listener;
	private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float knobX;
	private float knobY;

	public RockerView(Context context) {
		this(context, null);
	}

	public RockerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RockerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		basePaint.setColor(0x55888888);
		knobPaint.setColor(0xcc3399ff);
	}

	public void setRockerChangeListener(RockerChangeListener listener) {
		this.listener = listener;
	}

	/** Radius of the base circle. */
	protected float getBaseRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	/** Radius of the knob: a third of the base. */
	protected float getKnobRadius() {
		return getBaseRadius() / 3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, getBaseRadius(), basePaint);
		canvas.drawCircle(cx + knobX, cy + knobY, getKnobRadius(), knobPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			moveKnob(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveKnob(0, 0);
			return true;
		default:
			return true;
		}
	}

	protected void moveKnob(float x, float y) {
		float max = getBaseRadius() - getKnobRadius();
		float distance = (float) Math.sqrt(x * x + y * y);
		float scale = distance > max && distance > 0 ? max / distance : 1f;
		knobX = x * scale;
		knobY = y * scale;
		invalidate();
		if (listener != null) {
			listener.report(x, y);
		}
	}
}
