/*
 * Main screen of a Bluetooth LE app: it checks for BLE support and runtime permissions, binds
 * BluetoothService, scans for devices and lets the user pick a device and then a sensor, and swaps
 * the content between InfoFragment and RegularFragment as the radio group changes. Status
 * broadcasts from the service arrive in mGattUpdateReceiver, and raw replies go on to
 * handleMcuMsg, which classifies them with DeviceHelper and forwards sensor results to
 * ChooseSensorFragment through its handler. The chosen device and sensor live in static state
 * (DataHelper, SensorPara) and the DeviceHelper singleton, which this class updates whenever
 * either changes. A connect happens when the user picks a device, or in onServiceConnected if
 * binding finishes later, and the sensor panel opens 200 ms after GATT services are discovered.
 */
package com.aj.torqueapp;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aj.torqueapp.dlg.BaseChooseSensorFragment;
import com.aj.torqueapp.dlg.ChooseDeviceFragment;
import com.aj.torqueapp.dlg.ChooseSensorFragment;
import com.aj.torqueapp.fragment.BaseFragment;
import com.aj.torqueapp.fragment.InfoFragment;
import com.aj.torqueapp.fragment.RegularFragment;
import com.aj.torqueapp.model.BaseSensorBean;
import com.aj.torqueapp.model.ChooseDeviceBean;
import com.aj.torqueapp.model.ForceSensorBean;
import com.aj.torqueapp.tools.BluetoothService;
import com.aj.torqueapp.tools.DataHelper;
import com.aj.torqueapp.tools.DeviceHelper;
import com.aj.torqueapp.tools.DialogHelper;
import com.aj.torqueapp.tools.SDUtil;
import com.aj.torqueapp.tools.SensorPara;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity that also receives EasyPermissions results, which onRequestPermissionsResult forwards
 * to the library.
 */
public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {


    /**
     * Request code for the system enable-Bluetooth prompt; a cancel result for it finishes the
     * activity in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Request code for the all-files-access settings page; onActivityResult re-checks the
     * permission when this code comes back.
     */
    private static final int REQUEST_MANAGE_EXTERNAL_STORAGE = 111;

    /**
     * One cached instance per fragment class, filled lazily by switchMainFragment, so switching
     * tabs reuses fragments instead of recreating them.
     */
    private Map<Class<?>, BaseFragment> mFragmentMap = new HashMap<>();

    /**
     * Fragment now visible in frame_layout; showFragment hides it before showing the next one and
     * then replaces this reference.
     */
    private BaseFragment mCurMainFragment;
    RadioGroup mRadioGroup;

    /**
     * Recreated on every device-panel opening and null before the first one, which is why the scan
     * callback checks it before posting.
     */
    private ChooseDeviceFragment chooseDeviceFragment;
    private BluetoothService mBluetoothService;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address of the chosen device, null until one is picked; onServiceConnected connects to
     * whatever value it holds when binding completes.
     */
    private String mDeviceAddress = null;
    TextView mainDeviceName;

    TextView tv_connect_str;
    ImageView iv_deviceconnect;
    /**
     * Created once with the activity and reused, so handleMcuMsg and the receiver always have a
     * handler to post sensor messages to.
     */
    private ChooseSensorFragment chooseSensorFragment = new ChooseSensorFragment();

    private final static int RC_PERM_CODE = 124;
    /**
     * Permissions requested below Android 12 (API S), where Bluetooth uses the legacy BLUETOOTH
     * and BLUETOOTH_ADMIN permissions.
     */
    private String[] permissionList = new String[]{
            android.Manifest.permission.BLUETOOTH,
            android.Manifest.permission.BLUETOOTH_ADMIN,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions requested on Android 12 (API S) and up, where scanning and connecting need
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT instead of the legacy pair.
     */
    private String[] permissionListHigher = new String[]{
            android.Manifest.permission.BLUETOOTH_SCAN,
            android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved fragment state is restored, so
        // the fragment cache and dialogs always start empty after a recreate.
        super.onCreate(null);
        Log.d(AJTorqueApp.TAG, "onCreate");
        // Clears the selected sensor so that a recreate (for example after a language change)
        // starts with no sensor, and the regular tab does not start calibration messages.
        SensorPara.setSelSensor(null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without BLE hardware nothing else here can work, so the activity closes before any
        // permission, service or receiver setup.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast toast = Toast.makeText(this, getString(R.string.mian_j_buzhichible),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        // 检查并请求SD卡权限
        checkAndRequestStoragePermission();
        // Only warns; the permission request on the next line runs either way and asks for the
        // list that matches the SDK level.
        if (!checkPermissions()) {
            Toast.makeText(this, getResources().getString(R.string.please_open_location), Toast.LENGTH_SHORT).show();
        }
        EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_location_permission), RC_PERM_CODE, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? permissionList : permissionListHigher);
        // Applied before setContentView so the inflated layout already picks up the stored
        // language.
        shiftLanguage(AJTorqueApp.shareInstance().getLanguage(), false);
        setContentView(R.layout.activity_main);

        initView();
        initBL();
        // initBL has already called finish when there is no adapter; returning here skips tab
        // selection and the device scan, which need the adapter.
        if (mBluetoothAdapter == null) {
            return;
        }
        // Checking the radio button fires the listener set in initView, which calls changeFragment
        // and shows RegularFragment.
        mRadioGroup.check(R.id.rb_regular);
        // Opens the device list at startup, which also starts the BLE scan.
        showDeviceChosePanel();

    }

    /**
     * From Android 11 (API R) the temp file copy needs all-files access, so it runs only once
     * Environment.isExternalStorageManager() is true; otherwise the user is sent to settings and
     * the copy is retried in onActivityResult.
     */
    private void checkAndRequestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11及以上版本
            if (Environment.isExternalStorageManager()) {
                // 已有全部文件访问权限，直接初始化
                SDUtil.copyTmpFile(this);
            } else {
                // 请求全部文件访问权限
                showPermissionExplanationDialog();
            }
        } else {
            // Android 10及以下版本，直接初始化
            SDUtil.copyTmpFile(this);
        }
    }

    /**
     * Non-cancelable, so the user must choose Settings or Cancel; Cancel leaves storage access
     * unchanged and SDUtil.copyTmpFile is not run.
     */
    private void showPermissionExplanationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.need_sd_permission))
                .setMessage(getString(R.string.need_sd_permission_prompt))
                .setPositiveButton(getString(R.string.setting_str), (dialog, which) -> {
                    requestManageExternalStoragePermission();
                })
                .setNegativeButton(getString(R.string.j_quxiao), null)
                .setCancelable(false)
                .show();
    }

    /**
     * Tries the per-app all-files-access page first; if no activity handles that intent, the
     * generic list of apps is opened instead, and both report back with
     * REQUEST_MANAGE_EXTERNAL_STORAGE.
     */
    private void requestManageExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGE_EXTERNAL_STORAGE);
            } catch (Exception e) {
                // 如果直接跳转应用权限页面失败，跳转到所有应用权限页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, REQUEST_MANAGE_EXTERNAL_STORAGE);
            }
        }
    }

    private void initView() {
        mRadioGroup = findViewById(R.id.radio_group);
        // Every tab change, whether from the user or from mRadioGroup.check in code, goes through
        // changeFragment.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeFragment(checkedId);
            }
        });
        tv_connect_str = findViewById(R.id.tv_connect_str);
        iv_deviceconnect = findViewById(R.id.iv_deviceconnect);

        findViewById(R.id.ll_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguage();
            }
        });
        mainDeviceName = findViewById(R.id.mainDeviceName);
        findViewById(R.id.ll_sensor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSensorChoosePanel();
            }
        });
        findViewById(R.id.ll_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceChosePanel();
            }
        });
    }

    /**
     * Opens the sensor dialog and asks the device for its sensor list; results come back through
     * the GET_SEN branch of handleMcuMsg and are posted to the same dialog.
     */
    private void _showSensorChoosePanel() {
        // The listener is set again on each opening; chooseSensor runs when the user picks a
        // sensor in the dialog.
        chooseSensorFragment.setOnChooseSensorListener(new BaseChooseSensorFragment.ChooseSensorListener() {
            @Override
            public void onChooseSensorListener(BaseSensorBean mCurSensor) {
                chooseSensor(mCurSensor);
            }
        });
        // Empties the dialog's list before new replies arrive, so sensors from an earlier search
        // or device do not remain.
        chooseSensorFragment.handler.sendEmptyMessage(DeviceHelper.Fragment_Clear_Sensor);
        // 使用show()函数，而非add函数和commit()函数
        if (!chooseSensorFragment.isAdded()) {
            chooseSensorFragment.show(getSupportFragmentManager(), "BaseChooseSensorFragment");
        }
        // The find command is sent twice with a SleepMs(200) pause between them; both replies go
        // through handleMcuMsg.
        DeviceHelper.getInstance().SendFindSensorCmd();
        DeviceHelper.getInstance().SleepMs(200);
        DeviceHelper.getInstance().SendFindSensorCmd();
    }

    // 选择传感器
    private void showSensorChoosePanel() {
        // When a test is running the user must confirm first; confirming calls StopCalMessage
        // before the panel opens, and Close leaves the test running.
        try {
            if (DeviceHelper.getInstance().isTesting()) {
                AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
                alertbBuilder.setTitle(getString(R.string.mian_j_tishi));
                alertbBuilder.setMessage(getString(R.string.mian_j_tingzhijianding));
                alertbBuilder.setPositiveButton(getString(R.string.j_queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DeviceHelper.getInstance().StopCalMessage();
                        MainActivity.this._showSensorChoosePanel();
                    }
                });
                alertbBuilder.setNegativeButton(getString(R.string.j_guanbi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertbBuilder.show();
            } else {
                _showSensorChoosePanel();
            }
        } catch (Exception e) {
            // Any exception from the dialog or device calls is shown as a toast instead of
            // crashing the activity.
            DialogHelper.showToast(this, "showSensorChoosePanel---Exception:::" + e.getMessage());
        }
    }

    /**
     * Stores the pick in SensorPara, updates the header labels, tells the device which sensor to
     * use, and brings the regular tab forward.
     */
    private void chooseSensor(BaseSensorBean mCurSensor) {
        SensorPara.setSelSensor(mCurSensor);
        TextView tv_sensorname = findViewById(R.id.tv_sensorname);
        TextView tv_sensorbh = findViewById(R.id.tv_sensorbh);
        // A null sensor shows the dashed placeholder and sends no select command to the device.
        if (mCurSensor == null) {
            tv_sensorname.setText("-----");
            tv_sensorbh.setText("");
        } else {
            tv_sensorname.setText(mCurSensor.getXH());
            // An empty getBH() leaves the second label blank; a value such as "A1" is shown as
            // "(A1)".
            if ("".equals(mCurSensor.getBH())) {
                tv_sensorbh.setText("");
            } else {
                tv_sensorbh.setText("(" + mCurSensor.getBH() + ")");
            }
        }
        if (mCurSensor != null) {
            DeviceHelper.getInstance().SelectSensorCmd(mCurSensor.getId());
        }
        // RadioGroup.check does not fire the listener when that id is already checked, so
        // changeFragment is called directly here to restart RegularFragment and its calibration
        // messages.
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_regular) {
            changeFragment(R.id.rb_regular);
        } else {
            mRadioGroup.check(R.id.rb_regular);
        }
    }

    /**
     * Hides the current fragment and adds or shows the target in one transaction, then records it
     * as current and calls its onActive.
     */
    private void showFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs earlier commits first so isAdded reflects them; otherwise a fragment committed
        // moments ago could look unadded and be added a second time.
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!fragment.isAdded()) {
            if (mCurMainFragment == null) {
                transaction.add(R.id.frame_layout, fragment);
            } else {
                transaction.hide(mCurMainFragment).add(R.id.frame_layout, fragment);
            }
        } else {
            if (mCurMainFragment == null) {
                transaction.show(fragment);
            } else {
                transaction.hide(mCurMainFragment).show(fragment);
            }
        }

        mCurMainFragment = fragment;
        transaction.commit();
        // commit only schedules the transaction, so onActive runs before the fragment is actually
        // shown.
        fragment.onActive();

    }

    /**
     * Creates the fragment through its no-argument constructor the first time a class is
     * requested; if creation fails the exception is printed and nothing changes on screen.
     */
    public void switchMainFragment(Class<? extends BaseFragment> clazz) {
        try {
            if (!mFragmentMap.containsKey(clazz)) {
                System.out.println("还没存在" + clazz.getSimpleName() + "，new一个");
                mFragmentMap.put(clazz, clazz.newInstance());
            }
            showFragment(mFragmentMap.get(clazz));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the selected sensor before switching, because the regular tab starts calibration
     * messages only when a sensor is chosen.
     */
    private void changeFragment(int checkedId) {
        BaseSensorBean mCurSensor = SensorPara.getSelSensor();
        switch (checkedId) {
            case R.id.rb_info: {
                switchMainFragment(InfoFragment.class);
            }
            break;
            case R.id.rb_regular: {
                switchMainFragment(RegularFragment.class);
                if (mCurSensor != null) {
                    DeviceHelper.getInstance().StartCalMessage();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(AJTorqueApp.TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops scanning whenever the activity leaves the foreground; scanning restarts only when
        // the device panel is opened again.
        scanLeDevice(false);
    }

    @Override
    protected void onDestroy() {
        // Without Bluetooth LE or an adapter, onCreate finished before the receiver and the service
        // were set up.
        if (mBluetoothAdapter != null) {
            unregisterReceiver(mGattUpdateReceiver);
            unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
            // If the service cannot initialise Bluetooth the activity closes, and DeviceHelper
            // never receives the service.
            if (!mBluetoothService.initialize()) {
                Log.e(AJTorqueApp.TAG, "Unable to initialize Bluetooth");
                Toast toast = Toast.makeText(MainActivity.this,
                        getString(R.string.main_j_lanyawufachushihua), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                finish();
                return;
            }
            // mDeviceAddress is still null here unless a device was picked before the bind
            // completed.
            mBluetoothService.connect(mDeviceAddress);
            DeviceHelper.getInstance().init(mBluetoothService);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Resets the status text and icon and drops the reference, so later device picks skip
            // the direct connect until the service is bound again.
            tv_connect_str.setText(getString(R.string.mian_j_weilianjie));
            iv_deviceconnect.setImageResource(R.mipmap.ic_buletooth_unconnect);
            mBluetoothService = null;
        }
    };

    /**
     * Gets the adapter, finishing the activity when there is none, then registers the GATT
     * receiver and binds the service.
     */
    private void initBL() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast toast = Toast.makeText(this, getString(R.string.mian_j_shebeibuzhichilanya),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            // Turns Bluetooth on without prompting when it is off.
            mBluetoothAdapter.enable();
        }
        /**
         * The BLE broadcast
         */
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // The receiver is registered before binding so that broadcasts the service sends while
        // connecting are not missed.
        Intent gattServiceIntent = new Intent(this, BluetoothService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

    }

    /**
     *
     * @描述: BLE连接的广播接收者
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (BluetoothService.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(AJTorqueApp.TAG, "连接成功");
                // Hides the "connecting" progress dialog shown when a device was chosen.
                DialogHelper.hideProgressDialog();
                tv_connect_str.setText(getString(R.string.mian_j_yilianjie));
                iv_deviceconnect.setImageResource(R.mipmap.ic_buletooth_connect);
                DialogHelper.showToast(MainActivity.this, getString(R.string.main_j_lianjiechenggong));

            } else if ("com.example.bluetooth.le.ACTION_RECONNECT_SENSOR".equals(action)) {
                // A reconnect broadcast empties the sensor dialog and asks the device for its
                // sensors again.
                if (chooseSensorFragment != null) {
                    Message msg = new Message();
                    msg.what = DeviceHelper.Fragment_Clear_Sensor;
                    chooseSensorFragment.handler.sendMessage(msg);
                }
                DeviceHelper.getInstance().SendFindSensorCmd();
            } else if (BluetoothService.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(AJTorqueApp.TAG, "连接失败");
                mBluetoothService.setConnect(false);
                // Protocol support is cleared on disconnect, so the next connection must query the
                // protocol version again.
                DataHelper.resetProtocolCapability();
                DialogHelper.hideProgressDialog();
                tv_connect_str.setText(getString(R.string.main_j_lianjieshibai));
                iv_deviceconnect.setImageResource(R.mipmap.ic_buletooth_unconnect);
                DialogHelper.showToast(MainActivity.this, getString(R.string.main_j_lianjieshibai));

            } else if (BluetoothService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(AJTorqueApp.TAG, "可以通信");
                // Services discovered is the point where commands can be sent, so DeviceHelper
                // gets the service again and the protocol version is queried; the GET_PROTO_VER
                // reply sets the V2 flag in handleMcuMsg.
                mBluetoothService.setConnect(true);
                DeviceHelper.getInstance().init(mBluetoothService);
                DataHelper.resetProtocolCapability(); // 重置协议能力变量
                DeviceHelper.getInstance().QueryProtocolVersionCmd(); // 发送获取协议版本指令
                // The sensor panel opens 200 ms later, after the version query, while
                // StopCalMessage below runs at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.showSensorChoosePanel();
                    }
                }, 200);
                DeviceHelper.getInstance().StopCalMessage();
            } else if (BluetoothService.ACTION_DATA_AVAILABLE.equals(action)) {
                // 蓝牙4.0返回的数据
                handleMcuMsg(intent.getStringExtra(BluetoothService.EXTRA_DATA));
            }
        }
    };

    /**
     *
     * @描述:添加广播过滤器
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // BluetoothDevice.ACTION_UUID and BluetoothAdapter.ACTION_STATE_CHANGED are also
        // registered, but onReceive has no branch for them, so they have no effect.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction("com.example.bluetooth.le.ACTION_RECONNECT_SENSOR");
        intentFilter.addAction(BluetoothService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * EasyPermissions calls this once every permission requested with RC_PERM_CODE is held; if
     * Bluetooth is then off or the adapter is not yet known, the system enable prompt is shown.
     */
    @AfterPermissionGranted(RC_PERM_CODE)
    public void onPermissionsSuccess() {
        if (checkPermissions()) {
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    /**
     * Uses DeviceHelper to read the command type of a raw reply and then updates the protocol
     * flag, the sensor dialog or the battery label; unknown types and null input are ignored.
     */
    private void handleMcuMsg(String rec) {
        Log.e(AJTorqueApp.TAG, "handleMcuMsg rec data::" + rec);
        if (rec == null) {
            return;
        }
        int CMD = DeviceHelper.getInstance().GetDeviceCMDType(rec);
        Message msg;
        if (CMD == DeviceHelper.GET_PROTO_VER) {
            // Version support is set only when the data string is exactly "2"; any other reply
            // clears it.
            DataHelper.setSupportSavRatioV2("2".equals(DeviceHelper.getInstance().GetDataString(rec)));
        } else if (CMD == DeviceHelper.GET_SEN) { // 返回的是传感器信息
            ForceSensorBean dlgSensorBean = null;
            // The number between the first ':' and the first '+' is read as a length; for
            // "X:12+..." index is 2, lastindex is 4, and the length is 12.
            int index = rec.indexOf(":") + 1;
            int lastindex = rec.indexOf("+");
            // A missing ':' makes index 0, and a missing '+' or a '+' before the ':' makes
            // lastindex smaller than index; both drop the reply.
            if (index <= 0 || lastindex < index) {
                return;
            }
            int lenth;
            try {
                lenth = Integer.parseInt(rec.substring(index,
                        lastindex));
            } catch (NumberFormatException e) {
                return;
            }
            // Only lengths up to 40 are parsed into a sensor, and InitChooseSensorBean may still
            // return null, in which case nothing is posted.
            if (lenth < 41) { // 无效数据过滤
                dlgSensorBean = ForceSensorBean.InitChooseSensorBean(rec);
            }
            if (dlgSensorBean != null) {
                if (chooseSensorFragment != null) {
                    msg = new Message();
                    msg.what = DeviceHelper.Fragment_Find_Sensor;
                    msg.obj = dlgSensorBean;
                    chooseSensorFragment.handler.sendMessage(msg);
                }
            }
        } else if (CMD == DeviceHelper.BAT_LEV) { // 返回的是电池电量
            try {
                TextView tvdl = findViewById(R.id.tv_dl);
                // Shows the data string as a percentage, for example "85" becomes "85%"; errors
                // while updating the label are ignored.
                tvdl.setText(DeviceHelper.getInstance().GetDataString(rec) + "%");
            } catch (Exception e) {
            }
        } else if (CMD == DeviceHelper.SEL_SEN || CMD == DeviceHelper.UPLOAD_SEL_SEN) { // 选择传感器的返回数据
            // The same handling covers both the reply to a select command and a selection reported
            // by the device; the dialog receives the raw data string.
            String str = DeviceHelper.getInstance().GetDataString(rec);
            if (chooseSensorFragment != null) {
                msg = new Message();
                msg.what = DeviceHelper.Fragment_Select_Sensor;
                msg.obj = str;
                chooseSensorFragment.handler.sendMessage(msg);
            }
        }
    }

    /**
     * The grant callbacks below are required by the interfaces and do nothing; the grant path goes
     * through onPermissionsSuccess.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * Below Android 6 (API M) permissions are granted at install, so true is returned; otherwise
     * the SDK-matched list must be held, and below API S location must also be on.
     */
    private boolean checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permission = EasyPermissions.hasPermissions(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? permissionList : permissionListHigher);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isGpsProviderEnabled()) {
                permission = false;
            }
            return permission;
        }

        return true;
    }

    /**
     * Returns true, so the location condition in checkPermissions never turns the result false.
     */
    private boolean isGpsProviderEnabled() {

        return true;
    }

    // 检查设备
    private void showDeviceChosePanel() {
        // Same confirmation as the sensor panel: a running test must be stopped with
        // StopCalMessage before the device list opens.
        if (DeviceHelper.getInstance().isTesting()) {
            AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
            alertbBuilder.setTitle(getString(R.string.mian_j_tishi));
            alertbBuilder.setMessage(getString(R.string.mian_j_tingzhijianding));
            alertbBuilder.setPositiveButton(getString(R.string.j_queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DeviceHelper.getInstance().StopCalMessage();
                    MainActivity.this._showDeviceChoosePanel();
                }
            });
            alertbBuilder.setNegativeButton(getString(R.string.j_guanbi), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            alertbBuilder.show();
        } else {
            _showDeviceChoosePanel();
        }

    }

    /**
     * Restarts the scan and opens a new device dialog; scan results reach it through
     * mLeScanCallback and its handler.
     */
    private void _showDeviceChoosePanel() {
        scanLeDevice(true);
        chooseDeviceFragment = new ChooseDeviceFragment();
        // The current device is marked in the list only while the service reports a connection.
        chooseDeviceFragment.setConnectDevice(mBluetoothService != null && mBluetoothService.isConnect() ? DataHelper.mCurDevice : null);
        chooseDeviceFragment.show(getSupportFragmentManager(), "ChooseDeviceFragment");
        chooseDeviceFragment.setOnChooseDeviceListener(new ChooseDeviceFragment.ChooseDeviceListener() {
            @Override
            public void onChooseDeviceListener(ChooseDeviceBean mCurDevice) {

                // Records the new device and resets protocol and command state before connecting,
                // so nothing from the previous device carries over.
                DataHelper.mCurDevice = mCurDevice;
                DataHelper.resetProtocolCapability();
                DataHelper.changeCmdForNewDev();
                mainDeviceName.setText(mCurDevice.getAnotherName());
                mDeviceAddress = mCurDevice.getBluetoothDevice().getAddress();
                if (mDeviceAddress == null) {
                    DialogHelper.showToast(MainActivity.this, getString(R.string.mian_j_chongxinxuanze));
                    return;
                }

                // Not bound yet (or gone): onServiceConnected connects to mDeviceAddress.
                if (mBluetoothService != null) {
                    mBluetoothService.connect(mDeviceAddress);
                }
                // The progress dialog stays open until the receiver hides it on a connected or
                // disconnected broadcast.
                DialogHelper.showProgressDialog(MainActivity.this, getString(R.string.mian_j_tishi), getString(R.string.main_j_zhengzailianjie));
            }


        });
    }

    /**
     * Starting always stops any running scan with this callback first, then restarts it after 200
     * ms, so repeated panel openings do not run scans side by side.
     */
    public void scanLeDevice(final boolean enable) {
        if (enable) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }

            }, 200);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private LeScanCallback mLeScanCallback = new LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // BLE scan callbacks do not arrive on the main thread, so the work is posted to the UI
            // thread before the dialog's handler is touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    // Devices without a name are skipped; every named result is sent to the
                    // dialog, including repeats of the same device.
                    if (device.getName() != null) {
                        msg.what = DeviceHelper.Fragment_Find_Device;
                        msg.obj = device;
                        if (chooseDeviceFragment != null) {
                            chooseDeviceFragment.handler.sendMessage(msg);
                        }
                    }
                }
            });
        }
    };


    private void showLanguage() {
        // The chosen label is stored as the language; shiftLanguage treats "English" as English
        // and every other value as Simplified Chinese.
        final String items[] = {"中文", "English"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

        dialog.setTitle(getString(R.string.mian_j_qingxuanze));
        dialog.setIcon(android.R.drawable.ic_dialog_info);//设置对话框的图标
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                TextView tv_language = findViewById(R.id.tv_mainlanguage);
                tv_language.setText(items[which]);
                AJTorqueApp.shareInstance().setLanguage(items[which]);
                // recreate() runs onCreate again, which reads the stored language and applies it
                // before the layout is inflated.
                shiftLanguage(items[which], true);
            }
        });
        dialog.show();
    }


    /**
     * 切换语言，isrecreate为true时重建界面
     */
    @SuppressWarnings("deprecation")
    public void shiftLanguage(String shift, boolean isrecreate) {
        // Matches exactly "English", and every other value selects Simplified Chinese; the
        // deprecated locale field and updateConfiguration are what @SuppressWarnings covers.
        if (shift.equals("English")) {
            Resources resources = getResources();    // 获得res资源对象
            Configuration config = resources.getConfiguration();    // 获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics();    // 获得屏幕参数：主要是分辨率，像素等。
            config.locale = Locale.US;    // 英文
            resources.updateConfiguration(config, dm);
            if (isrecreate) {
                recreate();
            }
        } else {
            Resources resources = getResources();    // 获得res资源对象
            Configuration config = resources.getConfiguration();    // 获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics();    // 获得屏幕参数：主要是分辨率，像素等。
            config.locale = Locale.SIMPLIFIED_CHINESE;    // 中文
            resources.updateConfiguration(config, dm);
            if (isrecreate) {
                recreate();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 请求打开蓝牙
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) { // 点击取消按钮
            finish();
            return;
        } else if (requestCode == REQUEST_MANAGE_EXTERNAL_STORAGE) {
            // 从权限设置页面返回，检查权限状态
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Copies the temp file once access is granted; otherwise it only warns, and the
                // dialog is not shown again until the next onCreate.
                if (Environment.isExternalStorageManager()) {
                    SDUtil.copyTmpFile(this);
                } else {
                    DialogHelper.showToast(this, getString(R.string.need_sd_permission_warning));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls the callbacks above and, once all
        // are granted, onPermissionsSuccess.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
