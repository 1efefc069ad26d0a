/*
 * Keeps the one Application object in a static field set in onCreate, so other code can reach it
 * and the app context through static calls. Settings are read and written through SPUtils under
 * fixed string keys, with a default given on each read. The BLE config flag is the exception and
 * lives only in memory. Test-file path and URI accessors share one stored key.
 */
package com.aj.torqueapp;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aj.torqueapp.tools.SPUtils;

public class AJTorqueApp extends Application {

    /**
     * Assigned in onCreate, so getAppContext throws and shareInstance returns null if called
     * before the application is created.
     */
    private static AJTorqueApp instance;

    public static Context getAppContext(){
        return instance.getApplicationContext();
    }

    private Uri testFileUri;
    /**
     * Not persisted, so it is false again after every process restart.
     */
    private boolean isBleConfig = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AJTorqueApp shareInstance() {
        return instance;
    }

    public void setLanguage(String language) {
        SPUtils.put(getAppContext(), "language",language);
    }

    public String getLanguage() {
        return (String) SPUtils.get(getAppContext(), "language","中文");
    }

    public static final String TAG = "AJTorqueApp";

    public void setBleConfig(boolean bleConfig) {
        isBleConfig = bleConfig;
    }

    public boolean isBleConfig() {
        return isBleConfig;
    }


    public boolean isSaveLog() {
        return (boolean) SPUtils.get(getAppContext(), "isSaveLog",false);
    }

    public void setSaveLog(boolean saveLog) {
        SPUtils.put(getAppContext(), "isSaveLog",saveLog);
    }

    public boolean isScanFilter() {
        return (boolean) SPUtils.get(getAppContext(), "isScanFilter",true);
    }

    public boolean isFlowControl() {
        return (boolean) SPUtils.get(getAppContext(), "isFlowControl",false);
    }

    public void setFlowControl(boolean flowControl) {
        SPUtils.put(getAppContext(), "isFlowControl",flowControl);
    }

    public void setScanFilter(boolean scanFilter) {
        SPUtils.put(getAppContext(), "isScanFilter",scanFilter);
    }

    public boolean isBleHex() {
        return (boolean) SPUtils.get(getAppContext(), "isBleHex",true);
    }

    public void setBleHex(boolean bleHex) {
        SPUtils.put(getAppContext(), "isBleHex",bleHex);
    }

    public boolean isWriteTypeResponse() {
        return (boolean) SPUtils.get(getAppContext(), "isWriteTypeResponse",false);
    }

    public void setWriteTypeResponse(boolean writeTypeResponse) {
        SPUtils.put(getAppContext(), "isWriteTypeResponse",writeTypeResponse);
    }

    public int testGapTime() {
        // Falls back to 20 when unset; the int cast requires whatever is stored under this key to
        // be an Integer.
        return (int) SPUtils.get(getAppContext(), "testGapTime",20);
    }

    public void setTestGapTime(int testGapTime) {
        SPUtils.put(getAppContext(), "testGapTime",testGapTime);
    }

    public String testFilePath() {
        // Gives "-" when nothing is stored, while getTestFileUri reads the same key with an empty
        // default so that it can return null instead.
        return (String) SPUtils.get(getAppContext(), "testFilePath","-");
    }

    public void setTestFilePath(String path) {
        SPUtils.put(getAppContext(), "testFilePath",path);
    }

    public Uri getTestFileUri() {
        String filePath = (String) SPUtils.get(getAppContext(), "testFilePath","");
        if(TextUtils.isEmpty(filePath)){
            return null;
        }
        return Uri.parse(filePath);
    }

    public void setTestFileUri(Uri uri) {
        // Writes the key used by setTestFilePath, so each setter overwrites the other; uri must
        // not be null.
        SPUtils.put(getAppContext(), "testFilePath",uri.toString());
    }
}
