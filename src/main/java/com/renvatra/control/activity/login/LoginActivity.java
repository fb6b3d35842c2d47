/*
 * Login screen that takes a card number, typed by hand or read from a QR code. The scan icon
 * starts a scan with ScanActivity as the capture screen, and onActivityResult fills the field from
 * the returned text. The login button requires the field to be non-empty and at least 11
 * characters long. It then stores the number as a UserInfo in shared preferences, opens
 * MainActivity and finishes.
 */
package com.renvatra.control.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvatra.control.R;
import com.renvatra.control.activity.MainActivity;
import com.renvatra.control.activity.about.ScanActivity;
import com.renvatra.control.activity.base.BaseActivity;
import com.renvatra.control.config.LampConfig;
import com.renvatra.control.entity.UserInfo;
import com.renvatra.control.util.SharedPreferencesUtils;
import com.renvatra.control.view.ClearEditText;

/**
 * 功能： 登录界面
 */

public class LoginActivity extends BaseActivity {

    @Bind(R.id.ic_enter_scan)
    ImageView icEnterScan;
    @Bind(R.id.button_register)
    Button buttonRegister;
    @Bind(R.id.edittext_cardnum)
    ClearEditText edittextCardnum;
    @Bind(R.id.button_login)
    Button buttonLogin;
    String mCardNum;
    /**
     * onActivityResult acts only on results with this request code and RESULT_OK; any other result
     * is just logged.
     */
    int REQUEST_CODE_TEST = 0x0000c0de;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initEvent();
        Log.d(TAG, "onCreate: -->here");
    }

    /**
     * 功能：        获取数据
     *
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image result read from the extras wins over the camera result from
        // parseActivityResult. If neither has text, a toast tells the user.
        if (requestCode == REQUEST_CODE_TEST && resultCode == RESULT_OK) {
            IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String resultImage = identifyQrCodeImg(data);
            String resultCamera = identifyQrCodeCamera(intentResult);
            if (resultImage != null) {
                edittextCardnum.setText(resultImage);
                edittextCardnum.setSelection(resultImage.length());
            } else if (resultCamera != null) {
                edittextCardnum.setText(resultCamera);
                edittextCardnum.setSelection(resultCamera.length());
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.alert_text_isEmpty), Toast.LENGTH_LONG).show();
            }
        } else {
            Log.d(TAG, "onActivityResult: requestCode:" + requestCode + " resultCode：" + resultCode);
        }
    }

    /**
     * 图片识别
     *
     * @return 字符串
     */
    private String identifyQrCodeImg(Intent data) {
        // Returns the text stored in the extras under LampConfig.INTENT_EXTRA_KEY_QR_SCAN, or null
        // when that key is absent.
        return data.getExtras().getString(LampConfig.INTENT_EXTRA_KEY_QR_SCAN);
    }

    /**
     * 相机识别
     */
    private String identifyQrCodeCamera(IntentResult intentResult) {
        String resultCamera;
        // A null IntentResult shows a toast and yields null. A non-null one whose contents are
        // null only logs, so the caller falls through to its own toast.
        if (intentResult != null) {
            //  content 解析到的结果
            resultCamera = intentResult.getContents();
            if (resultCamera == null) {
                Log.d(TAG, "identifyQrCodeAlbum: ntentResult.getContents-->" + intentResult.getContents());
            }
        } else {
            Toast.makeText(LoginActivity.this, getString(R.string.alert_scan_text_isEmpty), Toast.LENGTH_LONG).show();
            resultCamera = null;
        }
        return resultCamera;
    }


    @Override
    public void initEvent() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on every click, so checkForLogin later saves the text exactly as it was at
                // this click.
                mCardNum = edittextCardnum.getText().toString();
                switch (view.getId()) {
                    case R.id.ic_enter_scan:
                        //启动扫描插件
                        IntentIntegrator integrator = new IntentIntegrator((Activity) mContext);
                        integrator.setOrientationLocked(false);//不锁定 屏幕方向
                        integrator.setCaptureActivity(ScanActivity.class);//设置 自定义扫描界面
                        integrator.initiateScan();//结果在 onActivityResult 中返回
                        break;
                    case R.id.button_register:

                        break;
                    case R.id.button_login:
                        if (TextUtils.isEmpty(edittextCardnum.getText())) {
                            showToast(getString(R.string.toashtext_login_isempty));
                        } else if(edittextCardnum.length() < 11){
                            showToast(getString(R.string.toashtext_login_data_len));
                        }else{
                            checkForLogin();
                        }
                        break;
                }
            }
        };
        buttonLogin.setOnClickListener(onClickListener);
        icEnterScan.setOnClickListener(onClickListener);
        buttonRegister.setOnClickListener(onClickListener);
    }

    /**
     * 功能：        登录并进入主界面
     */
    private void checkForLogin(){



        // The number is stored before MainActivity starts. finish then removes the login screen,
        // so Back from the main screen does not return to it.
        saveUserInfo(mCardNum);
        Log.d(TAG, "enterMainPage: ---->success");
        showToast(getString(R.string.toashtext_loginsuccess));
        startActivity(MainActivity.class);

        finish();
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(String cardNum){
        // Only the card number is set on the new UserInfo before it is saved.
        UserInfo userInfo = new UserInfo();
        userInfo.setCardNum(cardNum);
        SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(userInfo);
    }

}
