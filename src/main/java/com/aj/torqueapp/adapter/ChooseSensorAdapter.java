/*
 * Binds sensor rows showing two identifying strings and an index, plus a check box that may be
 * hidden. Clicks on the edit area and the check area are routed to the adapter's child-click
 * listener.
 */
package com.aj.torqueapp.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.aj.torqueapp.R;
import com.aj.torqueapp.model.BaseSensorBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseSensorAdapter extends BaseQuickAdapter<BaseSensorBean, BaseViewHolder> {

    public ChooseSensorAdapter(int layoutResId, @Nullable List<BaseSensorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseSensorBean item) {
        helper.setText(R.id.tv_device_name, item.getXH());
        helper.setText(R.id.tv_device_another_name, item.getBH());
        // Appending a space turns the int index into text for setText.
        helper.setText(R.id.tv_device_index, item.getIndex() + " ");//传感器序号
        CheckBox checkBox = helper.getView(R.id.checkboxOne);
        checkBox.setChecked(item.isChecked());
        // INVISIBLE, unlike GONE, keeps the check box's space, so rows line up whether or not it
        // shows.
        checkBox.setVisibility(item.isShowCheckRadio() ? View.VISIBLE : View.INVISIBLE);
        // Each registered child view reports its clicks, with the row position, to the
        // OnItemChildClickListener the owner sets on this adapter.
        helper.addOnClickListener(R.id.ll_edit);
        helper.addOnClickListener(R.id.sel_check);
        //id为77的传感器不显示编辑箭头
        helper.getView(R.id.ll_r_arrow).setVisibility(!item.getId().equals("77") ? View.VISIBLE : View.INVISIBLE);
    }
}
