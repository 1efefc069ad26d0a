/*
 * Binds one statistics row per StatisticsBean, showing point, result, average and deviation. NaN
 * values display as empty cells, and the deviation gets a percent sign.
 */
package com.aj.torqueapp.adapter;

import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aj.torqueapp.R;
import com.aj.torqueapp.model.StatisticsBean;
import com.aj.torqueapp.tools.ObjectHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StatisticsAdapter extends BaseQuickAdapter<StatisticsBean, BaseViewHolder> {

    public StatisticsAdapter(int layoutResId, @Nullable List<StatisticsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StatisticsBean item) {
        LinearLayout topView = helper.getView(R.id.linear_layout);
        //设置条目背景色
        if (helper.getAdapterPosition() % 2 == 0) {
            // Even positions get light blue and odd ones white. Both colors are set explicitly so
            // a recycled row cannot keep the wrong one.
            topView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_blue));
        } else {
            topView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        //设置点号
        String point_strd = "", avg_strd = "", dev_strd = "";
        if (!item.getPoint().isNaN()) {
            // NaN marks an absent point. intValue drops any fraction, so 3.0 shows as "3".
            point_strd = item.getPoint().intValue()+"";
        }
        //设置数据结果
        helper.setText(R.id.tv_point, point_strd);
        helper.setText(R.id.tv_result, item.getResult());
        if (!item.getAvg().isNaN()) {
            // Decimal formatting is done by ObjectHelper.toXSWDoubleString using the bean's
            // getXsw() value, and the same applies to the deviation below.
            avg_strd = ObjectHelper.toXSWDoubleString(item.getAvg(), item.getXsw());
        }
        if (!item.getDeviation().isNaN()) {
            dev_strd = ObjectHelper.toXSWDoubleString(item.getDeviation(), item.getXsw());
            // For example, a formatted deviation of "1.25" is shown as "1.25%".
            dev_strd = dev_strd + "%";
        }
        helper.setText(R.id.tv_avg, avg_strd);
        helper.setText(R.id.tv_deviation, dev_strd);
    }

}
