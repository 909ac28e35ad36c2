package com.org.wohome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.org.wohome.main.R;

/**
 * The remote control's direction rocker. Besides reporting like RockerView, it lights the arrow of
 * the direction pad image that the knob points to, once the knob is past half way, and puts the
 * plain pad back on release.
 */
public class ControlRockerView extends RockerView {

	private RelativeLayout directionImage;
	private int directionResId = R.drawable.image_direction_bag;

	public ControlRockerView(Context context) {
		super(context);
	}

	public ControlRockerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlRockerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRockerChangeListener(RockerChangeListener listener, RelativeLayout directionImage) {
		setRockerChangeListener(listener);
		this.directionImage = directionImage;
	}

	@Override
	protected void moveKnob(float x, float y) {
		int resId = R.drawable.image_direction_bag;
		float half = (getBaseRadius() - getKnobRadius()) / 2;
		if (Math.abs(x) >= Math.abs(y) && Math.abs(x) > half) {
			resId = x < 0 ? R.drawable.image_direction_bag_left : R.drawable.image_direction_bag_right;
		} else if (Math.abs(y) > Math.abs(x) && Math.abs(y) > half) {
			resId = y < 0 ? R.drawable.image_direction_bag_up : R.drawable.image_direction_bag_down;
		}
		if (directionImage != null && resId != directionResId) {
			directionImage.setBackgroundResource(resId);
		}
		directionResId = resId;
		super.moveKnob(x, y);
	}
}
