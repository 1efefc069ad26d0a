/*
 * Shows a form for one force sensor's fields, either to add a new sensor (mode 0) or to edit the
 * one passed to setSelectSensor (mode 1). Each row in mData is an EditSensorBean tagged with a
 * field key. isDataInputOK checks the on-screen EditTexts, and fillSensorFromInputs copies them
 * into the ForceSensorBean. Save sends the bean through DeviceHelper, and the reply comes back as
 * a BluetoothService broadcast that the receiver handles, returning the form to read-only on
 * success. Calibration and delete each sit behind a password prompt, and a reconnect-sensor
 * broadcast follows a delete or a calibration close with code 1.
 */
package com.aj.torqueapp.dlg;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.torqueapp.R;
import com.aj.torqueapp.adapter.EditSensorAdapter;
import com.aj.torqueapp.model.EditSensorBean;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.tools.BluetoothService;
import com.aj.torqueapp.tools.DataHelper;
import com.aj.torqueapp.tools.DeviceHelper;
import com.aj.torqueapp.tools.DialogHelper;
import com.aj.torqueapp.tools.ObjectHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

//传感器详细设置
public class EditSensorFragment extends BaseDialogFragment {

    Button mBtnEdit, mBtnSave,mBtnBiao, mBtnDel;
    TextView tv_cancel;
    RecyclerView mRecyclerView;
    /**
     * Kept so that the receiver can tell, through isAdded, whether the calibration dialog is open
     * and leave save replies to it.
     */
    BiaoFragment biaoFragment;


    private EditSensorAdapter mAdapter;
    private List<EditSensorBean> mData;

    /**
     * The sensor the form reads and writes. initViewData replaces it with a new ForceSensorBean
     * when in add mode or when it is null.
     */
    ForceSensorBean selectSensor;
    private DeviceHelper mDeviceHelper;

    /**
     * Only setSelectSensor sets this to 1. initViewData sets it back to 0 if no sensor was
     * supplied.
     */
    int mode = 0;//0.新增 1.编辑

    /**
     * Must be called before the dialog builds its views, because initViewData reads mode and
     * selectSensor only once when it creates the rows.
     */
    public void setSelectSensor(ForceSensorBean bean) {
        this.selectSensor = bean;
        mode = 1;
    }

    /**
     * Passed as the last EditSensorBean argument for the BH row (filter) and the XH row
     * (filterSp). filterSp differs only by a trailing space; the other rows pass "".
     */
    String filter = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    String filterSp = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ ";
    /**
     * Given as the input type of the numeric rows LC, ZLXS, JDMZ and JDXS; the other rows pass 0.
     */
    int inputNumber = (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    @Override
    protected void initViewData() {
        tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBtnEdit = mDialog.findViewById(R.id.btn_edit);
        // Enters edit mode: hides the calibration and edit buttons, shows save and marks every row
        // editable. The receiver reverses this after a successful save.
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnBiao.setVisibility(View.GONE);
                mBtnEdit.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.VISIBLE);
                for (EditSensorBean bean : mData) {
                    bean.setEditable(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mBtnBiao = mDialog.findViewById(R.id.btn_biaoding);
        mBtnBiao.setOnClickListener(new View.OnClickListener() {
            // Calibration first runs the same validation as save, so invalid input never reaches
            // the password prompt.
            @Override
            public void onClick(View view) {

                if(!isDataInputOK()){
                    return;
                }

                final EditText editText = new EditText(getContext());
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.requestFocus();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.esensor_j_shurumima)).setView(editText);
                builder.setPositiveButton(getString(R.string.j_queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // On a matching password in add mode, the typed values are copied into the
                        // new selectSensor so that BiaoFragment gets them. In edit mode
                        // selectSensor is passed as it stands, without reading the form. A wrong
                        // password only shows a toast.
                        if (editText.getText().toString().equals("123456")) {
                            if(mode == 0){
                                fillSensorFromInputs(selectSensor);
                            }
                            biaoFragment = new BiaoFragment();
                            biaoFragment.setSelectSensor(selectSensor);
                            // Through onDialogDismissEvent this dialog also closes, after a rescan
                            // broadcast, when BiaoFragment reports request code 1.
                            biaoFragment.setOnDialogDismissListener(onDialogDismissEvent);
                            biaoFragment.show(getFragmentManager(), "BiaoFragment");
                            dialogInterface.dismiss();

                        } else {
                            DialogHelper.showToast(getContext(), getString(R.string.esensor_j_mimacuowu));
                        }

                    }
                }).show();
            }
        });

        mBtnDel = mDialog.findViewById(R.id.btn_delete);
        mBtnDel.setOnClickListener(new View.OnClickListener() {
            // Deleting takes two steps: a yes/no confirmation, then a password prompt. del runs
            // only when the password matches.
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.mian_j_tishi)).setMessage(getString(R.string.biao_confirm_del));
                builder.setPositiveButton(getString(R.string.j_queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final EditText editText_del = new EditText(getContext());
                        editText_del.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText_del.requestFocus();
                        AlertDialog.Builder builder_del = new AlertDialog.Builder(getContext());
                        builder_del.setTitle(getString(R.string.esensor_j_shurumima)).setView(editText_del);
                        builder_del.setPositiveButton(getString(R.string.j_queding), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (editText_del.getText().toString().equals("123456")) {
                                    del();
                                    dialogInterface.dismiss();

                                } else {
                                    DialogHelper.showToast(getContext(), getString(R.string.esensor_j_mimacuowu));
                                }

                            }
                        }).show();

                    }
                });
                builder.setNegativeButton(getString(R.string.j_guanbi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        mBtnSave = mDialog.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            // Nothing is sent unless validation passes. The outcome arrives later through the
            // receiver, not here.
            @Override
            public void onClick(View view) {
                if(!isDataInputOK()){
                    return;
                }
                saveSensor();
            }
        });
        mRecyclerView = mDialog.findViewById(R.id.recycler_view);
        mData = new ArrayList<>();

        mDeviceHelper = DeviceHelper.getInstance();
        if (mode == 0 || selectSensor == null) {
            mode = 0;
            selectSensor = new ForceSensorBean();
        }
        // The sensor id goes to the device before the rows are built, in edit mode and in add mode
        // alike; in add mode it is the id of the freshly created bean.
        mDeviceHelper.SelectSensorCmd(selectSensor.getId());
        boolean isEdit = false;
        // New sensors start with every row editable and without the edit and delete buttons; in
        // edit mode rows start read-only until edit is pressed.
        if(mode == 0){
            isEdit = true;
        }
        if (mode == 0) {
            mBtnEdit.setVisibility(View.GONE);
            mBtnDel.setVisibility(View.GONE);
        }
        // Each row's tag is the key that fillSensorFromInputs and isDataInputOK use to map it back to a bean
        // field. Row order here is the order in which those loops visit the fields.
        mData.add(new EditSensorBean(getString(R.string.esensor_j_xinghao), selectSensor.getXH(), isEdit, false, "XH",0,filterSp));
        mData.add(new EditSensorBean(getString(R.string.esensor_j_celiangfanwei), selectSensor.getLC(), isEdit, false, "LC",inputNumber,""));
        mData.add(new EditSensorBean(getString(R.string.esensor_j_chuchuangbianhao), selectSensor.getBH(), isEdit, false, "BH",0,filter));
        mData.add(new EditSensorBean(getString(R.string.esensor_j_shengchangchuanjia), selectSensor.getSCCJ(), isEdit, false, "SCCJ",0,""));
        mData.add(new EditSensorBean(getString(R.string.esensor_j_jishuzhibiao), selectSensor.getJSZB(), isEdit, false, "JSZB",0,""));
        mData.add(new EditSensorBean(getString(R.string.esensor_j_zhengshuhao), selectSensor.getZSH(), isEdit, false, "ZSH",0,""));
        mData.add(new EditSensorBean(getString(R.string.esensor_j_zhengshuyouxiaoriqi), selectSensor.getZSYXRQ(), isEdit, false, "ZSYXRQ",0,""));
        mData.add(new EditSensorBean(getString(R.string.esensor_j_zhonglijiasudu), selectSensor.getZLXS(), isEdit, false, "ZLXS",inputNumber,""));

        // Rows built with the fourth argument true are choice rows whose options come from
        // setSpinnerData. XSW offers "1" to "4" and DW offers three torque units.
        EditSensorBean bean = new EditSensorBean(getString(R.string.esensor_j_xiaoshuwei), selectSensor.getXSW(), isEdit, true, "XSW",0,"");
        mData.add(bean);
        bean.setSpinnerData(new String[]{"1", "2", "3", "4"});
        bean = new EditSensorBean(getString(R.string.esensor_j_danwei), selectSensor.getDW(), isEdit, true, "DW",0,"");
        mData.add(bean);
        bean.setSpinnerData(new String[]{"Nm", "cNm", "kNm"});
        // LX is held in the bean as "1" or "0" but shown as localized text. fillSensorFromInputs maps the
        // text back, and getCurSensorLXDesc maps the code to text.
        bean = new EditSensorBean(getString(R.string.leixing), getCurSensorLXDesc(), isEdit, true, "LX",0,"");
        mData.add(bean);
        bean.setSpinnerData(new String[]{getString(R.string.biaozhun), getString(R.string.dianya)});


        mData.add(new EditSensorBean(getString(R.string.esensor_j_jiaodumazhi), selectSensor.getJDMZ(), isEdit, false, "JDMZ",inputNumber,""));
        mData.add(new EditSensorBean(getString(R.string.esensor_j_jiaoduxishu), selectSensor.getJDXS(), isEdit, false, "JDXS",inputNumber,""));

        mAdapter = new EditSensorAdapter(R.layout.adapter_edit_sensor_item, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // For choice rows, the chooser preselects the option equal to the current value; for
        // example DW "kNm" gives index 2. It falls back to index 0 when the value is null or
        // matches no option. The pick is also written into the row's EditText when that view
        // exists, because validation and saving read the EditText rather than the bean.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EditSensorBean bean = mData.get(position);
                if (bean.isSpinner()) {

                    int index = 0;
                    if (bean.getValue() != null) {
                        for (int i = 0; i < bean.getSpinnerData().length; i++) {
                            if (bean.getValue().equals(bean.getSpinnerData()[i])) {
                                index = i;
                                break;
                            }
                        }
                    }
                    DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bean.setValue(bean.getSpinnerData()[which]);
                            EditText editText = (EditText) mAdapter.getViewByPosition(mRecyclerView, position, R.id.edit_text);
                            if (editText != null) {
                                editText.setText(bean.getSpinnerData()[which]);
                            }
                            dialog.dismiss();
                        }
                    };
                    new AlertDialog.Builder(mContext).setTitle(getString(R.string.esensor_j_qingxuanze)).setIcon(android.R.drawable.ic_dialog_info)
                            .setSingleChoiceItems(bean.getSpinnerData(), index, dialogOnclicListener).setNegativeButton(getString(R.string.j_quxiao), null).show();

                }
            }
        });

    }



    /**
     * Maps the LX code to display text: "1" gives the dianya text, and any other code or a null
     * selectSensor gives the biaozhun text.
     */
    private String getCurSensorLXDesc() {
        if (selectSensor != null && selectSensor.getLX().equals("1")) {
            return getString(R.string.dianya);
        } else {
            return getString(R.string.biaozhun);
        }

    }

    /**
     * Visits rows in mData order, reads each row's EditText and writes the text both into that
     * row's EditSensorBean and into the bean field named by its tag. The loop stops at the first
     * row without a view, so later fields keep their earlier values. For LX, text equal to the
     * dianya string becomes "1" and anything else becomes "0".
     */
    private void fillSensorFromInputs(ForceSensorBean bean) {
        int i;

        for (i = 0; i < mData.size(); i++) {
            EditText editText = (EditText) mAdapter.getViewByPosition(mRecyclerView, i, R.id.edit_text);
            if (editText == null) {
                break;
            }
            String content = editText.getText().toString();
            mData.get(i).setValue(content);
            if (mData.get(i).getTag().equals("XH")) {
                bean.setXH(content);
            } else if (mData.get(i).getTag().equals("LC")) {
                bean.setLC(content);
            } else if (mData.get(i).getTag().equals("BH")) {
                bean.setBH(content);
            } else if (mData.get(i).getTag().equals("SCCJ")) {
                bean.setSCCJ(content);
            } else if (mData.get(i).getTag().equals("JSZB")) {
                bean.setJSZB(content);
            } else if (mData.get(i).getTag().equals("ZSH")) {
                bean.setZSH(content);
            } else if (mData.get(i).getTag().equals("ZSYXRQ")) {
                bean.setZSYXRQ(content);
            } else if (mData.get(i).getTag().equals("ZLXS")) {
                bean.setZLXS(content);
            } else if (mData.get(i).getTag().equals("XSW")) {
                bean.setXSW(content);
            } else if (mData.get(i).getTag().equals("DW")) {
                bean.setDW(content);
            } else if (mData.get(i).getTag().equals("LX")) {
                if (getString(R.string.dianya).equals(content)) {
                    bean.setLX("1");
                } else {
                    bean.setLX("0");
                }
            } else if (mData.get(i).getTag().equals("JDMZ")) {
                bean.setJDMZ(content);
            } else if (mData.get(i).getTag().equals("JDXS")) {
                bean.setJDXS(content);
            }
        }

    }

    /**
     * Reads every row that has a view into its EditSensorBean, as fillSensorFromInputs does, and
     * returns false if any rule fails. A toast is shown for each failing row, so several errors
     * can stack. XH, LC and BH must be non-empty, and at most 9 characters only when
     * DataHelper.isLimitDevice is true; for example a 10-character BH fails only on such a device.
     * SCCJ, JSZB, ZSH and ZSYXRQ may be empty but not longer than 15, and the other tags are not
     * checked.
     */
    private boolean isDataInputOK() {
        boolean result = true;
        int i;
        for (i = 0; i < mData.size(); i++) {
            EditText editText = (EditText) mAdapter.getViewByPosition(mRecyclerView, i, R.id.edit_text);
            if (editText == null) {
                // As in fillSensorFromInputs, rows that have no view are neither read nor validated.
                break;
            }
            String content = editText.getText().toString();
            mData.get(i).setValue(content);
            if (mData.get(i).getTag().equals("XH") || mData.get(i).getTag().equals("LC") || mData.get(i).getTag().equals("BH")) {
                if (content.length() == 0 || ( DataHelper.isLimitDevice() &&content.length() > 9)) {
                    result = false;
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.edit_sensor_notok1), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            } else if (mData.get(i).getTag().equals("SCCJ") || mData.get(i).getTag().equals("JSZB") || mData.get(i).getTag().equals("ZSH") || mData.get(i).getTag().equals("ZSYXRQ")) {
                if (content.length() > 15) {
                    result = false;
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.edit_sensor_notok1), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            } else if (mData.get(i).getTag().equals("ZLXS")) {
                // ZLXS needs 1 to 9 characters and must parse to a value above zero. For example,
                // "9.8" passes, while "0", "-1" and "." get the second message.
                if (content.length() == 0 || content.length() > 9) {
                    result = false;
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.edit_sensor_notok1), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else if ((ObjectHelper.toDouble(content) <= 0)) {
                    result = false;
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.edit_sensor_notok2), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            }
        }

        return result;

    }

    private void saveSensor() {
        // Sends the form's values to the device. The button and editable states change only when
        // the save reply reaches the receiver.
        fillSensorFromInputs(selectSensor);
        mDeviceHelper.SaveSensorBaseCmd(selectSensor);
    }


    private void del() {
        // A sensor whose id is "0" is not deleted. Otherwise the delete command goes out, a rescan
        // is broadcast and the dialog closes at once; the later DEL_SEN reply also calls dismiss.
        if (!selectSensor.getId().equals("0")) {
            mDeviceHelper.DelSensorCmd(selectSensor.getId());
            scanSensor();
            dismiss();
        }
    }

    private BaseDialogFragment.DialogDismissListener onDialogDismissEvent = new BaseDialogFragment.DialogDismissListener() {

        // Any other request code leaves this dialog open.
        @Override
        public void onDialogDismissListener(int requestCode) {
            if (1 == requestCode) {
                scanSensor();
                dismiss();
            }

        }
    };

    public void scanSensor() {
        // Sends a broadcast with only this action and no extras.
        Intent intent = new Intent("com.example.bluetooth.le.ACTION_RECONNECT_SENSOR");
        getContext().sendBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sensor_detail_layout;
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.ACTION_DATA_AVAILABLE);
        ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Also tells the device through StopCalMessage to stop whatever it started, using the
        // helper obtained in initViewData.
        getActivity().getApplicationContext().unregisterReceiver(receiver);
        mDeviceHelper.StopCalMessage();
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Reacts only to ACTION_DATA_AVAILABLE. GetDeviceCMDType sorts the reply, and only save
        // and delete replies are handled.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothService.ACTION_DATA_AVAILABLE.equals(intent.getAction())) {
                String data = intent.getStringExtra(BluetoothService.EXTRA_DATA);
                int com = mDeviceHelper.GetDeviceCMDType(data);
                String result;
                // Save replies. They are not handled here while the calibration dialog is
                // open.
                if (com ==DeviceHelper.SAV_SEN_BASE || com == DeviceHelper.SAV_SEN_BASE_V2) {
                    if (  biaoFragment != null && biaoFragment.isAdded()) {

                    } else {
                        // A payload of "true" counts as success: a rescan is broadcast, a toast is
                        // shown and the form returns to read-only with edit and calibration
                        // visible. Any other payload shows the failure toast and leaves edit mode
                        // on.
                        result = mDeviceHelper.GetDataString(data);
                        if (result.equals("true")) {
                            scanSensor();
                            DialogHelper.showToast(getContext(), getString(R.string.esensor_j_baocunchenggong));
                            for (EditSensorBean bean : mData) {
                                bean.setEditable(false);
                            }
                            mBtnBiao.setVisibility(View.VISIBLE);
                            mBtnEdit.setVisibility(View.VISIBLE);
                            mBtnSave.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            DialogHelper.showToast(getContext(), getString(R.string.esensor_j_baocunshibai));
                        }
                    }
                } else if (com == DeviceHelper.DEL_SEN) {
                    // The device confirmed a delete, so the dialog closes and a rescan is
                    // broadcast.
                    dismiss();
                    scanSensor();
                }
            }
        }
    };


}
