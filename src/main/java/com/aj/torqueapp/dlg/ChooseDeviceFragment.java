/*
 * Bottom dialog that lists Bluetooth devices found by a scan and lets the user pick one. Scan
 * results arrive as handler messages and are kept only if the name starts with "Torque" and the
 * address is new; the connected device is flagged. Tapping a row makes it the single checked row.
 * Confirm passes that row to the listener and closes, Scan clears the list and asks the host
 * MainActivity to scan, and destroying the fragment stops the scan.
 */
package com.aj.torqueapp.dlg;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.torqueapp.MainActivity;
import com.aj.torqueapp.R;
import com.aj.torqueapp.adapter.ChooseDeviceAdapter;
import com.aj.torqueapp.model.ChooseDeviceBean;
import com.aj.torqueapp.tools.DeviceHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceFragment extends BaseDialogFragment {

    RecyclerView mRecyclerView;
    Button mBtnConfirm;
    TextView mTvCancel;
    Button btn_scan;

    private ChooseDeviceAdapter mAdapter;
    /**
     * Created in initViewData, so device messages must not reach the handler before the dialog has
     * been created.
     */
    private List<ChooseDeviceBean> chooseDeviceBeans;

    private ChooseDeviceListener listener;

    public interface ChooseDeviceListener {
        void onChooseDeviceListener(ChooseDeviceBean bean);
    }

    /**
     * Each found device is compared with this one by address to mark the device that is already
     * connected.
     */
    ChooseDeviceBean connectDevice;

    public void setConnectDevice(ChooseDeviceBean connectDevice) {
        this.connectDevice = connectDevice;
    }

    public void setOnChooseDeviceListener(ChooseDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Position of the single checked row, or -1 for none. It is reset to -1 whenever the list is
     * cleared, so it never points past the list.
     */
    private int lastPosition = -1;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1000：扫描到蓝牙设备
            if(msg.what == DeviceHelper.Fragment_Find_Device && msg.obj != null){
                // obj is cast without a type check, so Fragment_Find_Device messages must carry a
                // BluetoothDevice.
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // Devices with no name, or a name without this prefix, are ignored.
                if(device.getName() != null && device.getName().startsWith("Torque")){
                    for(int i = 0 ; i < chooseDeviceBeans.size() ;i++){
                        // A scan can report the same device many times, so any address already
                        // listed is skipped.
                        if(chooseDeviceBeans.get(i).getBluetoothDevice().getAddress().equals(device.getAddress())){
                            return;
                        }
                    }
                    ChooseDeviceBean bean = new ChooseDeviceBean(device);
                    if(connectDevice != null && connectDevice.getBluetoothDevice().getAddress().equals(device.getAddress())){
                        bean.setConnect(true);
                    }
                    chooseDeviceBeans.add(bean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_device_pop_layout;
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewData() {
        chooseDeviceBeans = new ArrayList<>();
        mRecyclerView = mDialog.findViewById(R.id.recycler_view);
        mBtnConfirm = mDialog.findViewById(R.id.btn_confirm);
        mTvCancel = mDialog.findViewById(R.id.tv_cancel);
        btn_scan = mDialog.findViewById(R.id.btn_scan);
        mAdapter = new ChooseDeviceAdapter(R.layout.adapter_choose_device_item, chooseDeviceBeans);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the checked row again does nothing, so a choice cannot be toggled off.
                if (position == lastPosition) {
                    return;
                }
                if (lastPosition != -1) {
                    // For example, with row 2 checked, tapping row 4 unchecks 2, checks 4 and sets
                    // lastPosition to 4. setData rebinds just those rows rather than the whole
                    // list.
                    chooseDeviceBeans.get(lastPosition).setChecked(false);
                    adapter.setData(lastPosition, chooseDeviceBeans.get(lastPosition));
                }
                chooseDeviceBeans.get(position).setChecked(true);
                adapter.setData(position, chooseDeviceBeans.get(position));
                lastPosition = position;
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bean is passed when no row is checked, but the dialog closes either way.
                if (listener != null && lastPosition != -1) {
                    listener.onChooseDeviceListener(chooseDeviceBeans.get(lastPosition));
                }
                dismiss();
            }
        });
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseDeviceBeans!=null){
                    // Old results and the selection are cleared first, so the new scan refills an
                    // empty list.
                    chooseDeviceBeans.clear();
                    lastPosition = -1;
                    mAdapter.notifyDataSetChanged();
                }
                ((MainActivity)getActivity()).scanLeDevice(true);
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Stops the scan that the Scan button starts, so scanning does not go on after this fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        ((MainActivity)getActivity()).scanLeDevice(false);
        super.onDestroy();
    }
}
