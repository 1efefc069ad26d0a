/*
 * Binds one table row per BiaoBean. Rows alternate background colors, and the point number is
 * shown unless it is -1. The three result texts are copied from the bean, and a row whose select
 * index is not -1 gets focus on its first result field.
 */
package com.aj.torqueapp.adapter;

import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aj.torqueapp.R;
import com.aj.torqueapp.model.BiaoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/*
 * 表格数据列表适配器*/
public class BiaoAdapter extends BaseQuickAdapter<BiaoBean, BaseViewHolder> {

    public BiaoAdapter(int layoutResId, @Nullable List<BiaoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BiaoBean item) {
        LinearLayout topView = helper.getView(R.id.linear_layout);
        final TextView et_result1 = helper.getView(R.id.et_result1);
        final TextView et_result2 = helper.getView(R.id.et_result2);
        final TextView et_result3 = helper.getView(R.id.et_result3);
        final TextView et_avg = helper.getView(R.id.et_avg);
        //设置条目背景色
        if (helper.getAdapterPosition() % 2 == 0) {
            // Even adapter positions (0, 2, 4, ...) get light blue and odd ones get white. Both
            // branches set a color because a recycled row keeps whatever color it was last given.
            topView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_blue));
        } else {
            topView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        //设置点号
        if (item.getPoint()==-1){
            // A point of -1 means there is no point, so the cell is blanked instead of showing
            // "-1".
            helper.setText(R.id.et_point,"");
        }else{
            helper.setText(R.id.et_point,item.getPoint()+"");
        }
        //设置数据结果
        helper.setText(R.id.et_result1,item.getResult1());
        helper.setText(R.id.et_result2,item.getResult2());
        helper.setText(R.id.et_result3,item.getResult3());
        if (item.getSelectIndex() != -1) {
            // Only rows with a select index other than -1 take focus. TYPE_NULL marks the field as
            // having no editable text input, so focusing it does not bring up a text keyboard.
            et_result1.requestFocus();
            et_result1.setInputType(InputType.TYPE_NULL);
        }
    }
}
