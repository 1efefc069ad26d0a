/*
 * Edits the factory and environment details of a report and shows the selected sensor's identity
 * fields. The form's values live in the shared object returned by
 * SensorPara.getReportFactoryData(). initData copies them into the views whenever the page becomes
 * active, and saveData copies the views back when the page is hidden. Temperature, humidity and
 * date are picked from dialogs, not typed. The template label is picked from the .xls files in the
 * project directory, and that pick also sets the export template. Views are null until
 * onCreateView runs, so both copy methods check for that first.
 */
package com.aj.torqueapp.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.aj.torqueapp.R;
import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.ReportFactoryDataBean;
import com.aj.torqueapp.tools.ExportExcel;
import com.aj.torqueapp.tools.ObjectHelper;
import com.aj.torqueapp.tools.SDUtil;
import com.aj.torqueapp.tools.SensorPara;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InfoFragment extends BaseFragment {

    /**
     * Read-only labels for the selected sensor, filled only by initData; tv_SensorName receives
     * the bean's XH, not a separate name.
     */
    TextView tv_SensorName,tv_SensorBH,tv_SensorLC,tv_SensorZSYXRQ,tv_SensorJSZB;

    /**
     * Form inputs whose text is copied to and from the shared report factory data; et_WD, et_SD
     * and et_JDRQ are set through dialogs rather than the keyboard.
     */
    EditText et_KHMC, et_XH,et_YQMC, et_CCBH, et_WD, et_SD, et_JDY, et_HYY, et_JDRQ, et_CCDD, et_SCCJ;
    TextView tv_CCYJ;
    @Override
    public void onActive() {
        if (isAdded()) {
            initData();
        }
    }

    public static InfoFragment newInstance() {

        Bundle args = new Bundle();
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the page pushes the form into the shared report data; showing it again does not
        // reload here, that happens through onActive.
        if (hidden) {
            saveData();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // initView must run before anything below, since every view field is null until it binds
        // them.
        initView(view);

        // Not focusable, so a tap opens the date picker instead of the keyboard; the text starts
        // as today's date in yyyy/MM/dd form.
        et_JDRQ.setFocusable(false);
        et_JDRQ.setFocusableInTouchMode(false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String date = sdf.format(new java.util.Date());
        et_JDRQ.setText(date);

        et_WD.setFocusable(false);
        et_WD.setFocusableInTouchMode(false);
        et_SD.setFocusable(false);
        et_SD.setFocusableInTouchMode(false);

        // Defaults shown before onActive; initData replaces them with the stored values, which may
        // be empty, only when a sensor is selected.
        et_WD.setText("25.0");
        et_SD.setText("50");
        tv_CCYJ.setText("tmp.xls");
        // Runs after the defaults are set, so stored values take precedence over them.
        onActive();
        return view;
    }

    private void initView(View view) {
        tv_SensorName=view.findViewById(R.id.tv_SensorName);
        tv_SensorBH=view.findViewById(R.id.tv_SensorBH);
        tv_SensorLC=view.findViewById(R.id.tv_SensorLC);
        tv_SensorZSYXRQ=view.findViewById(R.id.tv_SensorZSYXRQ);
        tv_SensorJSZB=view.findViewById(R.id.tv_SensorJSZB);



        et_KHMC = view.findViewById(R.id.et_KHMC);
        et_YQMC = view.findViewById(R.id.et_YQMC);
        et_XH = view.findViewById(R.id.et_XH);
        et_CCBH = view.findViewById(R.id.et_CCBH);

        et_WD = view.findViewById(R.id.et_WD);
        et_WD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWD();
            }
        });

        et_SD = view.findViewById(R.id.et_SD);
        et_SD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSD();
            }
        });


        et_JDY = view.findViewById(R.id.et_JDY);
        et_HYY = view.findViewById(R.id.et_HYY);
        et_JDRQ = view.findViewById(R.id.et_JDRQ);
        et_JDRQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJDRQ();
            }
        });

        et_CCDD = view.findViewById(R.id.et_CCDD);
        et_SCCJ = view.findViewById(R.id.et_SCCJ);
        tv_CCYJ = view.findViewById(R.id.tv_CCYJ);
        tv_CCYJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCCYJ();
            }
        });
    }

    private void showJDRQ() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1; parts are not zero-padded, so
                // month index 2 and day 5 give year/3/5, while the initial text uses two digits
                // per part.
                et_JDRQ.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showWD() {
        List<String> lists = new ArrayList<String>();
        String oldVal = et_WD.getText().toString();

        int i = 0;
        // nSel keeps the index of the entry matching the current text and stays 0, the first value
        // 5, when nothing matches, so the dialog opens with one entry checked.
        int nSel = 0;
        // v accumulates 0.1 in double arithmetic and drifts slightly; the 40.1 bound leaves room
        // for that drift so the value near 40 is still listed, and each entry is formatted to one
        // decimal before the comparison.
        for (double v = 5; v <= 40.1; v += 0.1) {
            lists.add(ObjectHelper.toXSWDoubleString(v, 1));
            if (oldVal.equals(ObjectHelper.toXSWDoubleString(v, 1))) {
                nSel = i;
            }
            i++;
        }
        final String[] items = lists.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(getString(R.string.info_j_xuanzewendu));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        //    设置一个单项选择下拉框
        /**
         * 第一个参数指定我们要显示的一组下拉单选框的数据集合
         * 第二个参数代表索引，指定默认哪一个单选框被勾选上
         * 第三个参数给每一个单选项绑定一个监听器
         */
        builder.setSingleChoiceItems(items, nSel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which indexes lists and items alike, because items is built from lists in the
                // same order.
                String val = lists.get(which);
                et_WD.setText(val);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.j_quxiao), null);
        builder.show();
    }

    private void showSD() {
        List<String> lists = new ArrayList<String>();
        String oldVal = et_SD.getText().toString();
        int i = 0;
        int nSel = 0;
        // 101 entries from 0 to 100, so each entry's text equals its index; the default 50
        // preselects entry 50.
        for (int v = 0; v <= 100; v += 1) {
            lists.add("" + v);
            if (oldVal.equals("" + v)) {
                nSel = i;
            }
            i++;
        }
        final String[] items = lists.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(getString(R.string.info_j_qingxuanzeshidu));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        //    设置一个单项选择下拉框
        /**
         * 第一个参数指定我们要显示的一组下拉单选框的数据集合
         * 第二个参数代表索引，指定默认哪一个单选框被勾选上
         * 第三个参数给每一个单选项绑定一个监听器
         */
        builder.setSingleChoiceItems(items, nSel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String val = lists.get(which);
                et_SD.setText(val);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.j_quxiao), null);
        builder.show();
    }

    public void saveData() {
        // et_KHMC stands in for every view: it is null before onCreateView, and initView binds all
        // fields together, so once it is set the whole set can be read.
        if (et_KHMC != null) {
            SensorPara.getReportFactoryData().setKHMC(et_KHMC.getText().toString());
            SensorPara.getReportFactoryData().setYQMC(et_YQMC.getText().toString());
            SensorPara.getReportFactoryData().setXH(et_XH.getText().toString());
            SensorPara.getReportFactoryData().setCCBH(et_CCBH.getText().toString());
            SensorPara.getReportFactoryData().setWD(et_WD.getText().toString());
            SensorPara.getReportFactoryData().setSD(et_SD.getText().toString());
            SensorPara.getReportFactoryData().setJDY(et_JDY.getText().toString());
            SensorPara.getReportFactoryData().setHYY(et_HYY.getText().toString());
            SensorPara.getReportFactoryData().setJDRQ(et_JDRQ.getText().toString());
            SensorPara.getReportFactoryData().setSCCJ(et_SCCJ.getText().toString());
            SensorPara.getReportFactoryData().setCCDD(et_CCDD.getText().toString());
            SensorPara.getReportFactoryData().setCCYJ(tv_CCYJ.getText().toString());

        }

    }

    private void initData() {
        BaseSensorBean bean = SensorPara.getSelSensor();
        // Returns without touching the form when views are not yet bound or no sensor is selected;
        // in the second case the factory fields also keep whatever they show.
        if (et_KHMC == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        ReportFactoryDataBean factoryData = SensorPara.getReportFactoryData();
        et_KHMC.setText(factoryData.getKHMC());
        et_YQMC.setText(factoryData.getYQMC());
        et_XH.setText(factoryData.getXH());
        et_CCBH.setText(factoryData.getCCBH());
        et_WD.setText(factoryData.getWD());
        et_SD.setText(factoryData.getSD());
        et_JDY.setText(factoryData.getJDY());
        et_HYY.setText(factoryData.getHYY());
        et_JDRQ.setText(factoryData.getJDRQ());
        et_SCCJ.setText(factoryData.getSCCJ());
        et_CCDD.setText(factoryData.getCCDD());
        tv_CCYJ.setText(factoryData.getCCYJ());

        // The sensor labels are refreshed from the selected sensor on every activation; saveData
        // never writes them back.
        tv_SensorName.setText(bean.getXH());
        tv_SensorBH.setText(bean.getBH());
        tv_SensorLC.setText(bean.getLC());
        tv_SensorZSYXRQ.setText(bean.getZSYXRQ());
        tv_SensorJSZB.setText(bean.getJSZB());
    }

    private void showCCYJ() {
        //获取目录下的所有文件
        File f = new File(SDUtil.getProjectDir());
        File[] files = f.listFiles();
        if (files == null) { // a missing or unreadable directory lists no file
            files = new File[0];
        }

        // Two passes over the same listing: the first counts .xls files to size the array, the
        // second fills it in the same order, so items has no null slots.
        int nCount = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().endsWith(".xls")) {
                nCount++;
            }
        }
        String[] items = new String[nCount];
        int ii = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().endsWith(".xls")) {
                items[ii] = files[i].getName();
                ii++;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.info_j_qingxuanze));     //设置标题;
        builder.setIcon(android.R.drawable.ic_dialog_info);          //设置图标
        // Picking a file sets the export template and the label at once; the label reaches the
        // shared data only when saveData runs. With no .xls files the dialog opens with an empty
        // list.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExportExcel.setJianTemplate(items[which]);
                tv_CCYJ.setText(items[which]);
            }
        });
        builder.show();
    }
}
