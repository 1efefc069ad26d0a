/*
 * Base for screens that use the device helper singleton, with an onActive hook that by default
 * only logs the subclass name, plus a stored integer parameter.
 */
package com.aj.torqueapp.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.aj.torqueapp.tools.DeviceHelper;

public class BaseFragment extends Fragment {

    protected DeviceHelper mDeviceHelper = DeviceHelper.getInstance();
    int mExtraParam = 0;

    public void onActive() {
        Log.d("BaseFragment", this.getClass().getSimpleName() + " onActive");
    }

    public void setExtraParam(int param) {
        mExtraParam = param;
    }
}
