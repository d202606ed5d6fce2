/*
 * Makes a frame layout follow the finger and, when released, animate to the nearer side edge of
 * its parent; a touch that never passes the touch slop counts as a click. It takes every touch
 * from its children and records the start on ACTION_DOWN. It moves on ACTION_MOVE and chooses drag
 * or click on ACTION_UP, with mDragging carrying that choice between events.
 */
package com.galmeren.jysdklib.enfloatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A view the player drags around its parent; on release it slides to the nearer side edge. A
 * touch that does not move is a click and goes to the MagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {

    private MagnetViewListener mMagnetViewListener;
    /**
     * The finger's raw screen position and the view's own x and y at ACTION_DOWN; each move is
     * applied as an offset from these, not from the previous event.
     */
    private float mDownRawX, mDownRawY, mDownX, mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view's onTouchEvent, so views inside it receive
        // none.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once either axis passes the slop, the view follows the finger for the rest of
                // the gesture, even if the finger comes back inside the slop. With a slop of 16
                // px, a 10 px move does nothing, and a 20 px move starts the drag and places the
                // view 20 px from where it started.
                if (mDragging || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    setX(mDownX + dx);
                    setY(mDownY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    moveToEdge();
                } else {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener and the accessibility event; the magnet
        // listener is called as well, and its presence alone makes the click count as handled.
        boolean handled = super.performClick();
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onClick(this);
            handled = true;
        }
        return handled;
    }

    /** Slides to the left or the right edge of the parent, whichever is nearer. */
    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // The side is chosen by the view's centre. In a 1080 px parent, a 100 px view at x = 500
        // has its centre at 550, which is past 540, so it slides to x = 980 over 200 ms.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
    }
}
