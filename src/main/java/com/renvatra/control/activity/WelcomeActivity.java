/*
 * Runs the splash screen that decides whether the app may reach its main screen. It shows the app
 * version and stops with a close dialog below Lollipop. Otherwise it requires storage, phone-state
 * and coarse-location permissions, then Bluetooth, then a connected network. After a one-second
 * timer it may send a login and picks the next screen. The login request and a state record
 * (failure count and last login time) are read from shared preferences under two keys and written
 * back there, so they persist across launches. A count of ten or more sends the user to a dialog
 * activity instead of MainActivity.
 */
package com.renvatra.control.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.renvatra.control.R;
import com.renvatra.control.activity.about.DialogActivity;
import com.renvatra.control.activity.base.BaseActivity;
import com.renvatra.control.entity.request.LoginRequest;
import com.renvatra.control.entity.request.LoginStateInfo;
import com.renvatra.control.entity.result.LoginResult;
import com.renvatra.control.request.MyCallback;
import com.renvatra.control.request.RequestCenter;
import com.renvatra.control.util.AppUtils;
import com.renvatra.control.util.DeviceUtil;
import com.renvatra.control.util.SharedPreferencesUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
    private String TAG = "WelcomeLogin";
    /**
     * 登陆提示框
     */
    ProgressDialog mProgressDialog;
    /**
     * Created in initView and used to schedule the delayed login check; it stays null when
     * onCreate skips initialisation below Lollipop.
     */
    Timer mTimer;
    SharedPreferencesUtils mSharedPreferencesUtils;
    /**
     * Saved request from shared preferences, null until one has been stored; getLoginRequest
     * builds a default when it is null.
     */
    LoginRequest mLoginRequest;
    /**
     * Holds the failure count and last successful login time in milliseconds, saved under
     * "login_state_info".
     */
    LoginStateInfo mLoginstateInfo;
    Toast mToast;
    /**
     * One builder is shared for every no-network prompt, so each call to checkForEntrance
     * overwrites the message and button set by the one before.
     */
    AlertDialog.Builder mAlertBuilder;
    /**
     * Matched in onActivityResult to recognise the answer to the system Bluetooth-enable prompt.
     */
    public static final int BLE_REQUEST_CODE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        ((TextView) findViewById(R.id.textView_version)).setText(packageCode(mContext));
        // Below Lollipop nothing is initialised, so the timer and dialogs stay null and only the
        // close dialog appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initData();
            initView();
        } else {
            showCloseDialog();
        }

    }

    /**
     * 获取应用版本号
     *
     * @param context
     * @return
     */
    public static String packageCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // Label used when the package lookup throws.
        String code = "V 1.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = "V " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    public void showCloseDialog() {
        // Shown both when the device has no Bluetooth adapter and when the Android release is too
        // old; its only button finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.alert));
        builder.setMessage(getResources().getString(R.string.alert_disable_ble));
        builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }


    public void initData() {
        mSharedPreferencesUtils = SharedPreferencesUtils.getInstance(mContext);
        //登录信息
        mLoginRequest = (LoginRequest) mSharedPreferencesUtils.readObjectToSharedPreferences
                ("login_request_info", LoginRequest.class);
        //登录是否成功情况
        mLoginstateInfo = (LoginStateInfo) mSharedPreferencesUtils.readObjectToSharedPreferences
                ("login_state_info", LoginStateInfo.class);
        // With no saved state a fresh object is used, so the failure count and time start from its
        // defaults.
        if (mLoginstateInfo == null) {
            mLoginstateInfo = new LoginStateInfo();
        }
    }

    private void checkForEntrance() {
        // With a network, the check runs after one second; without one, the reconnect button shows
        // the progress dialog for three seconds, and its cancel listener then calls this method
        // again.
        if (isNetworkAvailable()) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    checkForLogin();
                }
            };
            // checkForLogin runs on the timer's own thread after a 1000 ms delay.
            mTimer.schedule(timerTask, 1000);
        } else {
            mAlertBuilder.setMessage(getResources().getString(R.string.alert_check_network));
            mAlertBuilder.setPositiveButton(getResources().getString(R.string.reconnection), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialogShow();
                    progDialog();
                }
            });
            // The builder is non-cancelable, so the reconnect button is the only way to leave this
            // prompt.
            mAlertBuilder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BLE_REQUEST_CODE) {
            Log.e(TAG, "onActivityResult: ----------------->kaiqilanya" + resultCode);
            // Declining or cancelling the Bluetooth prompt finishes the activity.
            if (resultCode == RESULT_OK) {
                checkForEntrance();
            } else {
                finish();
            }
        } else if (resultCode == 8 && requestCode == 1) {
            loginMainPage();
            if (!failLoginState()) {
                startActivity(MainActivity.class);
                finish();
            } else {
                showLoginDialog(1000);
            }
        }
    }

    private void checkForLogin() {
        // Closes the progress dialog that initDialog created.
        mProgressDialog.dismiss();
        // A login is sent only when none is recorded or the last one is 24 hours old or older; in
        // both cases the next screen depends only on the failure count.
        if (hasPrevLoginTimeout()) {
            loginMainPage();
        }
        if (!failLoginState()) {
            startActivity(MainActivity.class);
            finish();
        } else {
            showLoginDialog(1000);
        }
    }

    private String getUuid() {
        return DeviceUtil.getDeviceUUID(mContext);
    }

    private String getVersion() {
        // "0" is reported as the software version when the lookup throws.
        String version = "0";
        try {
            String pkName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(pkName, 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            Log.d(TAG, "package info wrong code :" + e);
        }
        return version;
    }

    /**
     * Activity--》Show Dialog
     */
    private void dialogShow() {
        mProgressDialog.show();
        // The window is forced to 400 by 400 pixels once the dialog is showing.
        WindowManager.LayoutParams params = mProgressDialog.getWindow().getAttributes();
        params.width = 400;
        params.height = 400;
        mProgressDialog.getWindow().setAttributes(params);
    }

    @Override
    public void initView() {
        // The timer must exist before checkForEntrance schedules on it, so it is created before
        // initPermissions runs.
        mTimer = new Timer();
        initDialog();
        mToast = new Toast(mContext);
        // The Bluetooth and login flow starts from here, and only when all permissions are already
        // granted.
        initPermissions();
    }

    /**
     * 权限兼容机制
     */
    private void initPermissions() {
        // If any of the three permissions is missing, this method stops, and the flow continues
        // only through onRequestPermissionsResult.
        if (AppUtils.isReadWriteExternalStorageGranted(this) &&
                AppUtils.isReadPhoneStateGranted(this) &&
                AppUtils.isAccessCoarseLocationGranted(this)) {
            // Device info is set up before getLoginRequest reads the uuid through DeviceUtil.
            DeviceUtil.initDeviceInfo(mContext);
            initBleAndLogin();
        }
    }

    /**
     * 蓝牙判断
     */
    public void initBleAndLogin() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 手机没有蓝牙，无法使用本应用
            showCloseDialog();
        } else if (!bluetoothAdapter.isEnabled()) {
            // The user's answer arrives in onActivityResult under BLE_REQUEST_CODE.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, BLE_REQUEST_CODE);
        } else {

            // Bluetooth is already on, so the flow goes straight to the network check.
            checkForEntrance();
        }
    }

    /**
     * 权限接受处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permissionMsg = "";
        // Only codes 300, 301 and 303 get a message; any other code leaves it empty, so a denial
        // then shows an empty toast.
        switch (requestCode) {
            case 300:
                permissionMsg = getResources().getString(R.string.permission_external_storage);
                break;
            case 301:
                permissionMsg = getResources().getString(R.string.permission_read_phone_state);
                break;
            case 303:
                permissionMsg = getResources().getString(R.string.permission_access_coarse_location);
                break;
        }
        // When the permission is granted, recreate restarts the activity, and onCreate runs
        // initPermissions again to check the next permission.
        if (AppUtils.checkPermissionGranted(permissions, grantResults)) {
            //用户权限允许
            recreate();
        } else {

            showToast(permissionMsg);
            // Any denial closes the splash screen after the explanation toast.
            finish();
        }
    }


    /**
     * 初始化对话框
     */
    private void initDialog() {
        mAlertBuilder = new AlertDialog.Builder(mContext);
        // Non-cancelable, so Back and outside taps cannot dismiss the network prompt.
        mAlertBuilder.setCancelable(false);
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner also blocks Back; only the worker thread in progDialog or checkForLogin
        // closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Progress自定义加载
     */
    private void progDialog() {
        // This runs after dialogShow, so it replaces the content of a dialog that is already
        // showing.
        mProgressDialog.setContentView(R.layout.textview_dialog);
        // Cancelling after 3000 ms fires the listener set below. For example, a reconnect tap at 0
        // s repeats the network check at about 3 s.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    mProgressDialog.cancel();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The listener is attached right after the thread starts and well before its three-second
        // sleep ends.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                checkForEntrance();
            }
        });
    }


    /**
     * 启动主页
     */
    public void loginMainPage() {
        Log.d(TAG, "loginMainPage: --->enter here");
        mLoginRequest = getLoginRequest();
        // Any result received resets the failure count to 0 and saves it; return code 0 stores the
        // login time and card number.
        RequestCenter.getInstance().login(mLoginRequest, new MyCallback<LoginResult>() {
            @Override
            public void getCallbackData(LoginResult loginResult) {
                Log.d(TAG, "getCallbackData: resultCode:---------->" + loginResult.getReturnCode());
                Log.d(TAG, "getCallbackData  cardnum:---->" + loginResult.getResult());
                mLoginstateInfo.setFailCount(0);
                mSharedPreferencesUtils.saveObjectToSharedPreferences
                        ("login_state_info", mLoginstateInfo);
                if (loginResult.getReturnCode() == 0) {
                    saveLoginInfo(loginResult.getResult());
                } else {
                    // Codes 1002 to 1004 share the 1004 dialog, 1005 and 1007 show toasts, 1006
                    // and 1008 open dialogs, and other nonzero codes do nothing.
                    switch (loginResult.getReturnCode()){
                        case 1002:
                        case 1003:
                        case 1004:
                            showLoginDialog(1004);
                            break;
                        case 1005:
                            showLoginResultToast(getString(R.string.login_expire_result_toast));
                            break;
                        case 1006:
                            showLoginDialog(1006);
                            break;
                        case 1007:
                            showLoginResultToast(getString(R.string.login_update_result_toast));
                            break;
                        case 1008:
                            showLoginDialog(1008);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });


    }

    /**
     * 登录失败次数统计
     */
    private void failLoginCount() {
        // Adds one and saves at once, so the count survives a restart.
        mLoginstateInfo.setFailCount(mLoginstateInfo.getFailCount()+1);
        Log.d(TAG, "saveLoginInfo: ------>count:" + mLoginstateInfo.getFailCount());
        mSharedPreferencesUtils.saveObjectToSharedPreferences
                ("login_state_info", mLoginstateInfo);
    }

    /**
     * 登录失败次数超限判断
     *
     * @return 是否超限
     */
    private boolean failLoginState() {
        // Ten is the limit: a count of 9 passes, while 10 leads to the dialog.
        return mLoginstateInfo.getFailCount() >= 10;
    }

    /**
     * 每次启动主页验证时间是否超过24小时，超时重新登录，更新本地记录
     *
     * @return
     */
    private boolean hasPrevLoginTimeout() {
        // A time of zero or less means no successful login is recorded, which is treated as timed
        // out.
        if (mLoginstateInfo.getTime() > 0) {
            Date nowDate = new Date();
            // Elapsed milliseconds are divided by 3,600,000 and truncated. For example, 23 h 59
            // min gives 23 (not timed out) and 24 h 5 min gives 24. A negative interval also
            // counts as not timed out.
            int intervalHour = (int) ((nowDate.getTime() - mLoginstateInfo.getTime()) / (1000 * 60 * 60));
            Log.d(TAG, "initEvent: -----------------》间隔 " + intervalHour + "小时");
            if (intervalHour >= 24) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void showLoginResultToast(String resultMessage) {
        // The new instance replaces mToast, and both timers below show or cancel this instance.
        mToast = Toast.makeText(getApplicationContext(), resultMessage, Toast.LENGTH_LONG);
        final Timer timer1 = new Timer();
        // Shows now and every 3.5 s until timer2 stops it, and itself, at 5 s, so the toast is
        // shown twice (at 0 and 3500 ms).
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                mToast.show();
            }
        }, 0, 3500);
        final Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                // The toast is cancelled first, then both timers, so no further show runs and both
                // timer threads end.
                mToast.cancel();
                timer1.cancel();
                timer2.cancel();
            }
        }, 5000);
    }


    /**
     * Only 1000, the failure-limit case, is started for a result (request 1) and handled in
     * onActivityResult; server codes open the dialog without expecting one.
     */
    private void showLoginDialog(int loginResult) {
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("loginResult", loginResult);
        if (loginResult == 1000) {
            startActivityForResult(intent, 1);
        } else {
            startActivity(intent);
        }
    }

    /**
     * 更新登录状态以及登录状态信息
     *
     * @param cardNumber
     */
    private void saveLoginInfo(String cardNumber) {
        //获取现在时间
        Date nowDate = new Date();
        //更新登录时间
        mLoginstateInfo.setTime(nowDate.getTime());
        // The time is saved first, so the next launch measures its 24 hours from this login.
        mSharedPreferencesUtils.saveObjectToSharedPreferences
                ("login_state_info", mLoginstateInfo);
        //更新cardnumber
        Log.d(TAG, "saveLoginInfo: --->save cardnum:" + cardNumber);
        // A null card number keeps the one already stored.
        if (cardNumber != null) {
            mLoginRequest.setCardNumber(cardNumber);
            mSharedPreferencesUtils.saveObjectToSharedPreferences
                    ("login_request_info", mLoginRequest);
        }
    }

    /**
     * 获取登录信息
     *
     * @return
     */
    private LoginRequest getLoginRequest() {
        // With no saved request, a default is built with card number "0000" and fixed type codes,
        // then saved at once so later launches reuse it and its uuid.
        if (mLoginRequest == null) {
            mLoginRequest = new LoginRequest();
            mLoginRequest.setCardNumber("0000");
            mLoginRequest.setProductType(1);
            mLoginRequest.setUserType(257);
            mLoginRequest.setDeviceType(1);
            Log.d(TAG, "getLoginRequest: --->version:" + getVersion());
            mLoginRequest.setUuid(getUuid());
            Log.d(TAG, "getLoginRequest: --->mac uuid:" + getUuid());
            mSharedPreferencesUtils.saveObjectToSharedPreferences("login_request_info", mLoginRequest);
        }
        Log.d(TAG, "getLoginRequest----》本地cardnum: " + mLoginRequest.getCardNumber());
        // The software version is refreshed on every call, so even a saved request reports the
        // version currently installed.
        mLoginRequest.setSoftwareVersion(getVersion());
        return mLoginRequest;
    }

    /**
     * Returns true at the first network in CONNECTED state; a null ConnectivityManager or no
     * connected network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            Log.d(TAG, "isNetworkAvailable: networkstate unavailable");
            return false;
        } else {

            // Lollipop and later query each Network; older releases read the whole NetworkInfo
            // array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivity.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                    // Null when the network disconnected after getAllNetworks.
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            Log.d(TAG, "isNetworkAvailable: networkstateavailable");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the splash screen; any other key returns false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops any pending checkForLogin before leaving; below Lollipop there is no timer.
            if (mTimer != null) {
                mTimer.cancel();
            }
            finish();
            return true;
        }

        return false;
    }
}
