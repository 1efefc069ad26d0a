/*
 * Lists file names and shows a per-row marker driven by each bean's check status.
 */
package com.aj.torqueapp.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.aj.torqueapp.R;
import com.aj.torqueapp.model.ChooseFileBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseFileAdapter extends BaseQuickAdapter<ChooseFileBean, BaseViewHolder> {

    public ChooseFileAdapter(int layoutResId, @Nullable List<ChooseFileBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseFileBean item) {
        //设置文件名
        helper.setText(R.id.file_view, item.getFile());
        int check_status = item.getCheckStatus();
        View check_view = helper.getView(R.id.file_check);
        View uncheck_view = helper.getView(R.id.file_uncheck);
        // Status 0 hides both markers, and 2 shows only the checked marker. Any other value, such
        // as 1, shows only the unchecked marker. GONE also removes the view's space from the
        // layout.
        if (check_status == 0) {
            check_view.setVisibility(View.GONE);
            uncheck_view.setVisibility(View.GONE);
        } else if (check_status == 2) {
            check_view.setVisibility(View.VISIBLE);
            uncheck_view.setVisibility(View.GONE);

        } else {
            check_view.setVisibility(View.GONE);
            uncheck_view.setVisibility(View.VISIBLE);

        }
    }
}
