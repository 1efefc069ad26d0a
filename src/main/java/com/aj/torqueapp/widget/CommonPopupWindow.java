package com.aj.torqueapp.widget;

import android.view.View;

/**
 * A popup built from a layout; the screens that use one implement ViewInterface to bind the
 * inflated view's children.
 */
public class CommonPopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }
}
