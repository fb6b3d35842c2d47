/*
 * Runs the app's start-up gate: after showing the installed version, it requires Android 5.0 or
 * later, three runtime permissions, a Bluetooth adapter that is switched on, and a connected
 * network before moving on. Once those pass, a one-second timer picks between opening MainActivity
 * and showing DialogActivity, based on a persisted failure count. Before that choice it fires a
 * background login if the last successful login is 24 or more hours old. Login state and the
 * request body are kept in shared preferences under login_state_info and login_request_info, so
 * the 24-hour window and the card number survive restarts. A missing network loops through a
 * reconnection alert and a 3-second progress dialog back into the same check.
 */
package com.renvatra.voice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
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

import com.renvatra.voice.R;
import com.renvatra.voice.activity.about.DialogActivity;
import com.renvatra.voice.activity.base.BaseActivity;
import com.renvatra.voice.entity.request.LoginRequest;
import com.renvatra.voice.entity.request.LoginStateInfo;
import com.renvatra.voice.entity.result.LoginResult;
import com.renvatra.voice.request.MyCallback;
import com.renvatra.voice.request.RequestCenter;
import com.renvatra.voice.util.AppUtils;
import com.renvatra.voice.util.DeviceUtil;
import com.renvatra.voice.util.SharedPreferencesUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    private String TAG = "WelcomeLogin";
    TextView mTextViewVersion;
    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult matches on it to
     * either continue or close the activity.
     */
    public static final int BLE_REQUEST_CODE = 10;

    /**
     * Login body read from preferences in initData; it can stay null until getLoginRequest builds
     * a default one.
     */
    LoginRequest mLoginRequest;
    /**
     * Holds the failure count and the time of the last successful login, both persisted under
     * login_state_info.
     */
    LoginStateInfo mLoginstateInfo;
    SharedPreferencesUtils mSharedPreferencesUtils;
    /**
     * Shared, non-cancelable builder reused by every network-failure alert; each use overwrites
     * its message and positive button.
     */
    AlertDialog.Builder mAlertBuilder;
    ProgressDialog mProgressDialog;

    Toast mToast;

    /**
     * Created only in initView, so it stays null below API 21, which onKeyDown checks for.
     */
    Timer mTimer;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        initVersion();
        // Below API 21 no permission, Bluetooth or login steps run; the user can only close the
        // activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            initData();
            initView();
        }else{
            showCloseDialog();
        }
    }

    /**
     * Shows the package version name prefixed with V, so a version name of 2.3 becomes V2.3; if
     * the package lookup fails, the label keeps its layout text.
     */
    private void initVersion() {
        mTextViewVersion = (TextView) findViewById(R.id.textView_version);
        PackageManager manager = mContext.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
            mTextViewVersion.setText("V"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reached both below API 21 and when the device has no Bluetooth adapter; its only button
     * finishes the activity.
     */
    public void showCloseDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.alert));
        builder.setMessage(getResources().getString(R.string.alert_disable_ble));
        builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    public void initData() {
        mSharedPreferencesUtils = SharedPreferencesUtils.getInstance(mContext);
        // Either read can return null on a first run; a null request is rebuilt later by
        // getLoginRequest.
        mLoginRequest =mSharedPreferencesUtils.readObjectToSharedPreferences("login_request_info",LoginRequest.class);
        mLoginstateInfo =mSharedPreferencesUtils.readObjectToSharedPreferences("login_state_info", LoginStateInfo.class);
        // A default state object lets the count and time checks run without null checks.
        if(mLoginstateInfo ==null){
            mLoginstateInfo = new LoginStateInfo();
        }
    }

    /**
     * Runs once Bluetooth is on. With a network it defers checkForLogin by one second on mTimer's
     * thread; without one it offers a retry.
     */
    private void checkForEntrance() {
        if(isNetworkAvailable()){//检查网络
            TimerTask loginTask = new TimerTask() {//延时登录
                @Override public void run() {
                    checkForLogin();
                }
            };
            mTimer.schedule(loginTask,1000);
        }else{
            Log.d(TAG, "onCreate11: 网络连接失败");
            mAlertBuilder.setMessage(getResources().getString(R.string.alert_check_network));
            // Reconnect closes this alert, shows the progress dialog and, through progDialog,
            // calls this method again after 3 seconds, repeating until a network is found.
            mAlertBuilder.setPositiveButton(getResources().getString(R.string.reconnection), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialogShow();
                    progDialog();
                }
            });
            mAlertBuilder.create().show();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 回调
        // Result of the Bluetooth-enable prompt: refusing it closes the activity.
        if(requestCode == BLE_REQUEST_CODE) {/** 处理Ble */
            Log.e(TAG, "onActivityResult: ----------------->kaiqilanya" + resultCode );
            if(resultCode == Activity.RESULT_OK){ /** 请求成功 */
                checkForEntrance();
            }else{
                finish();
            }
        }else if(resultCode == 8 && requestCode == 1){ /** DialogActivity 返回的值*/
            loginMainPage();
            if (!failLoginState()){/**未达最大次数*/
                startActivity(MainActivity.class);
                finish();
            }else {//登录失败10次
                showLoginDialog(1000);
            }
        }
    }

    /** 常规登陆逻辑*/
    private void checkForLogin(){
        // Closes the reconnection progress dialog if it is up; on a first pass with a network it
        // was never shown.
        mProgressDialog.dismiss();
        // Logs in only when no success is recorded or the last one is 24 or more hours old. The
        // login is asynchronous, so the check below reads the fail count as it is now, before the
        // callback resets it.
        if(hasPrevLoginTimeout()){
            loginMainPage();
        }
        // At 10 or more recorded failures the user goes to DialogActivity, awaiting a result,
        // instead of MainActivity.
        if (failLoginState()) {//登录失败10次
            showLoginDialog(1000);
        } else {/**未达最大次数*/
            startActivity(MainActivity.class);
            finish();
        }
    }

    private String getUuid() {
        return DeviceUtil.getDeviceUUID(mContext);
    }

    private String getVersion() {
        // Falls back to "0" when the package lookup throws.
        String version = "0";
        try {
            String pName = getPackageName();
            PackageInfo pinfo = getPackageManager().getPackageInfo(pName, 0);
            version = pinfo.versionName;
        } catch (Exception e) {
            Log.d(TAG, "package info wrong code :" + e);
        }
        return version;
    }

    /**
     * Shows the spinner first, then resizes its window to a fixed 400 by 400.
     */
    private void dialogShow(){
        mProgressDialog.show();
        WindowManager.LayoutParams params = mProgressDialog.getWindow().getAttributes();
        params.width = 400;
        params.height = 400;
        mProgressDialog.getWindow().setAttributes(params);
    }

    @Override public void initView() {
        mTimer =new Timer();
        initDialog();
        mToast =new Toast(mContext);
        initPermissions();
    }

    /**
     * Continues only when storage, phone-state and coarse-location permissions are all granted;
     * otherwise this method does nothing more.
     */
    private void initPermissions() {/** 获取权限 */
        if (AppUtils.isReadWriteExternalStorageGranted(this) && AppUtils.isReadPhoneStateGranted(this) && AppUtils.isAccessCoarseLocationGranted(this)) {/** 获取必要的权限*/
            DeviceUtil.initDeviceInfo(mContext);/** 获取设备信息*/
            initBleAndLogin();/** 开启蓝牙登录程序*/
        }
    }

    /**
     * No adapter shows the close dialog, a disabled adapter raises the system enable prompt
     * answered in onActivityResult, and an enabled one goes straight to checkForEntrance.
     */
    public void initBleAndLogin() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {// 手机没有蓝牙，无法使用本应用
            showCloseDialog();
        } else if (!bluetoothAdapter.isEnabled()) {//判断蓝牙设备是否可用
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);/** 请求程序打开蓝牙设备 */
            startActivityForResult(enableBtIntent, BLE_REQUEST_CODE);/** 打开蓝牙请求  id 10 */
        }else{
            checkForEntrance();/** 登陆*/
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) { // 获取权限回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes other than 300, 301 and 303 leave the tip empty, so a denial then shows an empty
        // toast before finishing.
        String tip = "";
        switch (requestCode) {
            case 300:
                tip = "SD卡读写权限获取失败";
                break;
            case 301:
                tip = "手机状态获取失败";
                break;
            case 303:
                tip = "权限获取失败";
                break;
        }
        if (AppUtils.checkPermissionGranted(permissions, grantResults)) {
            // Recreating reruns onCreate, so initPermissions sees the new grant and proceeds.
            recreate();
        } else {
            showToast(tip);
            finish();
        }
    }

    private void initDialog() {
        mAlertBuilder = new AlertDialog.Builder(mContext);
        // Neither dialog can be dismissed by Back or an outside touch, so the user must use the
        // offered buttons.
        mAlertBuilder.setCancelable(false);
        mProgressDialog = new ProgressDialog(mContext);// 获取ProgressDialog实例
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void progDialog() {
        // Replaces the spinner's content with the textview_dialog layout.
        mProgressDialog.setContentView(R.layout.textview_dialog);
        // After 3 seconds the dialog is cancelled, which fires the cancel listener set just below
        // and so retries checkForEntrance.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    Thread.sleep(3000);
                    mProgressDialog.cancel();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                checkForEntrance();
            }
        });
    }

    public void loginMainPage() {
        Log.d(TAG, "loginMainPage: --->enter here");
        // Reuses the stored request or builds a default one, refreshing its software version each
        // time.
        mLoginRequest  = getLoginRequest();//获取请求体
        RequestCenter.getInstance().login(
                mLoginRequest , new MyCallback<LoginResult>() {
                    @Override
                    public void getCallbackData(LoginResult result) {//获取请求结果
                        Log.d(TAG, "getCallbackData: resultCode:---------->" + result.getReturnCode());
                        Log.d(TAG, "getCallbackData  cardnum:---->" + result.getResult());
                        // Any server reply, whatever its code, resets the persisted failure count
                        // to 0. onFailure is empty, so a failed call leaves the count unchanged.
                        mLoginstateInfo.setFailCount(0);
                        mSharedPreferencesUtils.saveObjectToSharedPreferences("login_state_info",mLoginstateInfo);
                        // Codes 1002, 1003 and 1004 all reach DialogActivity as 1004. None of
                        // 1004, 1006 or 1008 is 1000, so these dialogs start without awaiting a
                        // result.
                        switch (result.getReturnCode()) {
                            case 0:
                                saveLoginInfo(result.getResult());
                                break;
                            case 1002:
                            case 1003:
                            case 1004:
                                showLoginDialog(1004);
                                break;
                            case 1006:
                                showLoginDialog(1006);
                                break;
                            case 1008:
                                showLoginDialog(1008);
                                break;
                            case 1005:
                                showLoginResultToast(getString(R.string.login_expire_result_toast));
                                break;
                            case 1007:
                                showLoginResultToast(getString(R.string.login_update_result_toast));
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * Adds one to the failure count and persists it at once, so failLoginState sees it after a
     * restart.
     */
    private void failLoginCount() {
        mLoginstateInfo.setFailCount(mLoginstateInfo.getFailCount()+1);
        Log.d(TAG, "saveLoginInfo: ------>count:" +  mLoginstateInfo.getFailCount());
        mSharedPreferencesUtils.saveObjectToSharedPreferences("login_state_info",mLoginstateInfo);
    }

    /** 登陆失敗的情況*/
    private boolean failLoginState(){
        // The threshold is inclusive: a count of 10 already blocks, while 9 does not.
        if( mLoginstateInfo.getFailCount()>=10){
           return true;
        }else{
            return false;
        }
    }

    /**
     * Returns true when no time is recorded (0 or less) or at least 24 whole hours have passed.
     * Hours are truncated: a save 23 h 59 min ago gives diff 23 and false, while 30 h ago gives 30
     * and true. A saved time in the future gives a negative diff and false.
     */
    private boolean hasPrevLoginTimeout(){
        if( mLoginstateInfo.getTime()>0){
            Date date =new Date();
            int diff = (int) (( date.getTime() - mLoginstateInfo.getTime())/(1000*60*60));/**获取时间间隔 几小时*/
            Log.d(TAG, "initEvent: -----------------》间隔 "+diff+"小时");
            if(diff<24){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    /**
     * Uses two timers: one shows the toast repeatedly and the other stops everything. The stopping
     * task also cancels its own timer, so no timer thread is left running.
     */
    private void showLoginResultToast(String string){
        mToast = Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG);
        final Timer toastTimer =new Timer();
        // The toast is shown at 0 ms and again at 3500 ms. The toast and both timers are cancelled
        // at 5000 ms.
        toastTimer.schedule(new TimerTask() {
            @Override public void run() {
                mToast.show();
            }
        },0,3500);
        final Timer timer =new Timer();
        timer.schedule(new TimerTask() {
            @Override public void run() {
                mToast.cancel();
                toastTimer.cancel();
                timer.cancel();
            }
        },5000);
    }

    private void showLoginDialog(int i){
        Intent intentLoginDialog = new Intent(this, DialogActivity.class);
        intentLoginDialog.putExtra("loginResult", i);
        // Only code 1000 waits for a result, which comes back as request code 1 in
        // onActivityResult.
        if(i==1000){
            startActivityForResult(intentLoginDialog,1);
        }else{
            startActivity(intentLoginDialog);
        }
    }

    /**
     * Recording the current time starts a new 24-hour window for hasPrevLoginTimeout.
     * mLoginRequest is non-null here because getLoginRequest ran before the login call.
     */
    private void saveLoginInfo(String cardnum){
        Date date =new Date();
        mLoginstateInfo.setTime(date.getTime());
        mSharedPreferencesUtils.saveObjectToSharedPreferences("login_state_info",mLoginstateInfo);
        Log.d(TAG, "saveLoginInfo: --->save cardnum:"+cardnum);
        // A null card number keeps the previously stored one.
        if(cardnum!=null) {
            mLoginRequest.setCardNumber(cardnum);
            mSharedPreferencesUtils.saveObjectToSharedPreferences("login_request_info", mLoginRequest );
        }
    }

    private LoginRequest getLoginRequest(){
        // First-run defaults: card number 0000, product type 3, user type 257, device type 1 and
        // the device UUID. They are saved at once, so later launches reuse them.
        if(mLoginRequest ==null){
            mLoginRequest = new LoginRequest();
            mLoginRequest.setCardNumber("0000");
            mLoginRequest.setProductType(3);
            mLoginRequest.setUserType(257);
            mLoginRequest.setDeviceType(1);
            Log.d(TAG, "getLoginRequest: --->version:" +getVersion());
            mLoginRequest.setUuid(getUuid());
            Log.d(TAG, "getLoginRequest: --->mac uuid:" +getUuid());
            mSharedPreferencesUtils.saveObjectToSharedPreferences("login_request_info", mLoginRequest );
        }
        Log.d(TAG, "getLoginRequest---->本地cardnum: "+ mLoginRequest.getCardNumber());
        // Set on every call, so the request carries the running version even when it was loaded
        // from preferences.
        mLoginRequest.setSoftwareVersion(getVersion());
        return mLoginRequest;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing service or network list
     * counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            Log.d(TAG, "isNetworkAvailable: networkstate unavailable");
            return false;
        }
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info != null) {
            for (int j = 0; j < info.length; j++) {
                if (info[j].getState() == NetworkInfo.State.CONNECTED) {
                    Log.d(TAG, "isNetworkAvailable: networkstateavailable");
                    return true;
                }
            }
        }
        return false;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancelling the timer keeps a pending checkForLogin from starting after the activity
            // finishes; below API 21 there is no timer. Keys other than Back are reported as
            // unhandled, without calling super.
            if (mTimer != null) {
                mTimer.cancel();
            }
            this.finish();
            return true;
        }
        return false;
    }
}
