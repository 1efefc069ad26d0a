/*
 * Shows a bubble dialog, built on the happybubble BubbleDialog, with one clickable row per given
 * title; tapping a row hands that row's text to the registered listener. Both constructors run
 * init, which sets up the bubble, adds one CustomBubbleDialogItem per title to an inflated
 * container and installs it as content. The listener is read at click time, so it can be set after
 * construction.
 */
package com.aj.torqueapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aj.torqueapp.R;
import com.xujiaji.happybubble.BubbleDialog;

public class CustomBubbleDialog extends BubbleDialog {

    public interface ChooseDialogItemListener{
        void onChooseDialogItemListener(String name);
    }

    private ChooseDialogItemListener listener;

    public void setOnChooseDialogItemListener(ChooseDialogItemListener listener){
        this.listener = listener;
    }

    public CustomBubbleDialog(Context context, String[] titleList) {
        // The short constructor always asks for a transparent background.
        super(context);
        init(context, titleList, true);
    }

    public CustomBubbleDialog(Context context, String[] titleList,boolean isTransParentBackground) {
        super(context);
        init(context, titleList, isTransParentBackground);
    }

    private void init(Context context, String[] titleList,boolean isTransParentBackground) {
        calBar(true);
        if(isTransParentBackground){
            setTransParentBackground();
        }
        setPosition(Position.TOP);//相对于xy轴要显示的位置
        // The inflated root is cast to LinearLayout, so text_pop_layout must have one as its root.
        LinearLayout bubbleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.text_pop_layout, null);
        for (int i = 0 ; i < titleList.length;++i){
            CustomBubbleDialogItem item = new CustomBubbleDialogItem(context) ;
            item.setItemName(titleList[i]);
            bubbleView.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        CustomBubbleDialogItem item = (CustomBubbleDialogItem)v;
                        // Sends the text read back from the clicked row, not titleList[i], so
                        // duplicate titles reach the listener identically.
                        listener.onChooseDialogItemListener(item.GetItemName());
                    }
                }
            });
        }
        addContentView(bubbleView);
    }

}
