/*
 * Shows a dialog that lists the sensors in mSensorBeans, inherited from BaseChooseSensorFragment,
 * and lets the user check one and hand it back through listener. Tapping a row clears the earlier
 * marks and checks that row. Confirm then asks getCurSelIndex for the checked position and treats
 * -1 as no choice. The add and edit controls both open EditSensorFragment: add leaves it in
 * new-sensor mode, while edit first passes the row's ForceSensorBean so it opens in edit mode.
 */
package com.aj.torqueapp.dlg;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.torqueapp.R;
import com.aj.torqueapp.adapter.ChooseSensorAdapter;
import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.tools.DialogHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

//选择传感器
public class ChooseSensorFragment extends BaseChooseSensorFragment {
    Button mBtnConfirm,mBtnAdd;
    TextView mTvCancel;
    RecyclerView mRecyclerView;

    @Override
    protected void initViewData() {
        mRecyclerView = mDialog.findViewById(R.id.recycler_view);
        mBtnConfirm= mDialog.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            // The chosen bean is passed on only when a listener is set and the index is not -1.
            // The dialog closes in every case, so confirming with nothing checked acts like
            // cancel.
            @Override
            public void onClick(View view) {
                int index = getCurSelIndex();
                if(listener !=null && index!=-1){
                    listener.onChooseSensorListener(mSensorBeans.get(index));
                }
                dismiss();
            }
        });

        mTvCancel = mDialog.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBtnAdd = mDialog.findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            // No setSelectSensor call is made here, so EditSensorFragment keeps mode 0 and builds
            // a fresh ForceSensorBean to fill in.
            @Override
            public void onClick(View view) {
                EditSensorFragment dialogFragment = new EditSensorFragment();
                dialogFragment.show(getFragmentManager(), "ChooseSensorFragment");
                DialogHelper.showToastObvious(getContext(),getString(R.string.biaoding_warning));
            }
        });


        mAdapter = new ChooseSensorAdapter(R.layout.adapter_choose_sensor_item, mSensorBeans);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // clearSelect runs before the tapped row is checked. The whole list is then redrawn so
            // that both the old and the new checkbox update.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clearSelect();
                mSensorBeans.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Only clicks on the ll_edit child of a ForceSensorBean row open the editor; other
            // bean types do nothing.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                BaseSensorBean bean = mSensorBeans.get(position);
                if(view.getId() ==  R.id.ll_edit){
                    if(bean instanceof ForceSensorBean ){
                        EditSensorFragment dialogFragment = new EditSensorFragment();
                        dialogFragment.setSelectSensor((ForceSensorBean)bean);
                        dialogFragment.show(getFragmentManager(), "ChooseSensorFragment");
                        DialogHelper.showToastObvious(getContext(),getString(R.string.biaoding_warning));
                    }
                }else if(view.getId() == R.id.btn_add){

                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_sensor_layout;
    }


}
