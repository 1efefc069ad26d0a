/*
 * A LinearLayout row that inflates its own item layout into itself and sets or reads the text of
 * its single TextView.
 */
package com.aj.torqueapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aj.torqueapp.R;

public class CustomBubbleDialogItem extends LinearLayout {

    Context mContext;

    TextView tvItemName;

    public CustomBubbleDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CustomBubbleDialogItem(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    //通过LayoutInflater对象把item布局添加进来
    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this row;
        // findViewById works only after that.
        LayoutInflater.from(mContext).inflate(R.layout.text_pop_layout_item, this);
        tvItemName = findViewById(R.id.tvItemName);
    }

    public void setItemName(String name){
        tvItemName.setText(name);
    }

    public String GetItemName(){
        // Returns the text as currently shown, which is what the dialog passes to its listener.
        return tvItemName.getText().toString();
    }
}
