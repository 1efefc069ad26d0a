/*
 * Declares a list adapter for CheckBean rows inflated from the given layout. convert sets no
 * views, so each row shows the layout as inflated.
 */
package com.aj.torqueapp.adapter;

import androidx.annotation.Nullable;

import com.aj.torqueapp.model.CheckBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RegularCheckAdapter extends BaseQuickAdapter<CheckBean, BaseViewHolder> {

    public RegularCheckAdapter(int layoutResId, @Nullable List<CheckBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckBean item) {
    }

}
