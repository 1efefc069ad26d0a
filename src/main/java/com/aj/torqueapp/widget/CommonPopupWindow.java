package com.aj.torqueapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A wrap-content popup whose content is inflated from layoutResId. The inflated view is handed to
 * the ViewInterface so the caller can bind its children.
 */
public class CommonPopupWindow extends PopupWindow {

    public CommonPopupWindow(Context context, int layoutResId, ViewInterface listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        if (listener != null) {
            listener.getChildView(view, layoutResId);
        }
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }
}
