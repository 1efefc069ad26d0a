/*
 * Shows and hides one shared progress dialog and displays long toasts, either plain or as large
 * red centered text on a rounded dark background.
 */
package com.aj.torqueapp.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.torqueapp.R;

public class DialogHelper {

    /**
     * Only one dialog is tracked. Showing a second one dismisses the first.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String title, String message){
        //ProgressDialog 进度条
        hideProgressDialog();
        // Indeterminate and not cancelable, so the back key cannot close it; only
        // hideProgressDialog does.
        progressDialog = ProgressDialog.show(context, title, message, true, false);
        progressDialog.show();
    }

    public static void hideProgressDialog(){
        // A dialog that is no longer showing stays referenced and is not cleared here; the next
        // showProgressDialog simply replaces it.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    public static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**显示Toast*/
    public static void showToastObvious(Context context, String text) {
        TextView textview = new TextView(context);
        textview.setText(text);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);//字体大小
        textview.setTextColor(textview.getResources().getColor(R.color.red));//字体颜色
        textview.setGravity(Gravity.CENTER);//居中
        textview.setPadding(60,40,60,40);//字与边框之间的间距

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(50);// 设置4个角的弧度
        // ARGB value: the 0xCC alpha gives a mostly opaque black.
        drawable.setColor(0xCC000000);// 设置颜色
        textview.setBackground(drawable);

        //创建toast
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        // Centered, then moved 100 pixels below the center by the y offset.
        toast.setGravity(Gravity.CENTER,0,100);//居中显示
        toast.setView(textview);
        toast.show();
    }

}
