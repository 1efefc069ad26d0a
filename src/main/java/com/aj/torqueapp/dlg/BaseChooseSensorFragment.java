/*
 * Base for bottom dialogs that list sensors. The sensor list is a static field shared by every
 * instance. It is filled and cleared through messages posted to the handler, and the
 * subclass-supplied mAdapter is refreshed after each change. Selection is a checked flag on each
 * bean, and helper methods read it to give the first checked index, the checked count, or a
 * category based on how many force sensors are checked.
 */
package com.aj.torqueapp.dlg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.aj.torqueapp.adapter.ChooseSensorAdapter;
import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.tools.DeviceHelper;
import com.aj.torqueapp.tools.SensorPara;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChooseSensorFragment extends BaseDialogFragment {

    /**
     * Because it is static, the list outlives any one dialog and every subclass sees the same
     * beans, so a reopened dialog still shows sensors found earlier.
     */
    public static List<BaseSensorBean> mSensorBeans = new ArrayList<>();

    protected ChooseSensorAdapter mAdapter;
    protected ChooseSensorListener listener;

    public void setOnChooseSensorListener(ChooseSensorListener listener){
        this.listener = listener;
    }

    // 选择传感器监听
    public interface ChooseSensorListener {
        void onChooseSensorListener(BaseSensorBean bean);
    }

    /**
     * Built with no explicit looper, so it runs on the thread that created the fragment. The
     * DeviceHelper code travels in what and the payload in obj.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DeviceHelper.Fragment_Find_Sensor:
                    //添加传感器
                    if(msg.obj != null && msg.obj instanceof BaseSensorBean){
                        // Reached only when obj is a BaseSensorBean; any other payload is ignored.
                        onAddSensor((BaseSensorBean) msg.obj);
                    }

                    break;

                case DeviceHelper.Fragment_Clear_Sensor:
                    //清除传感器
                    clearSensor();
                    break;
                case DeviceHelper.Fragment_Select_Sensor:
                    //选中传感器
                    if(msg.obj != null && msg.obj instanceof String){
                        onSelectSensor((String) msg.obj);
                    }
                    break;

            }
        }
    };


    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    /**
     * 获取当前选页
     *
     * @return 返回-1（没找到，表示没选择）
     */
    protected int getCurSelIndex() {
        // Returns the index of the first checked bean only. For example, with checks at positions
        // 1 and 3 the result is 1.
        int nSel = -1;
        int nIndex = 0;
        for (BaseSensorBean bean : mSensorBeans) {
            if (bean.isChecked()) {
                nSel = nIndex;
                break;
            }
            nIndex++;
        }
        return nSel;
    }

    /**
     * 获取当前选中的传感器
     *
     * @return 选中的传感器数量
     */
    protected int getSelCount() {
        int nCount = 0;
        for (BaseSensorBean bean : mSensorBeans) {
            if (bean.isChecked()) {
                nCount++;
            }
        }
        return nCount;
    }

    /**
     * 判断选择传感器的状态
     *
     * @return 枚举值
     */
    protected SENSORSELECT getSelStatus() {
        SENSORSELECT eRet = SENSORSELECT.OTHER;
        // Only checked ForceSensorBean entries are counted, and checked sensors of other types are
        // ignored. One checked non-force sensor therefore gives NONE, while two checked force
        // sensors give MULT_FORCE.
        int nSel = 0;

        for (BaseSensorBean bean : mSensorBeans) {
            if (bean.isChecked()) {
                if (bean instanceof ForceSensorBean) {
                    nSel += 1;
                }
            }
        }
        if (nSel == 1)
            eRet = SENSORSELECT.FORCE;
        else if (nSel > 1)
            eRet = SENSORSELECT.MULT_FORCE;
        else if (nSel == 0)
            eRet = SENSORSELECT.NONE;
        return eRet;
    }

    /**
     * 清除选择的传感器
     */
    protected void clearSelect() {
        // This changes the flags only and does not notify the adapter, so callers refresh the list
        // themselves.
        for (int i = 0; i < mSensorBeans.size(); i++) {
            mSensorBeans.get(i).setChecked(false);
        }
    }

    protected void clearSensor(){
        if(mSensorBeans != null){
            mSensorBeans.clear();
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onAddSensor(BaseSensorBean sensor){
        if(sensor != null){
            // Sensors are deduplicated by id, so repeated reports of the same sensor produce one
            // row.
            for(int i = 0 ; i < mSensorBeans.size(); i++){
                if(mSensorBeans.get(i).getId().equals(sensor.getId())){
                    return;
                }
            }
            //获取选中的传感器
            if(SensorPara.getSelSensor() != null
                    && SensorPara.getSelSensor().getId().equals(sensor.getId())){
                        // A sensor whose id matches SensorPara's selected sensor arrives already
                        // checked, so the earlier choice shows in the list.
                        sensor.setChecked(true);
            }
            mSensorBeans.add(sensor);
            // mAdapter must be set before any sensor arrives, since this call, unlike the one in
            // clearSensor, is made without a null check.
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onSelectSensor(String sensorId){
        // The base version only logs the id; subclasses override it to act on a selection.
        Log.i("onSelectSensor:",sensorId);
    }


    //传感器枚举
    public enum SENSORSELECT {
        NONE,//没选中
        FORCE, //单个扭力
        DISTANCE, //单个长度
        BOTH,//扭力长度
        CONCENTRICITY,//同心度
        MULT_FORCE, //多个扭力
        MULT_CONCENTRICITY, //多同心度
        OTHER  //其它
    }
}
