/*
 * Dialog that shows a statistics table for a chosen sensor, with a report header, and exports the
 * report to a spreadsheet file for sharing or opening. The three setters must be called before the
 * view data is set up, because the adapter rows are built once from the sensor and the check list,
 * and the header is built from the report. The email and confirm buttons both export the report
 * afresh and hand the resulting path to a share call or an open call. The cancel text just
 * dismisses.
 */
package com.aj.torqueapp.dlg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.torqueapp.R;
import com.aj.torqueapp.adapter.StatisticsAdapter;
import com.aj.torqueapp.model.AllReportData;
import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.CheckBean;
import com.aj.torqueapp.tools.DataHelper;
import com.aj.torqueapp.tools.ExportExcel;

import java.util.List;

public class StatisticsFragment extends BaseDialogFragment   {


    RecyclerView mRecyclerView;
    List<CheckBean> TableJian;
    protected StatisticsAdapter mAdapter;
    TextView tv_KHMC, tv_JDRQ, tv_YQMC;
    Button btn_email, btn_confirm;
    TextView tv_cancel;
    BaseSensorBean selectSensor;
    AllReportData reportDataBean;

    public StatisticsFragment() {
    }

    public void setTableJian(List<CheckBean> tableJian) {
        TableJian = tableJian;
    }


    public void setReportDataBean(AllReportData reportDataBean) {
        this.reportDataBean = reportDataBean;
    }

    public void setSelectSensor(BaseSensorBean selectSensor) {
        this.selectSensor = selectSensor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistics;
    }

    @Override
    protected void initActivityCreated(Bundle bundle) {
    }

    @Override
    protected void initViewData() {
        mRecyclerView = mDialog.findViewById(R.id.recycler_view);
        tv_KHMC = mDialog.findViewById(R.id.tv_KHMC);
        tv_JDRQ = mDialog.findViewById(R.id.tv_JDRQ);
        tv_YQMC = mDialog.findViewById(R.id.tv_YQMC);
        btn_email = mDialog.findViewById(R.id.btn_email);
        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        btn_confirm = mDialog.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Rows are computed once here from selectSensor and TableJian; calling the setters later
        // does not refresh the table.
        mAdapter = new StatisticsAdapter(R.layout.adapter_statistics_item, DataHelper.genStatisticsData(selectSensor, TableJian));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Without a report, the header views keep their layout text.
        if (reportDataBean != null) {
            tv_KHMC.setText(getString(R.string.statistics_j_jiancezhongxin) + reportDataBean.factoryInfo.getKHMC());
            tv_JDRQ.setText(reportDataBean.factoryInfo.getJDRQ());
            tv_YQMC.setText(getString(R.string.statistics_j_shebei) + reportDataBean.factoryInfo.getYQMC());
        }
    }


    /**
     * An empty path from the export is treated as no file, and nothing is shared; each tap runs
     * the export again.
     */
    protected void share() {
        String path = ExportExcel.ExportTorJianData(reportDataBean);
        if (!"".equals(path)) {
            ExportExcel.shareFile(getContext(), path);
        }
    }

    /**
     * Same export as share, but the file is opened instead of shared.
     */
    protected void open() {
        String path = ExportExcel.ExportTorJianData(reportDataBean);
        if (!"".equals(path)) {
            ExportExcel.openFile(getContext(), path);
        }
    }

    private void cancel() {
        dismiss();
    }

}
