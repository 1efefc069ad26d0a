/*
 * Keeps process-wide static state: the currently selected sensor, one shared factory-report bean
 * and one shared force-report bean. getReportForceData copies the selected sensor's fields into
 * the shared force bean on each call and returns that same instance, so every caller reads and
 * edits one object.
 */
package com.aj.torqueapp.tools;

import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.ReportFactoryDataBean;
import com.aj.torqueapp.model.ReportForceDataBean;

public class SensorPara {
    private static BaseSensorBean mCurSensor = null;

    private static ReportFactoryDataBean mFactoryInfo =  new ReportFactoryDataBean();

    private static ReportForceDataBean mForceInfo =  new ReportForceDataBean();

    public static void setSelSensor(BaseSensorBean sensor) {
        mCurSensor = sensor;
    }

    public static BaseSensorBean getSelSensor() {
        return mCurSensor;
    }

    public static ReportFactoryDataBean getReportFactoryData(){
        return mFactoryInfo;
    }

    public static ReportForceDataBean getReportForceData(){
        // With no sensor selected, the bean is returned unchanged and keeps whatever values an
        // earlier call or caller wrote into it.
        if (mCurSensor != null){
            //正常通过sensor获取
            mForceInfo.setSensorName(mCurSensor.getXH());
            mForceInfo.setSensorBH(mCurSensor.getBH());
            mForceInfo.setSensorXH(mCurSensor.getXH());
            mForceInfo.setSensorLC(mCurSensor.getLC());
            mForceInfo.setSensorZSYXRQ(mCurSensor.getZSYXRQ());
            mForceInfo.setSensorJSZB(mCurSensor.getJSZB());
            mForceInfo.setSensorZSH(mCurSensor.getZSH());
        }

        return  mForceInfo;
    }
}
