/*
 * Live force screen: device data broadcasts update a current reading and a peak reading, both
 * shown in the chosen unit, and feed the current value into a scrolling line chart. The view is
 * built in initView; onActive then loads the selected force sensor's settings and resets the
 * chart, and only after that is the receiver registered. onDestroyView unregisters the receiver
 * and stops the measurement messages. Unit changes and zeroing are also broadcast, so other
 * screens listening for the same actions follow along, and this screen's own receiver applies them
 * too. Buttons save the chart as an image and open the spreadsheet list.
 */
package com.aj.torqueapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aj.torqueapp.ExcelListActivity;
import com.aj.torqueapp.R;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.tools.BluetoothService;
import com.aj.torqueapp.tools.CommonUtil;
import com.aj.torqueapp.tools.DeviceHelper;
import com.aj.torqueapp.tools.DynamicLineChartManager;
import com.aj.torqueapp.tools.ObjectHelper;
import com.aj.torqueapp.tools.SensorPara;
import com.aj.torqueapp.widget.CommonPopupWindow;
import com.aj.torqueapp.widget.CustomBubbleDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.xujiaji.happybubble.BubbleDialog;

public class ChartFragment extends BaseFragment implements CommonPopupWindow.ViewInterface {
    DynamicLineChartManager dynamicLineChartManager;
    TextView tv_realVal, tv_realUnit, tv_maxVal, tv_maxUnit, tv_selectUnit, tv_setzero;
    Button btn_saveImage, btn_openExcel;
    /**
     * Unit code from DeviceHelper.getUnitState for the shown unit, passed to GetUnitVal together
     * with the sensor's own unit.
     */
    int unitState = 1;
    ForceSensorBean selectSensor;
    /**
     * Defaults used by GetUnitVal until a force sensor is selected; initSensor overwrites all
     * three.
     */
    int senorXSW = 2;
    double DefaultZLJSD = 9.8;
    String DefaultSenorDW = "N";
    private LineChart mLineChart;
    double realAdVal = 0; // 先记录原始值
    double zeroAD = 0;
    double realDeviceVal = 0;
    /**
     * The peak is stored as a magnitude after every reading, and setZero resets both values to 0.
     */
    double maxDeviceVal = 0;


    @Override
    public void onActive() {
        // Returns before the view exists, because the code below uses views and the chart manager
        // that initView creates.
        if (getView() == null) return;
        // A selected sensor of any other type leaves the previous settings in place.
        if (SensorPara.getSelSensor() instanceof ForceSensorBean) {
            setSelectSensor((ForceSensorBean) SensorPara.getSelSensor());
        }
        dynamicLineChartManager.initChart();
    }

    /**
     * Needs initView to have run, because for a non-null sensor initSensor goes on to changeUnit,
     * which writes to the unit and value views.
     */
    public void setSelectSensor(ForceSensorBean selectSensor) {
        this.selectSensor = selectSensor;
        initSensor();
    }

    private void initSensor() {
        if (selectSensor != null) {
            // The sensor's fields are strings converted with ObjectHelper, and the display then
            // switches to the sensor's own unit.
            senorXSW = ObjectHelper.toInt(selectSensor.getXSW());
            DefaultSenorDW = selectSensor.getDW();
            DefaultZLJSD = ObjectHelper.toDouble(selectSensor.getZLXS());
            changeUnit(DefaultSenorDW);
        }
    }

    /**
     * 实例化该Fragment的方法
     */
    public static ChartFragment newInstance() {
        Bundle args = new Bundle();
        ChartFragment fragment = new ChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chart, container,
                false);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothService.ACTION_DATA_AVAILABLE.equals(action)) {
                String deviceData = intent.getStringExtra(BluetoothService.EXTRA_DATA);
                // Only messages the helper classifies as CAL_MEAS update the readings; other types
                // are ignored.
                int type = mDeviceHelper.GetDeviceCMDType(deviceData);
                if (type == DeviceHelper.CAL_MEAS) {
                    // Field 0 is the current value; an optional field 1 is the device's peak,
                    // parsed with Double.parseDouble, which throws on a non-numeric field.
                    String[] Receivedata = deviceData.split("\\+");
                    double curVeal = mDeviceHelper.GetData(Receivedata[0]);
                    realAdVal = curVeal;
                    realDeviceVal = curVeal;
                    if (Receivedata.length > 1) {
                        maxDeviceVal = Double.parseDouble(Receivedata[1]);
                    } else {
                        // Without a device peak, the larger magnitude wins. Example: a peak of -5
                        // and a reading of 3 keep -5, which is then stored as 5; a reading of -7
                        // would replace it and be stored as 7.
                        maxDeviceVal = Math.abs(maxDeviceVal) >= Math.abs(realDeviceVal) ? maxDeviceVal : realDeviceVal;
                    }
                    maxDeviceVal = Math.abs(maxDeviceVal);
                    tv_realVal.setText(GetUnitVal(realDeviceVal));
                    tv_maxVal.setText(GetUnitVal(maxDeviceVal));
                    // The chart gets the raw value, not the unit-converted text.
                    dynamicLineChartManager.addEntry(realDeviceVal);
                }
            } else if (DeviceHelper.Fragment_Jian_Change_Unit.equals(action)) {
                String senorDW = intent.getStringExtra(BluetoothService.EXTRA_DATA);
                changeUnit(senorDW);
            } else if (DeviceHelper.Fragment_Jian_SetZero.equals(action)) {
                setZero();
            }
        }
    };


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(DeviceHelper.Fragment_Jian_Change_Unit);
        intentFilter.addAction(DeviceHelper.Fragment_Jian_SetZero);
        getActivity().getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onActive();
        // The receiver is registered on the application context, so it stays registered past the
        // fragment until onDestroyView unregisters it.
        registerReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must stay paired with registerReceiver in onViewCreated, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getActivity().getApplicationContext().unregisterReceiver(receiver);
        mDeviceHelper.StopCalMessage();
    }

    @Override
    public void getChildView(View view, int layoutResId) {

    }

    private void initView(View mView) {
        tv_realVal= mView.findViewById(R.id.tv_realVal);
        tv_realUnit= mView.findViewById(R.id.tv_realUnit);
        tv_maxVal= mView.findViewById(R.id.tv_maxVal);
        tv_maxUnit= mView.findViewById(R.id.tv_maxUnit);
        tv_selectUnit= mView.findViewById(R.id.tv_selectUnit);
        tv_selectUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitPopup();
            }
        });
        tv_setzero= mView.findViewById(R.id.tv_setzero);
        tv_setzero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing needs a selected sensor, whose id goes with the zero command.
                if (selectSensor != null) {
                    mDeviceHelper.SetZeroCMD(selectSensor.getId());
                    // The broadcast and the local reset run 500 ms after the command is sent, on
                    // the thread that handled the click.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (getContext() == null) { // the screen has gone in the meantime
                                return;
                            }
                            Intent intent = new Intent(DeviceHelper.Fragment_Jian_SetZero);
                            getContext().sendBroadcast(intent);
                            setZero();
                        }
                    }, 500);
                }
            }
        });

        btn_saveImage= mView.findViewById(R.id.btn_saveImage);
        btn_saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        btn_openExcel= mView.findViewById(R.id.btn_openExcel);
        btn_openExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExcelList();
            }
        });
        mLineChart = mView.findViewById(R.id.lineChart);
        // setZero replaces this manager, so other code must read the field each time rather than
        // keep its own reference.
        dynamicLineChartManager = new DynamicLineChartManager(mLineChart, getString(R.string.chart_j_shishizhi), getResources().getColor(R.color.deep_blue));

        dynamicLineChartManager.setYAxis(100, 0, 10);
        dynamicLineChartManager.setDescription("");
    }

    /**
     * Builds a left-axis data set with a yellow line, no circles and no value labels.
     */
    private LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, "Dynamic Data");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(Color.parseColor("#FDC328"));
        set.setCircleColor(Color.WHITE);
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setDrawCircles(false);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        return set;
    }

    private void saveImage() {
        Bitmap bitmap= mLineChart.getChartBitmap();
        CommonUtil.saveBitmap2file(bitmap, getContext());
    }

    /**
     * Clears both readings and replaces the chart manager with a new one on the same chart, using
     * the same axis and description settings as initView.
     */
    private void setZero() {
        realDeviceVal = 0;
        maxDeviceVal = 0;
        tv_realVal.setText(GetUnitVal(0));
        tv_maxVal.setText(GetUnitVal(maxDeviceVal));
        dynamicLineChartManager = new DynamicLineChartManager(mLineChart, getString(R.string.chart_j_shishizhi), getResources().getColor(R.color.deep_blue));
        dynamicLineChartManager.setYAxis(100, 0, 10);
        dynamicLineChartManager.setDescription("");
        dynamicLineChartManager.initChart();
    }

    private void showUnitPopup() {
        // The choices depend on the sensor's own unit, not the currently shown unit, and a null
        // list shows no popup.
        String[] Units = mDeviceHelper.getUnitsFromUnit(DefaultSenorDW);
        if (Units != null) {
            CustomBubbleDialog customBubbleDialog = new CustomBubbleDialog(getContext(), Units)
                    .setPosition(BubbleDialog.Position.BOTTOM)
                    .setOffsetY(-10)
                    .setClickedView(tv_selectUnit);
            customBubbleDialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
                @Override
                public void onChooseDialogItemListener(String text) {
                    //send to other fragment
                    Intent intent = new Intent(DeviceHelper.Fragment_Jian_Change_Unit);
                    intent.putExtra(BluetoothService.EXTRA_DATA, text);
                    // The broadcast also reaches this screen's receiver, which calls changeUnit
                    // again with the same text.
                    getContext().sendBroadcast(intent);
                    changeUnit(text);
                    customBubbleDialog.dismiss();
                }
            });
            customBubbleDialog.show();
        }
    }

    /**
     * Re-renders both readings from the stored raw values through GetUnitVal, so a unit switch
     * only changes how the values are shown.
     */
    private void changeUnit(String text) {
        tv_selectUnit.setText(getString(R.string.chart_j_danwei) + text);
        tv_maxUnit.setText(text);
        tv_realUnit.setText(text);
        unitState = DeviceHelper.getUnitState(text);
        tv_realVal.setText(GetUnitVal(realDeviceVal));
        tv_maxVal.setText(GetUnitVal(maxDeviceVal));
    }

    /**
     * Delegates to DeviceHelper.GetUnitVal with senorXSW, the sensor's unit, unitState and
     * DefaultZLJSD.
     */
    private String GetUnitVal(double val) {
        return DeviceHelper.GetUnitVal(senorXSW, DefaultSenorDW, unitState, DefaultZLJSD, val);
    }


    private void openExcelList() {
        Intent intent = new Intent(getActivity(), ExcelListActivity.class);
        getActivity().startActivity(intent);
    }

}
