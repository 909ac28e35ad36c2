/*
 * A custom toggle-switch view drawn from three bitmaps: an on background, an off background and a
 * sliding thumb. Touch events record the finger position in mNowX. onDraw chooses the background
 * by which half of the switch width mNowX falls in, and places the thumb under the finger while
 * sliding or at one end when idle. Releasing decides the new state from the release position, and
 * the listener hears only real changes. setSwitcherStatus sets the state without notifying the
 * listener, and the view measures itself to the on bitmap's size.
 */
package com.org.wohome.library.updown;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.org.wohome.main.R;

public class XSWSwitcherButton extends View implements View.OnTouchListener {
    private Bitmap mOnBackground;
    private Bitmap mOffBackground;
    private Bitmap mSlip;

    /**
     * 开关滑动的状态
     */
    private boolean mSlipStatus = false;


    /**
     * Width of the on background in pixels; half of it is the threshold between off and on.
     */
    private int mSwitchWidth;

    /**
     * 当前手指位置
     */
    private float mNowX;
    /**
     * 当前开关状态
     */
    private boolean mSwitcherStatus = false;

    /**
     * Set through setOnSwitcherStatusChaged and may be null; switchCompleted checks it before each
     * call.
     */
    private OnSwitcherStatusChaged mListener;

    public XSWSwitcherButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initRes(context);
    }

    public XSWSwitcherButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSWSwitcherButton(Context context) {
        this(context, null);
    }

    private void initRes(Context context) {
        Resources mResources = getResources();
        mOnBackground = BitmapFactory.decodeResource(mResources, R.color.orange);
        mOffBackground = BitmapFactory.decodeResource(mResources, R.color.white);
        mSlip = BitmapFactory.decodeResource(mResources, R.color.white);

        // The width comes from the on bitmap only, so the off bitmap and the thumb are positioned
        // against this width.
        mSwitchWidth = mOnBackground.getWidth();

        setOnTouchListener(this);

    }

    /**
     * 开关状态改变后
     *
     * @param now
     */
    private void switchCompleted(float now) {
        mSlipStatus = false;
        boolean temp = mSwitcherStatus;
        // Example: a width of 100 gives a threshold of 50, so a release at x=50 or more turns the
        // switch on and one at 49.9 turns it off. Positions past either edge still fall on one
        // side.
        if (now >= (mSwitchWidth / 2.0F)) {
            mSwitcherStatus = true;
        } else {
            mSwitcherStatus = false;
        }

        // temp holds the previous state so the listener fires only on a change; releasing on the
        // side where the switch already was does not call it.
        if (mListener != null && temp != mSwitcherStatus) {
            mListener.switcherStatusChaged(mSwitcherStatus);
        }
    }

    public boolean getSwitcherStatus() {
        return mSwitcherStatus;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix mMatrix = new Matrix();
        // The background follows the finger position rather than mSwitcherStatus, so while
        // dragging it flips as soon as the finger crosses the middle.
        if (mNowX < (mSwitchWidth / 2.0F)) {
            canvas.drawBitmap(mOffBackground, mMatrix, null);
        } else {
            canvas.drawBitmap(mOnBackground, mMatrix, null);
        }

        float left = 0;
        // While sliding, the thumb is centred on the finger. With width 100 and thumb 40, a finger
        // at 90 gives left 70, which the clamp below cuts to 60.
        if (mSlipStatus) {
            if (mNowX >= mSwitchWidth) {
                left = mSwitchWidth - (mSlip.getWidth() / 2.0F);
            } else {
                left = mNowX - (mSlip.getWidth() / (float) 2);
            }
        } else {
            if (mSwitcherStatus) {
                left = mSwitchWidth - mSlip.getWidth();
            } else {
                left = 0;
            }
        }
        // Keeps the thumb within 0 to width minus thumb width; a finger left of the view gives a
        // negative left, which is pinned at 0.
        if (left < 0) {
            left = 0;
        } else if (left > (mSwitchWidth - mSlip.getWidth())) {
            left = mSwitchWidth - mSlip.getWidth();
        }
        canvas.drawBitmap(mSlip, left, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and takes the on bitmap's size whenever that bitmap
        // loaded.
        if (mOnBackground != null) {
            setMeasuredDimension(mOnBackground.getWidth(),
                    mOnBackground.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float tmx = event.getX();

        /**
         * 根据动作来更新开关位置
         *
         * */
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mNowX = tmx;
                break;
            // DOWN starts a slide so that onDraw tracks the finger; MOVE above only updates the
            // position.
            case MotionEvent.ACTION_DOWN:
                mSlipStatus = true;
                mNowX = tmx;
                break;
            case MotionEvent.ACTION_UP:
                switchCompleted(tmx);
                break;
            // Any other action, such as CANCEL, settles the state from the last recorded position
            // instead of the event's x.
            default:
                switchCompleted(mNowX);
                break;
        }
        invalidate();
        // Returning true consumes the gesture so that the MOVE and UP events keep arriving at this
        // listener.
        return true;
    }

    public void setOnSwitcherStatusChaged(
            OnSwitcherStatusChaged switcherStatusChaged) {
        mListener = switcherStatusChaged;
    }

    public void setSwitcherStatus(boolean status) {

        mSlipStatus = false;
        mSwitcherStatus = status;
        if (status) {
            // Puts mNowX one pixel on the matching side of the midpoint so that onDraw's
            // background agrees with the new state. For example, width 100 gives 51 for on and 49
            // for off.
            mNowX = (mSwitchWidth / 2) + 1;
        } else {
            mNowX = (mSwitchWidth / 2) - 1;
        }

        invalidate();
    }

    public interface OnSwitcherStatusChaged {
        void switcherStatusChaged(boolean status);
    }
}
