/*
 * Base for dialogs that slide up from the bottom at full width. onAttach stores the context, which
 * onCreateDialog then uses to build the dialog from the subclass's layout. initViewData runs last,
 * so subclasses can look up views on mDialog.
 */
package com.aj.torqueapp.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.aj.torqueapp.R;

/**
 * Dialog基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;
    protected Dialog mDialog;

    /**
     * 传递数值至弹窗
     */
    int mExtraParam = 0;

    /**
     * Stores an int for subclasses to read; it stays 0 unless set before the dialog uses it.
     */
    public void setExtraParam(int param) {
        this.mExtraParam = param;
    }

    /**
     * 设置布局文件
     *
     * @return layoutId
     */
    protected abstract int getLayoutId();

    /**
     * 实现Activity中onCreate()方法中的内容
     *
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void initActivityCreated(Bundle savedInstanceState);

    /**
     * 初始化 View和其他
     */
    protected abstract void initViewData();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on mContext from onAttach, which the framework calls before onCreateDialog.
        mDialog = new Dialog(mContext, R.style.Dialog_Bottom);
        // An empty ColorDrawable makes the window background transparent, so only the layout's own
        // drawing shows.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(getLayoutId());
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.anim_pop_bottom_in;
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        // Runs once the content view and window attributes are in place, so findViewById on
        // mDialog finds the layout's views.
        initViewData();
        return mDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public interface DialogDismissListener {
        void onDialogDismissListener(int extraParams);
    }

}
