/*
 * Shows one device per row with its name and second name. The first check box mirrors whether the
 * row is chosen, and the second mirrors whether the device is the connected one.
 */
package com.aj.torqueapp.adapter;

import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.aj.torqueapp.R;
import com.aj.torqueapp.model.ChooseDeviceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseDeviceAdapter extends BaseQuickAdapter<ChooseDeviceBean, BaseViewHolder> {

    public ChooseDeviceAdapter(int layoutResId, @Nullable List<ChooseDeviceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseDeviceBean item) {
        helper.setText(R.id.tv_device_name,item.getName());
        helper.setText(R.id.tv_device_another_name,item.getAnotherName());
        CheckBox checkBoxOne = helper.getView(R.id.checkboxOne);
        // Both flags are set on every bind, so a recycled row never keeps another device's check
        // state.
        checkBoxOne.setChecked(item.isChecked());
        CheckBox checkBoxTwo = helper.getView(R.id.checkboxTwo);
        checkBoxTwo.setChecked(item.isConnect());
    }
}
