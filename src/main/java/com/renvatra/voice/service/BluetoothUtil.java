/*
 * Wraps the platform Bluetooth adapter to switch Bluetooth on, run a low-latency BLE scan and
 * broadcast non-connectable manufacturer-data advertisements. Callers get the object either
 * through getInstance, which builds it by hand on the application context, or by binding, where
 * onBind hands out a BleBinder that returns the same object. Scanning and advertising each keep
 * the last callback they were given, so stopScan and stopAdvertising can end that session, and a
 * new scanning or advertising call stops the previous one first. initBle fills the manager,
 * adapter and scanner fields that the other methods share.
 */
package com.renvatra.voice.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.renvatra.voice.config.LampData;

public class BluetoothUtil extends Service {
    //针对值分割
    public static final String uuidLast = "-0000-1000-8000-00805f9b34fb";
    AdvertiseCallback mAdvertiseCallback;
    /**
     * The three BLE advertising channel numbers.
     */
    private static final int[] advertising_channel = {37, 38, 39};

    public BluetoothAdapter mBluetoothAdapter;
    volatile BluetoothLeAdvertiser mBluetoothLeAdvertiser;

    BluetoothLeScanner mBluetoothLeScanner;
    BluetoothManager mBluetoothManager;
    AdvertiseSettings settings = null;
    AdvertiseData.Builder advertiseData = null;

    Context mContext;

    private BleBinder mBleBinder = new BleBinder();

    ScanCallback mLeScanCallback;

    /**
     * Shared instance handed out by getInstance, and replaced whenever a different application
     * context is passed in.
     */
    private static BluetoothUtil sInstance;

    /**
     * One instance per application, created outside any service binding.
     */
    public static synchronized BluetoothUtil getInstance(Context context) {
        // A fresh object is built when none exists or the stored one was attached to another
        // context; attachBaseContext must come before onCreate because onCreate reads
        // getApplicationContext through that base context.
        if (sInstance == null || sInstance.getBaseContext() != context.getApplicationContext()) {
            sInstance = new BluetoothUtil();
            sInstance.attachBaseContext(context.getApplicationContext());
            sInstance.onCreate();
        }
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initBle();
    }

    /**
     * 初始化蓝牙配置
     */
    public boolean initBle() {
        // Each field is fetched only while it is null, so repeat calls reuse them; the scanner is
        // fetched only together with a new adapter, which is why scanning fetches it again.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(BLUETOOTH_SERVICE);
        }
        if (mBluetoothManager != null) {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = mBluetoothManager.getAdapter();
                // Android5.0以后扫描接口变化
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                }
            }
            // Returns true as soon as enable() reports success. Only when that fails and the
            // adapter is still off is the system enable dialog started, and false is returned so
            // callers skip their work.
            if (mBluetoothAdapter != null) {
                //开启蓝牙
                if (mBluetoothAdapter.enable()) {
                    return true;
                }
                // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
                // fire an intent to display a dialog asking the user to grant permission to enable it.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than from an activity.
                    enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(enableBtIntent);
                }
            }
        }
        return false;
    }

    /**
     * 主动关闭系统蓝牙
     */
    public void disableBle() {
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.disable();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBleBinder;
    }


    public class BleBinder extends Binder {
        public BluetoothUtil getService() {
            return BluetoothUtil.this;
        }
    }

    /**
     * 扫描代码
     *
     * @param mLeScanCallback 将扫描结果数据通过ScanCallback回调
     */
    public void scanning(ScanCallback mLeScanCallback) {
        // A false result from initBle skips the scan and shows a toast instead.
        if (initBle()) {
            // Stops the previous scan first; once its callback is replaced it can no longer be
            // stopped.
            stopScan();
            this.mLeScanCallback = mLeScanCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fetched again: while Bluetooth was off the adapter had no scanner to give.
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (mBluetoothLeScanner != null) {
                    // A null filter list reports every advertisement seen, and a report delay of 0
                    // delivers each result at once instead of batching them.
                    mBluetoothLeScanner.startScan(null,
                            new ScanSettings.Builder()
                                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                    .setReportDelay(0)
                                    .build()
                            , mLeScanCallback);
                }
            } else {
                Toast.makeText(mContext, "手机版本太低", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "初始化异常", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Company identifier under which the payload is placed as manufacturer-specific data.
     */
    int mManufacturerId = 0x0F71;

    /**
     * 发送本机信号
     */
    public synchronized void advertising(byte[] bytes, AdvertiseCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The previous broadcast is stopped through its stored callback before that callback
            // is overwritten below; synchronized keeps two callers from interleaving these stop,
            // rebuild and start steps.
            stopAdvertising();

            // Refills the adapter if it was cleared, for example by onDestroy; the result is not
            // checked.
            initBle();

            mBluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();

            // Non-connectable with a timeout of 0, so the broadcast runs until stopAdvertising is
            // called.
            settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .setConnectable(false)
                    .setTimeout(0)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .build();

            advertiseData = new AdvertiseData.Builder()
                    .addManufacturerData(mManufacturerId, bytes);
            // The callback is stored only when startAdvertising is actually called, so
            // stopAdvertising targets the callback of the last started broadcast.
            if (mBluetoothLeAdvertiser != null) {
                this.mAdvertiseCallback = callback;
                mBluetoothLeAdvertiser.startAdvertising(settings, advertiseData.build(), callback);
            }
        } else {
            Toast.makeText(mContext, "设备不支持广播功能", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Passes an empty callback, so whether the broadcast started or failed is not reported to the
     * caller.
     */
    public void advertising(byte[] bytes) {
        advertising(bytes, new AdvertiseCallback() {
        });
    }

    public void stopAdvertising() {
        // Needs both the advertiser and a stored callback, because stopping is keyed by the
        // callback that was passed at start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mBluetoothLeAdvertiser != null
                && mAdvertiseCallback != null) {
            mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
            Log.e(LampData.TAG, "stopAdvertising: ----------------------->");
        }
    }

    public void stopScan() {
        // Stopping is keyed by the callback stored in scanning, so nothing happens if no scan was
        // ever started.
        if (mBluetoothLeScanner != null && mLeScanCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothLeScanner.stopScan(mLeScanCallback);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Scanning and advertising are stopped before the adapter is cleared; a later initBle
        // fetches the adapter again.
        stopScan();
        stopAdvertising();
        mBluetoothAdapter = null;
    }

}
