/*
 * Runs a dialog that builds a table of up to ten load points with three readings each, fills the
 * readings from measurement replies that arrive as Bluetooth data broadcasts, and turns the
 * averaged rows into a piecewise-linear ratio string sent to the device. The broadcast receiver
 * registered in onCreateView supplies live values; setRecord writes the current zeroed value into
 * the focused result cell and findNextEditText moves focus on, while the text watcher keeps each
 * row's average current. mBiaoData holds one list per direction on torque devices. saveDataToList
 * copies the screen into the active list before a save, an export or a direction switch, and
 * showData copies a list back. Tables can also be read back from the device, imported from an
 * Excel sheet with jxl, or exported. initViewData must run before any handler, since it builds
 * editTextMap and the lists they all use.
 */
package com.aj.torqueapp.dlg;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.torqueapp.ExcelListActivity;
import com.aj.torqueapp.R;
import com.aj.torqueapp.model.BiaoBean;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.tools.BluetoothService;
import com.aj.torqueapp.tools.DataHelper;
import com.aj.torqueapp.tools.DeviceHelper;
import com.aj.torqueapp.tools.DialogHelper;
import com.aj.torqueapp.tools.ExportExcel;
import com.aj.torqueapp.tools.ObjectHelper;
import com.aj.torqueapp.widget.CustomBubbleDialog;
import com.xujiaji.happybubble.BubbleDialog;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class BiaoFragment extends BaseDialogFragment {
    final String TAG = "BiaoFragment";

    /**
     * Fields found from mEditCtrls, in that order; after initViewData they can also be looked up
     * by tag through editTextMap.
     */
    List<EditText> nameViews;
    /**
     * Ten rows of five cells: the load point (column 0), three readings (columns 1 to 3) and their
     * average (column 4). Code elsewhere rebuilds keys such as "et_point_3_0" and "et_result3_2"
     * from row and column numbers, so each view's tag, not its id, must follow that pattern.
     */
    int[] mEditCtrls = {
            R.id.et_point_1_0,
            R.id.et_result1_1, R.id.et_result1_2, R.id.et_result1_3, R.id.et_avg1_4,

            R.id.et_point_2_0,
            R.id.et_result2_1, R.id.et_result2_2, R.id.et_result2_3, R.id.et_avg2_4,

            R.id.et_point_3_0,
            R.id.et_result3_1, R.id.et_result3_2, R.id.et_result3_3, R.id.et_avg3_4,

            R.id.et_point_4_0,
            R.id.et_result4_1, R.id.et_result4_2, R.id.et_result4_3, R.id.et_avg4_4,

            R.id.et_point_5_0,
            R.id.et_result5_1, R.id.et_result5_2, R.id.et_result5_3, R.id.et_avg5_4,

            R.id.et_point_6_0,
            R.id.et_result6_1, R.id.et_result6_2, R.id.et_result6_3, R.id.et_avg6_4,

            R.id.et_point_7_0,
            R.id.et_result7_1, R.id.et_result7_2, R.id.et_result7_3, R.id.et_avg7_4,

            R.id.et_point_8_0,
            R.id.et_result8_1, R.id.et_result8_2, R.id.et_result8_3, R.id.et_avg8_4,

            R.id.et_point_9_0,
            R.id.et_result9_1, R.id.et_result9_2, R.id.et_result9_3, R.id.et_avg9_4,

            R.id.et_point_10_0,
            R.id.et_result10_1, R.id.et_result10_2, R.id.et_result10_3, R.id.et_avg10_4,};

    TextView tvXH, tvBH, tvRealVal, tvLMD, tvLMDUnit;
    EditText et_zlxs, et_lc;
    Button btn_readdevice, btn_save, btn_importexcel, btn_exportexcel, btn_record_back, btn_record, btn_setzero;
    /**
     * The result cell that setRecord writes and that navigation starts from; the focus listener
     * sets it whenever a result cell gains focus, and the navigation methods never assign it
     * directly.
     */
    EditText selectEditText;
    RelativeLayout rl_unit, rl_xf, rl_xsw, rl_bdds;
    TextView tv_unit, tv_xf, tv_xsw, tv_bdds;
    ForceSensorBean selectSensor;

    /**
     * Index 0 holds the table of the first direction (dir_sel1) and index 1 the second; for
     * non-torque devices save and export read only index 0. Both lists are created in
     * initViewData.
     */
    private List<BiaoBean>[] mBiaoData = new ArrayList[2];

    /**
     * Lookup from tag to view over all fifty table cells, filled in initViewData.
     */
    HashMap<String, EditText> editTextMap;
    RadioGroup dir_sel_panel;
    RadioButton dir_sel1,dir_sel2;
    Button btn_copy;

    private DeviceHelper mDeviceHelper;
    /**
     * Only save() writes this, replacing the start value with DataHelper.getDeviceRatio() before
     * dividing averages by it.
     */
    double adTolmd = 0.000002956;
    /**
     * Last raw reading from a measurement reply; setZero copies it into zeroAD.
     */
    double realAdVal = 0;
    /**
     * Raw offset subtracted from every later measurement; 0 until setZero runs.
     */
    double zeroAD = 0;
    /**
     * Absolute difference between the latest raw reading and zeroAD; setRecord scales it by the
     * device ratio.
     */
    double realDeviceVal = 0;

    /**
     * Set once the device answers a ratio save with a sensor ID; onDismiss reports to the listener
     * only then.
     */
    boolean isAdd = false;

    /**
     * True when the device type name contains "Torque". It turns on the direction panel, selects
     * the torque variants of the read and save commands, and doubles the tables saved and
     * exported.
     */
    private boolean isTorque = false;

    /*标定点事件*/
    private View.OnClickListener onClickEvent = new View.OnClickListener() {
        // Result cells stay TYPE_NULL, so focus alone does not raise the soft keyboard; a tap
        // switches the tapped cell to normal text input so a value can be typed by hand.
        @Override
        public void onClick(View view) {
            ((EditText) view).setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_NORMAL);
        }
    };
    /*标定点事件*/
    private View.OnFocusChangeListener onFoucusChangeEvent = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only result cells become the selection target; point and average cells also get this
            // listener but leave selectEditText unchanged.
            if (hasFocus){
                if(v.getTag().toString().contains("et_result")){
                    selectEditText = (EditText) v;
                }
            }
            // Losing focus sets a result cell back to TYPE_NULL, undoing the tap handler, so the
            // keyboard stays down when setRecord or setRecordBack later moves focus here.
            if (!hasFocus){
                if(v.getTag().toString().contains("et_result")){
                    ((EditText) v).setInputType(InputType.TYPE_NULL);
                }

            }
        }
    };
    /*标定点事件*/
    private TextWatcher textChangeEvent = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Recomputes the row of selectEditText, which is not necessarily the field whose text
            // changed. setRecord writes into the selected cell before moving focus, so the two
            // match there; bulk writes such as showData recompute only the selected row.
            setAvg(selectEditText);
        }
    };


    private DialogDismissListener listener;
    /**
     * The listener gets code 1 on dismiss, and only when isAdd was set.
     */
    public void setOnDialogDismissListener(DialogDismissListener mListener) {
        this.listener = mListener;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null&&isAdd) {
            listener.onDialogDismissListener(1);
        }
        super.onDismiss(dialog);
    }

    /**
     * Must be set before the views are built: initViewData reads this sensor to send the select
     * and start commands and fill the header, and save, export and import use it.
     */
    public void setSelectSensor(ForceSensorBean sensor) {
        selectSensor = sensor;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.biao_dialog_fragment_allbtn;
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    /**
     * Binds all views and wires the buttons. It then sends the select and start commands for
     * selectSensor and builds the empty point table from the current range and point count.
     */
    @Override
    protected void initViewData() {
        nameViews = new ArrayList<>();
        for (int resId : mEditCtrls) {
            nameViews.add(mDialog.findViewById(resId));
        }
        tvXH = mDialog.findViewById(R.id.tvXH);
        tvBH = mDialog.findViewById(R.id.tvBH);
        tvRealVal = mDialog.findViewById(R.id.tvRealVal);
        tvLMD = mDialog.findViewById(R.id.tvLMD);
        tvLMDUnit = mDialog.findViewById(R.id.tvLMDUnit);
        et_zlxs = mDialog.findViewById(R.id.et_zlxs);
        et_lc = mDialog.findViewById(R.id.et_lc);
        btn_readdevice = mDialog.findViewById(R.id.btn_readdevice);
        btn_readdevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply arrives as GET_SEN_RAT, and the broadcast receiver turns it back into
                // table rows; torque devices use their own command.
                if (isTorque){
                    mDeviceHelper.GetTorSensorRAT(selectSensor.getId());
                }
                else{
                    mDeviceHelper.GetSensorRAT(selectSensor.getId());
                }
            }
        });
        btn_save = mDialog.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Asks for confirmation first. save() sends the ratio command, so cancelling
                // leaves the device untouched.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.mian_j_tishi));
                builder.setMessage(getString(R.string.biao_j_qingquerenshifouwancheng));
                builder.setPositiveButton(getString(R.string.j_queding),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                save();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(getString(R.string.j_guanbi),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        btn_importexcel = mDialog.findViewById(R.id.btn_importexcel);
        btn_importexcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 31 matches the check in onActivityResult, which also expects result
                // code 2 and the path in the "file" extra.
                Intent intentImport = new Intent(getActivity(), ExcelListActivity.class);
                intentImport.putExtra(ExcelListActivity.STYLE, ExcelListActivity.SELECT_BIAO_FILES);
                startActivityForResult(intentImport, 31);
            }

        });

        btn_exportexcel = mDialog.findViewById(R.id.btn_exportexcel);
        btn_exportexcel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exportexcel();

            }
        });


        btn_record_back = mDialog.findViewById(R.id.btn_record_back);
        btn_record_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Steps back one cell and clears it, which undoes the last recording.
                setRecordBack();
            }
        });
        btn_record = mDialog.findViewById(R.id.btn_record);
        btn_record.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Writes the current live value into the selected cell and moves focus on.
                setRecord();
            }
        });
        btn_setzero = mDialog.findViewById(R.id.btn_setzero);
        btn_setzero.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Makes the current raw reading the zero for all later measurements.
                setZero();
            }
        });
        rl_unit = mDialog.findViewById(R.id.rl_unit);
        rl_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitPop();
            }
        });
        rl_xf = mDialog.findViewById(R.id.rl_xf);
        rl_xf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFXPop();
            }
        });
        rl_xsw = mDialog.findViewById(R.id.rl_xsw);
        rl_xsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXSWPop();
            }
        });
        rl_bdds = mDialog.findViewById(R.id.rl_bdds);
        rl_bdds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBddsPop();
            }
        });
        tv_unit = mDialog.findViewById(R.id.tv_unit);
        tv_xf = mDialog.findViewById(R.id.tv_xf);
        tv_xsw = mDialog.findViewById(R.id.tv_xsw);
        tv_bdds = mDialog.findViewById(R.id.tv_bdds);
        final View.OnClickListener dir_sel_listener = new View.OnClickListener() {
            // The direction whose data is on screen: a tap on it again saves and switches nothing.
            private int shownDirId = R.id.dir_sel1;

            @Override
            public void onClick(View v) {
                // A tap on the direction already shown returns early, so the table on screen is
                // not copied over the other direction's list.
                if (v.getId() == shownDirId) {
                    return;
                }
                shownDirId = v.getId();
                //先保存当前数据
                int index = (dir_sel1.isChecked())?1:0;
                // By the time onClick runs, the tapped radio button is already checked, so the
                // inverted test picks the list of the direction being left. With dir_sel1 now
                // checked, the table on screen belongs to direction 2 and goes into mBiaoData[1].
                saveDataToList(mBiaoData[index]);
                //切换数据
                index = (dir_sel1.isChecked())?0:1;
                // Same test without the inversion, which loads the list of the direction just
                // chosen.
                showData(mBiaoData[index]);
                // The copy button is shown only for the second direction, where it loads direction
                // 1's rows into the fields. They reach mBiaoData[1] at the next switch, save or
                // export.
                if(v.getId()==R.id.dir_sel1){
                    btn_copy.setVisibility(View.INVISIBLE);
                }
                else{
                    btn_copy.setVisibility(View.VISIBLE);
                }
            }
        };
        dir_sel1 = mDialog.findViewById(R.id.dir_sel1);
        dir_sel2 = mDialog.findViewById(R.id.dir_sel2);
        dir_sel1.setOnClickListener(dir_sel_listener);
        dir_sel2.setOnClickListener(dir_sel_listener);
        dir_sel_panel = mDialog.findViewById(R.id.dir_sel_panel);
        btn_copy = mDialog.findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies onto the screen only; mBiaoData[1] is not written until saveDataToList
                // runs.
                showData(mBiaoData[0]);
            }
        });
        // et_lc feeds createBiaoTable, so it accepts only numbers with optional decimals.
        et_lc.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mDeviceHelper = DeviceHelper.getInstance();
        mBiaoData[0] = new ArrayList<>();
        mBiaoData[1] = new ArrayList<>();

        // This flag decides whether the direction panel shows, how many tables are saved and
        // exported, and which read and save commands are used.
        isTorque = DataHelper.getDeviceType().contains("Torque");
        if(isTorque){
            dir_sel_panel.setVisibility(View.VISIBLE);
        }
        else{
            dir_sel_panel.setVisibility(View.GONE);
        }
        if (selectSensor != null) {
            // A sensor with ID "0" first selects the measurement channel named by its LX value,
            // then gets the select and start commands.
            if (selectSensor.getId().equals("0")) {
                mDeviceHelper.SelectMeasChannel(selectSensor.getLX());
            }
            mDeviceHelper.SelectSensorCmd(selectSensor.getId());
            mDeviceHelper.StartBiaodingCmd(selectSensor.getId());
            tvXH.setText(selectSensor.getXH());
            tvBH.setText(selectSensor.getBH());
            tvRealVal.setText("-----");
            et_lc.setText(selectSensor.getLC());
            et_zlxs.setText(selectSensor.getZLXS());
            tv_unit.setText(selectSensor.getDW());
            tv_xsw.setText(selectSensor.getXSW());
            // LX "1" shows the reading unit as V; any other type shows mV/V.
            if (selectSensor.getLX().equals("1")) {//电压
                tvLMDUnit.setText("V");
            } else {
                tvLMDUnit.setText("mV/V");
            }
        }
        // The point count comes from the layout's default text in tv_bdds and the range from the
        // sensor's LC. A range of 0 leaves the point cells empty, because createBiaoTable returns
        // early.
        int dscount = ObjectHelper.toInt(tv_bdds.getText().toString());
        double range = ObjectHelper.toDouble(et_lc.getText().toString());
        editTextMap = new HashMap<>();
        // Every field is keyed by its tag. et_result1_1 starts focused and selected, so the first
        // setRecord fills row 1, reading 1.
        for (int i = 0; i < nameViews.size(); i++) {
            String tag = nameViews.get(i).getTag().toString();
            editTextMap.put(tag, nameViews.get(i));
            if (tag.equals("et_result1_1")) {
                nameViews.get(i).requestFocus();
                selectEditText = nameViews.get(i);
            }
            if (tag.contains("et_result")) {
                nameViews.get(i).addTextChangedListener(textChangeEvent);
                nameViews.get(i).setOnClickListener(onClickEvent);
                // TYPE_NULL keeps the keyboard hidden when focus lands here; only the click
                // handler switches a cell to text input.
                nameViews.get(i).setInputType(InputType.TYPE_NULL);
            }
            nameViews.get(i).setOnFocusChangeListener(onFoucusChangeEvent);
        }
        createBiaoTable(range, dscount);

        // Before any measurement arrives, the reading shows the device accuracy value formatted to
        // the device's decimal count.
        tvLMD.setText(ObjectHelper.toXSWDoubleString(DataHelper.getDeviceDataAcc(),DataHelper.getDeviceDataBit()));
    }

    /**
     * Sets only the label. The stored readings are not converted, and the label is written to
     * selectSensor on export or base-info save.
     */
    private void showUnitPop() {
        final String[] items = {"Nm", "cNm", "kNm"};
        CustomBubbleDialog dialog = new CustomBubbleDialog(getContext(), items,false)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setOffsetY(-10)
                .setClickedView(rl_unit);
        dialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
            @Override
            public void onChooseDialogItemListener(String item) {
                tv_unit.setText(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The chosen direction is only shown; nothing in this class reads tv_xf back.
     */
    private void showFXPop() {
        final String[] items = {getString(R.string.biao_j_laxiang), getString(R.string.biao_j_yaxiang)};
        CustomBubbleDialog dialog = new CustomBubbleDialog(getContext(), items,false)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setOffsetY(-10)
                .setClickedView(rl_xf);
        dialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
            @Override
            public void onChooseDialogItemListener(String item) {
                tv_xf.setText(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The choice of 1 to 4 goes into selectSensor's XSW on export and base-info save.
     */
    private void showXSWPop() {
        final String[] items = {"1", "2", "3", "4"};
        CustomBubbleDialog dialog = new CustomBubbleDialog(getContext(), items,false)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setOffsetY(-10)
                .setClickedView(rl_xsw);
        dialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
            @Override
            public void onChooseDialogItemListener(String item) {
                tv_xsw.setText(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showBddsPop() {
        // Fixed counts rebuild the table at once; the custom entry opens a number prompt instead.
        final String[] items = {"5", "6", "8", getString(R.string.biao_j_zidingyi)};
        CustomBubbleDialog dialog = new CustomBubbleDialog(getContext(), items,false)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setOffsetY(-10)
                .setClickedView(rl_bdds);
        dialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
            @Override
            public void onChooseDialogItemListener(String item) {
                if (getString(R.string.biao_j_zidingyi).equals(item)) {
                    final EditText pointInput = new EditText(getContext());
                    pointInput.requestFocus();
                    pointInput.setText(tv_bdds.getText().toString());
                    pointInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    AlertDialog.Builder inputDialog = new AlertDialog.Builder(getContext());
                    inputDialog.setTitle(getString(R.string.biao_j_shurudianshu)).setView(pointInput);
                    inputDialog.setPositiveButton(getString(R.string.j_queding),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    int number = ObjectHelper.toInt(pointInput.getText().toString());
                                    // Custom counts of 1 to 8 rebuild the table; any other count
                                    // shows a toast and leaves the table as it was. For example, 7
                                    // gives a step of round(1/7, 2) = 0.14, so points sit at 0,
                                    // 0.14, 0.28, 0.42, 0.56, 0.70, 0.84 and 1 times the range.
                                    if (number > 0 && number <= 8) {
                                        tv_bdds.setText(pointInput.getText().toString());
                                        double range = ObjectHelper.toDouble(et_lc.getText().toString());
                                        createBiaoTable(range, number);
                                        return;
                                    }
                                    DialogHelper.showToast(getContext(), getString(R.string.biao_j_qingshuruyouxiaoshuzi));
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    double range = ObjectHelper.toDouble(et_lc.getText().toString());
                    int shuzi = ObjectHelper.toInt(item);
                    createBiaoTable(range, shuzi);
                    tv_bdds.setText(item);
                }
                // Runs right after the prompt is shown, because AlertDialog.show does not wait for
                // input; only the bubble menu closes here.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only the offset changes: later STD_MEAS replies subtract zeroAD. The display is reset to
     * zero at once, without waiting for the next reading.
     */
    private void setZero() {
        zeroAD = realAdVal;
        tvLMD.setText(ObjectHelper.toXSWDoubleString(0.0,DataHelper.getDeviceDataBit()));
        tvRealVal.setText("");
    }

    /**
     * The device ratio turns the raw difference into display units, and magnitudes under the
     * device accuracy are written as 0. Writing the text fires the watcher while this cell is
     * still selected, so its row average updates before focus moves.
     */
    private void setRecord() {
        if (selectEditText != null) {
            if (selectEditText.getTag().toString().contains("et_result")) {
                double tem = realDeviceVal * DataHelper.getDeviceRatio();
                if (Math.abs(tem)<DataHelper.getDeviceDataAcc())
                    tem = 0;
                selectEditText.setText(ObjectHelper.toXSWDoubleString(tem,DataHelper.getDeviceDataBit()));
            }
            findNextEditText();
        } else {
            // A null selection only produces a toast; no cell is written.
            DialogHelper.showToast(getContext(), "selectEditText=null");
        }
    }

    /**
     * Takes the row and column from the tag: "et_result3_2" gives row 3. It averages the row's
     * non-empty readings into et_avg3_4, with the decimal count taken from the last non-empty
     * reading that has a point, default 1. Readings "1.25" and "1.3" give 1.275, formatted with
     * one decimal. A row with no readings keeps its old average, and any exception is ignored.
     */
    private void setAvg(EditText selectEditText) {
        try {
            String tag = selectEditText.getTag().toString().replace("et_result", "");
            String[] strs = tag.split("_");
            int row = ObjectHelper.toInt(strs[0]);
            int col = ObjectHelper.toInt(strs[1]);
            double avg = 0;
            int count = 0;
            int bit = 1;
            for (int i = 1; i < 4; i++) {
                String tmp = editTextMap.get("et_result" + row + "_" + i).getText().toString();
                if (!tmp.equals("")) {
                    if (tmp.indexOf(".") != -1) {
                        String str = tmp.substring(tmp.indexOf(".") + 1);
                        bit = str.length();
                    }
                    count++;
                    avg += ObjectHelper.toDouble(tmp);
                }
            }
            if (count != 0) {
                avg = avg / count;
                editTextMap.get("et_avg" + row + "_4").setText(ObjectHelper.toXSWDoubleString(avg,bit));
            }
        }
        catch (Exception e){

        }
    }

    private void setRecordBack() {
        if (selectEditText != null) {
            findPreEditText();
        }
    }

    /**
     * Finds the result cell before the selected one in column order: rows of reading 1 first, then
     * reading 2, then reading 3. It skips rows whose point is empty, then clears that cell,
     * focuses it and recomputes its row. From et_result3_2, with points in rows 1 to 5, it clears
     * et_result2_2; from et_result1_2 it wraps back to the last row with a point in reading 1.
     */
    private void findPreEditText() {
        String tag = selectEditText.getTag().toString().replace("et_result", "");
        String[] strs = tag.split("_");
        int row = ObjectHelper.toInt(strs[0]);
        int col = ObjectHelper.toInt(strs[1]);
        if (row <= 1) {
            col--;
            // Reading 1 of row 1 leads to column 0, which has no result cell, so the search ends
            // without clearing anything.
            if (col < 0)
                return;
            row = 11;
        }
        row--;
        // The search is capped at 49 steps; wrapping past the first column also ends it.
        for (int i = 1; i < 50; i++) {
            String tmp = editTextMap.get("et_point_" + row + "_0").getText().toString();
            if (tmp.equals("")) {
                row--;
                if (row <= 1) {
                    col--;
                    if (col < 0)
                        return;
                    row = 10;
                }
            } else {
                EditText et = editTextMap.get("et_result" + row + "_" + col);
                if (et != null) {
                    // Clearing fires the watcher for the old selection. This row's average is then
                    // blanked and recomputed, so a row left with no readings shows an empty
                    // average instead of its old value.
                    et.setText("");
                    // Focus moves here, and the focus listener makes this cell selectEditText.
                    et.requestFocus();
                    et.setInputType(InputType.TYPE_NULL);
                    editTextMap.get("et_avg" + row + "_4").setText("");
                    setAvg(et);
                }
                return;
            }
        }
    }

    /**
     * Mirror of findPreEditText: it finds the next row of the same reading with a non-empty point,
     * wrapping from row 10 to row 1 of the next reading. From et_result5_1, with points in rows 1
     * to 5, it moves to et_result1_2; after et_result5_3 focus stays put.
     */
    private void findNextEditText() {
        if (selectEditText != null) {
            String tag = selectEditText.getTag().toString().replace("et_result", "");
            String[] strs = tag.split("_");
            int row = ObjectHelper.toInt(strs[0]);
            int col = ObjectHelper.toInt(strs[1]);
            if (row >= 10) {
                col++;
                if (col > 3)
                    return;
                row = 0;
            }
            row++;
            for (int i = 1; i < 50; i++) {
                String tmp = editTextMap.get("et_point_" + row + "_0").getText().toString();
                if (tmp.equals("")) {
                    row++;
                    if (row > 10) {
                        col++;
                        if (col > 3)
                            return;
                        row = 1;
                    }
                } else {
                    EditText et = editTextMap.get("et_result" + row + "_" + col);
                    if (et != null) {
                        // The selection follows through the focus listener, not through an
                        // assignment here.
                        et.requestFocus();
                        et.setInputType(InputType.TYPE_NULL);
                    }
                    return;
                }
            }
        } else {
            DialogHelper.showToast(getContext(), "selectEditText=null");
        }
    }

    /**
     * Copies the screen into the active list, checks every table to be sent, then sends one ratio
     * string per table: one for other devices, two for torque devices. A table with fewer than two
     * rows, or whose first row's point is not 0, stops the whole save before anything is sent.
     */
    private void save() {
        int index = (dir_sel1.isChecked())?0:1;
        saveDataToList(mBiaoData[index]);
        int sensor_count = 1;
        if(isTorque){
            sensor_count = 2;
        }
        if (selectSensor!=null){
            for (int i=0;i<sensor_count;i++){
                List<BiaoBean>  list = getSaveSourceData(i);
                if(list.size()<2){
                    DialogHelper.showToast(getContext(), getString(R.string.biao_j_qingxianjilu));
                    return;
                }
                BiaoBean bean = list.get(0);
                if(bean.getPoint()!=0){
                    DialogHelper.showToast(getContext(), getString(R.string.biao_j_xianjilu0));
                    return;
                }
            }
            for (int i=0;i<sensor_count;i++){
                List<BiaoBean>  list = getSaveSourceData(i);
                List<BiaoBean> newList = new ArrayList<>();
                for (int j=0;j<list.size();j++){
                    BiaoBean tmpBean = new BiaoBean();
                    tmpBean.setPoint(list.get(j).getPoint());
                    // Averages are stored in display units; dividing by the device ratio turns
                    // them back into raw readings.
                    adTolmd = DataHelper.getDeviceRatio();
                    tmpBean.setAvgValue(list.get(j).getAvgValue()/adTolmd);
                    newList.add(tmpBean);
                }

                // Sorting uses BiaoBean's own ordering.
                Collections.sort(newList);
                int len = newList.size();
                String txt = "";
                // Each segment's slope is the change in point over the change in raw reading,
                // paired with the segment's end reading cut to an int. Rows (0, 0) and (100, 5000)
                // give 100/5000 = 0.02 and the text "5000+0.02"; each further row adds another
                // "+reading+slope" pair.
                for (int j=1;j<len;j++){
                    double filed_k = (newList.get(j).getPoint()-newList.get(j-1).getPoint())/(newList.get(j).getAvgValue()-newList.get(j-1).getAvgValue());
                    newList.get(j).setK(filed_k);
                    int mV_V = (int)(newList.get(j).getAvgValue());

                    if (j==len-1)
                    {
                        txt += mV_V+"+"+ newList.get(j).getK();
                    }else {
                        txt += mV_V+"+"+ newList.get(j).getK()+"+";
                    }

                }

               // Torque devices get the direction index 0 or 1; other devices get the sensor ID.
               if (isTorque)
                   mDeviceHelper.SaveTorSensorRatioCmd(txt,i);
               else
                   mDeviceHelper.SaveSensorRatioCmd(txt,selectSensor.getId());
                // Waits 200 ms after each send, including between the two torque tables.
                mDeviceHelper.SleepMs(200);
            }

        }
        else{
            DialogHelper.showToast(getContext(), "传感器未选择");
        }
    }

    /**
     * Direction 2 falls back to direction 1's table when it has fewer than two rows, so a torque
     * sensor recorded in one direction gets the same table sent twice.
     */
    private List<BiaoBean> getSaveSourceData(int index) {
        if(index==1&&(mBiaoData[1]==null||mBiaoData[1].size()<2)){
            return mBiaoData[0];
        }
        return mBiaoData[index];
    }

    /**
     * Rows are read from row 1 up to the first empty point cell, so rows after a gap are dropped.
     * The average text is kept as shown and also parsed into avgValue.
     */
    private void saveDataToList(List<BiaoBean> listSave){
        listSave.clear();
        HashMap<String, EditText> editTexts = editTextMap;
        for (int i = 1; i <= 10; i++) {
            EditText tmpLC = editTexts.get("et_point_" + i + "_0");
            if (tmpLC.getText().length() == 0) {
                break;
            }
            BiaoBean bean = new BiaoBean();
            bean.setPoint(ObjectHelper.toDouble(tmpLC.getText().toString()));
            bean.setResult1(editTexts.get("et_result" + i + "_1").getText().toString());
            bean.setResult2(editTexts.get("et_result" + i + "_2").getText().toString());
            bean.setResult3(editTexts.get("et_result" + i + "_3").getText().toString());
            bean.setAvgValueString(editTexts.get("et_avg" + i + "_4").getText().toString());
            bean.setAvgValue(ObjectHelper.toDouble(bean.getAvgValueString()));
            listSave.add(bean);
        }
    }
    /**
     * Fills rows 1 to 10 from the list and blanks the rest. Points are shown with two decimals;
     * readings and averages are shown as their stored strings.
     */
    private void showData(List<BiaoBean> list) {
        for (int i = 1; i <= 10; i++) {
            EditText et_point = editTextMap.get("et_point_" + i + "_0");
            EditText et_result1 = editTextMap.get("et_result" + i + "_1");
            EditText et_result2 = editTextMap.get("et_result" + i + "_2");
            EditText et_result3 = editTextMap.get("et_result" + i + "_3");
            EditText et_avg = editTextMap.get("et_avg" + i + "_4");

            if ((i-1)< list.size()) {
                et_point.setText(ObjectHelper.toXSWDoubleString(list.get(i-1).getPoint(),2));
                et_result1.setText(list.get(i-1).getResult1());
                et_result2.setText(list.get(i-1).getResult2());
                et_result3.setText(list.get(i-1).getResult3());
                et_avg.setText(list.get(i-1).getAvgValueString());
            } else {
                et_point.setText("");
                et_result1.setText("");
                et_result2.setText("");
                et_result3.setText("");
                et_avg.setText("");
            }
        }
    }

    /**
     * 导出文件
     */
    private void exportexcel() {
        // The table on screen first goes into its list, so the export holds what is shown. Points
        // are then rounded in place in both lists, so later saves also see the rounded values.
        int index = (dir_sel1.isChecked())?0:1;
        saveDataToList(mBiaoData[index]);
        normalizeBiaoPointList(mBiaoData[0]);
        normalizeBiaoPointList(mBiaoData[1]);
        // Unit, range, XSW and today's date as yyyy/MM/dd are written into selectSensor, which the
        // export reads.
        selectSensor.setDW(tv_unit.getText().toString());
        selectSensor.setLC(et_lc.getText().toString());
        selectSensor.setXSW(tv_xsw.getText().toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date();
        String time = sdf.format(curDate);
        selectSensor.setBCBDRQ(time);
        String filepath;
        // A torque export takes both tables; any other device exports only the first.
        if (isTorque)
            filepath = ExportExcel.ExportTorBiaoData(selectSensor, mBiaoData);
        else
            filepath = ExportExcel.ExportBiaoData(selectSensor, mBiaoData[0]);
        // An empty path means no file was written, so nothing is opened.
        if (!"".equals(filepath)) {
            ExportExcel.openFile(getContext(), filepath);
        }

    }

    /**
     * 导入文件
     */
    private void importexcel(String path) {
        // Reads only the first sheet, which needs at least 16 rows (28 for torque), at least 5
        // columns and the title text in cell A1. Header values come from fixed cells. Readings
        // come from sheet rows 6 to 15, and for the second direction rows 18 to 27, with column 0
        // holding the point and column 4 the average; each block stops at its first empty point.
        Workbook book = null;
        try {

            File file = new File(path);
            if (!file.exists()) {
                Log.d(TAG, path + " is not exist!");
                return;
            }
            book = Workbook.getWorkbook(file);

            int sheetNum = book.getNumberOfSheets();
            if (sheetNum == 0) {
                Log.d(TAG, path + " is empty!");
                return;
            }

            Sheet sheet = book.getSheet(0);
            int row = sheet.getRows();
            int col = sheet.getColumns();
            int row_min = isTorque?28:16;
            if (row < row_min || col < 5||!sheet.getCell(0, 0).getContents().contains("标定记录表")) {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.biao_feibiaodingbiao), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
            else{
                tvXH.setText(sheet.getCell(1, 1).getContents());
                tvBH.setText(sheet.getCell(4, 1).getContents());
                et_lc.setText(sheet.getCell(1, 2).getContents());

                tv_unit.setText(sheet.getCell(1, 3).getContents());
                tv_xsw.setText(sheet.getCell(4, 3).getContents());
                // Both lists are cleared only after the sheet passes the shape check.
                mBiaoData[0].clear();
                mBiaoData[1].clear();
                for (int i = 6; i < 16; i++) {
                    if (sheet.getCell(0, i).getContents().equals("")) {
                        break;
                    }
                    BiaoBean bean = new BiaoBean();
                    bean.setPoint(ObjectHelper.toDouble(sheet.getCell(0, i).getContents()));
                    bean.setResult1(sheet.getCell(1, i).getContents());
                    bean.setResult2(sheet.getCell(2, i).getContents());
                    bean.setResult3(sheet.getCell(3, i).getContents());
                    bean.setAvgValueString(sheet.getCell(4, i).getContents());
                    bean.setAvgValue(ObjectHelper.toDouble((bean.getAvgValueString())));
                    mBiaoData[0].add(bean);
                }
                if(isTorque){
                    for (int i = 18; i < 28; i++) {
                        if (sheet.getCell(0, i).getContents().equals("")) {
                            break;
                        }
                        BiaoBean bean = new BiaoBean();
                        bean.setPoint(ObjectHelper.toDouble(sheet.getCell(0, i).getContents()));
                        bean.setResult1(sheet.getCell(1, i).getContents());
                        bean.setResult2(sheet.getCell(2, i).getContents());
                        bean.setResult3(sheet.getCell(3, i).getContents());
                        bean.setAvgValueString(sheet.getCell(4, i).getContents());
                        bean.setAvgValue(ObjectHelper.toDouble((bean.getAvgValueString())));
                        mBiaoData[1].add(bean);
                    }
                }
                int index = (dir_sel1.isChecked())?0:1;
                showData(mBiaoData[index]);
                selectSensor.setXH(sheet.getCell(1, 1).getContents());
                selectSensor.setBH(sheet.getCell(4, 1).getContents());
                selectSensor.setDW(sheet.getCell(1, 3).getContents());
                selectSensor.setLC(sheet.getCell(1, 2).getContents());
                selectSensor.setXSW(sheet.getCell(4, 3).getContents());
                // Torque sheets with more than 30 rows also carry LX, JDMZ and JDXS in rows 29 and
                // 30, counted from 0.
                if (isTorque&&row>30){
                    selectSensor.setLX(sheet.getCell(1,29).getContents());
                    selectSensor.setJDMZ(sheet.getCell(4,29).getContents());
                    selectSensor.setJDXS(sheet.getCell(1,30).getContents());
                }
            }
        } catch (Exception e) {
            // Any failure while reading shows the same toast as a sheet of the wrong shape, and
            // finally closes the workbook either way.
            e.printStackTrace();
            DialogHelper.showToast(getContext(), getString(R.string.biao_feibiaodingbiao));
        } finally {
            if (book != null) {
                try {
                    book.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Any other result or request code is ignored.
        if (result == 2 && request == 31) {
            importexcel(data.getStringExtra("file"));
        }

    }

    /**
     * 根据量程、点数计算标定点
     */

    private void createBiaoTable(double val, int num) {
        // Turns the range and point count into point values written from row 1 down. Generic
        // counts give num + 1 points.
        Double[] points = null;
        // A range of 0 leaves the current points untouched.
        if (val == 0)
            return;
        if (num > 0 && num <= 10) {
            // Counts 3, 5, 6, 8 and 10 use fixed fractions of the range; count 3 gives four
            // points: 0, 0.2, 0.6 and 1. Other counts up to 10 step by 1/num rounded to two
            // decimals, and the last point is exactly 1.
            if (num == 3)
                points = new Double[]{0d, 0.2d, 0.6d, 1d};
            else if (num == 5)
                points = new Double[]{0d, 0.2d, 0.4d, 0.6d, 0.8d, 1d};
            else if (num == 8)
                points = new Double[]{0d, 0.1d, 0.2d, 0.3d, 0.4d, 0.5d, 0.6d, 0.8d, 1d};
            else if (num == 6)
                points = new Double[]{0d, 0.1d, 0.2d, 0.4d, 0.6d, 0.8d, 1d};
            else if (num == 10)
                points = new Double[]{0d, 0.1d, 0.2d, 0.3d, 0.4d, 0.5d, 0.6d, 0.7d, 0.8d, 0.9d, 1d};
            else {

                List<Double> pointList = new ArrayList<>();
                pointList.add(ObjectHelper.toDouble(0));
                // Example: num 4 gives a step of 0.25 and points 0, 0.25, 0.5, 0.75 and 1.
                double temp = new BigDecimal(1d / (double) num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                for (int i = 1; i <= num; i++) {
                    if (i == num)
                        pointList.add(ObjectHelper.toDouble(1));
                    else
                        pointList.add(new BigDecimal(i * temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }
                points = pointList.toArray(new Double[]{});
            }

            if (points != null) {
                //填充表格
                int len = points.length;
                // All point cells are cleared first, so a shorter table leaves no old rows behind.
                for (int i = 1; i <= 10; i++) {
                    EditText tmp = editTextMap.get("et_point_" + i + "_0");
                    tmp.setText("");
                }

                // Count 10 makes 11 points, but there is no row 11, so the null check skips the
                // last one.
                for (int i = 0; i < len; i++) {
                    EditText tmp = editTextMap.get("et_point_" + (i + 1) + "_0");
                    // BigDecimal.valueOf keeps the decimal form of both factors, so range 100 and
                    // fraction 0.1 give exactly 10, which doubleTrans prints as "10".
                    BigDecimal v = BigDecimal.valueOf(val).multiply(BigDecimal.valueOf(points[i]));
                    double dv = v.doubleValue();
                    if (tmp != null)
                        tmp.setText(doubleTrans(dv));
                }
            }
        }
    }

    /**
     * Whole values print without a fraction: 20.0 gives "20", while 12.5 stays "12.5".
     */
    public static String doubleTrans(double d) {
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    /**
     * Rounds half-up to two decimals and maps anything within 1e-6 of zero, including -0.0, to 0.
     * For example, 33.335 gives 33.34 and -0.004 gives 0.
     */
    private double normalizeBiaoPoint(double point) {
        double value = BigDecimal.valueOf(point).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (Math.abs(value) < 0.000001d) {
            return 0d;
        }
        return value;
    }

    /**
     * Rewrites the beans in place; null or empty lists are left alone.
     */
    private void normalizeBiaoPointList(List<BiaoBean> list) {
        if (list == null || list.isEmpty()) return;
        for (BiaoBean bean : list) {
            bean.setPoint(normalizeBiaoPoint(bean.getPoint()));
        }
    }

    /**
     * Copies the form values into selectSensor and sends them; the receiver handles the reply as
     * SAV_SEN_BASE.
     */
    private void addSenorInfo() {
        selectSensor.setZLXS(et_zlxs.getText().toString());
        selectSensor.setDW(tv_unit.getText().toString());
        selectSensor.setLC(et_lc.getText().toString());
        selectSensor.setXSW(tv_xsw.getText().toString());
        mDeviceHelper.SaveSensorBaseCmd(selectSensor);
    }

    /**
     * Parses every Bluetooth data broadcast and acts on the command type that DeviceHelper reads
     * from it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothService.ACTION_DATA_AVAILABLE.equals(action)) {
                final String data = intent.getStringExtra(BluetoothService.EXTRA_DATA);
                int cmd_type = mDeviceHelper.GetDeviceCMDType(data);
                if (cmd_type == DeviceHelper.STD_MEAS) {
                    realAdVal = mDeviceHelper.GetData(data);
                    realDeviceVal = realAdVal - zeroAD;
                    // Taking the absolute value makes readings on either side of the zero show as
                    // positive.
                    realDeviceVal = Math.abs(realDeviceVal);
                    double value = DataHelper.getDeviceRatio() * realDeviceVal;
                    if (Math.abs(value)<DataHelper.getDeviceDataAcc())
                        value = 0;
                    tvLMD.setText(ObjectHelper.toXSWDoubleString(value,DataHelper.getDeviceDataBit()));
                    // tvRealVal shows the raw difference, and tvLMD shows the scaled value.
                    tvRealVal.setText(realDeviceVal+"");
                }
                else if (cmd_type == DeviceHelper.SAV_RATIO || cmd_type == DeviceHelper.SAV_RATIO_V2) {
                    String ret = mDeviceHelper.GetDataString(data);
                    // A reply other than "true" or "false" is taken as the sensor ID the device
                    // assigned. The sensor is then marked as added and its base data is sent.
                    if (ret.equals("true") || ret.equals("false")) {
                        if (ret.equals("true")) {
                            DialogHelper.showToast(getContext(), getString(R.string.biao_j_chuanganqibiaodingchenggong));
                            // After success, StopCalMessage is sent and the user may export before
                            // the dialog closes.
                            mDeviceHelper.StopCalMessage();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(getString(R.string.mian_j_tishi));
                            builder.setMessage(getString(R.string.biao_j_shifoudaochu));
                            builder.setPositiveButton(getString(R.string.j_queding),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            exportexcel();
                                            dismiss();
                                        }
                                    });
                            builder.setNegativeButton(getString(R.string.j_guanbi),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dismiss();
                                        }
                                    });
                            builder.show();
                        } else
                            DialogHelper.showToast(getContext(), getString(R.string.biao_j_biaodingchuanganqishibai));
                    } else {//回复ID号
                        selectSensor.setId(ret);
                        isAdd = true;
                        addSenorInfo();
                    }
                }
                else if (cmd_type == DeviceHelper.SAV_SEN_BASE || cmd_type == DeviceHelper.SAV_SEN_BASE_V2) {
                    String ret = mDeviceHelper.GetDataString(data);
                    if (ret.equals("true")) {
                        DialogHelper.showToast(getContext(), getString(R.string.biao_j_chuanganqibiaodingchenggong));
                        mDeviceHelper.StopCalMessage();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getString(R.string.mian_j_tishi));
                        builder.setMessage(getString(R.string.biao_j_shifoudaochu));
                        builder.setPositiveButton(getString(R.string.j_queding),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        exportexcel();
                                        dismiss();
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.j_guanbi),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dismiss();
                                    }
                                });
                        builder.show();
                    } else {
                        DialogHelper.showToast(getContext(), getString(R.string.biao_j_baocunchuanganqishibai));
                    }

                }
                else if (cmd_type == DeviceHelper.GET_SEN_RAT) {
                    // Clears all fifty cells before rebuilding.
                    for (int i = 0; i < nameViews.size(); i++) {
                        nameViews.get(i).setText("");
                    }
                    String ret = mDeviceHelper.GetDataString(data);
                    // The reply is "+"-separated pairs of a raw reading and the slope ending
                    // there, the inverse of the string save() sends. New devices put one extra
                    // token first, and torque devices put the direction index first.
                    String[] strs = ret.split("\\+");
                    double lastPoint = 0;
                    double sum = 0;
                    int idx = 0;
                    int index = 0;
                    if(DataHelper.isNewDevice()){//新设备
                        idx = 1;
                    }
                    if(isTorque)
                    {
                        index = ObjectHelper.toInt(strs[0]);
                        idx = 1;
                    }
                    // A direction index other than 0 or 1 is logged and the reply dropped.
                    if (index < 0 || index >= mBiaoData.length) {
                        Log.d(TAG, "sensor ratio index out of range: " + index);
                        return;
                    }
                    mBiaoData[index].clear();
                    // A zero row goes in first, because save() requires each table to start at
                    // point 0.
                    BiaoBean iniBean = new BiaoBean();
                    iniBean.setAvgValueString(ObjectHelper.toXSWDoubleString(0.0,DataHelper.getDeviceDataBit()));
                    iniBean.setPoint(0.0);
                    mBiaoData[index].add(iniBean);
                    // Each point is rebuilt by summing slope times reading step. "5000+0.02" gives
                    // point (5000 − 0) × 0.02 = 100 at reading 5000, shown as 5000 times the
                    // device ratio. The loop bound stops at the last full pair.
                    for (int i = idx; i < strs.length-1; i = i + 2) {
                        double lc = ObjectHelper.toDouble(strs[i])*DataHelper.getDeviceRatio();
                        BiaoBean bean = new BiaoBean();
                        sum  = sum + (ObjectHelper.toDouble(strs[i])-lastPoint)*ObjectHelper.toDouble(strs[i+1]);
                        lastPoint = ObjectHelper.toDouble(strs[i]);
                        bean.setPoint(normalizeBiaoPoint(sum));
                        bean.setAvgValueString(ObjectHelper.toXSWDoubleString(lc,DataHelper.getDeviceDataBit()));
                        bean.setAvgValue(ObjectHelper.toDouble(bean.getAvgValueString()));

                        mBiaoData[index].add(bean);

                        Log.d("CYYY","A: "+sum+"    L:"+lc);
                    }
                    // Only the direction on screen is shown; the other list waits for a switch.
                    index = (dir_sel1.isChecked())?0:1;
                    showData(mBiaoData[index]);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.ACTION_DATA_AVAILABLE);
        // Registered on the application context, and onDestroy unregisters from that same context.
        // Replies reach this dialog only while the receiver is registered.
        this.getActivity().getApplicationContext().registerReceiver(receiver, intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        this.getActivity().getApplicationContext().unregisterReceiver(receiver);
        // StopCalMessage is also sent whenever the dialog is destroyed.
        mDeviceHelper.StopCalMessage();
        super.onDestroy();

    }
}
