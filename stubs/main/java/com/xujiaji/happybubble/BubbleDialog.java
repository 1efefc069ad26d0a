// Plain stand-in for the HappyBubble library (com.xujiaji.happybubble), written for this project,
// with only the members the app calls.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog with no title whose window, when shown, sits next to the clicked view on the side
 * given by Position, moved down by the y offset (pixels).
 */
public class BubbleDialog extends Dialog {
    public enum Position { LEFT, TOP, RIGHT, BOTTOM }

    private Position mPosition = Position.TOP;
    private int mOffsetY;
    private View mClickedView;
    private View mContentView;
    private boolean mCalBar;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setPosition(Position position) {
        mPosition = position;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setClickedView(View view) {
        mClickedView = view;
        return (T) this;
    }

    /** With true, the status bar height is taken off the screen y, as window y starts below it. */
    public void calBar(boolean cal) {
        mCalBar = cal;
    }

    public void setTransParentBackground() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void addContentView(View view) {
        mContentView = view;
        setContentView(view);
    }

    @Override
    public void show() {
        if (mClickedView != null && mContentView != null) {
            int[] loc = new int[2];
            mClickedView.getLocationOnScreen(loc);
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int cw = mContentView.getMeasuredWidth(), ch = mContentView.getMeasuredHeight();
            int vw = mClickedView.getWidth(), vh = mClickedView.getHeight();
            int x = loc[0] + (vw - cw) / 2;
            int y = loc[1] + (vh - ch) / 2;
            if (mPosition == Position.TOP) {
                y = loc[1] - ch;
            } else if (mPosition == Position.BOTTOM) {
                y = loc[1] + vh;
            } else if (mPosition == Position.LEFT) {
                x = loc[0] - cw;
            } else {
                x = loc[0] + vw;
            }
            y += mOffsetY;
            if (mCalBar) {
                int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                y -= id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
            }
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = Math.max(0, x);
            params.y = Math.max(0, y);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        super.show();
    }
}
