/*
 * Login screen that takes a card number, either typed in or read from a QR code. onCreate sets the
 * layout, binds the views with ButterKnife, then calls initEvent, which attaches one shared click
 * listener to the login, register and scan views. Tapping the scan icon starts ZXing scanning
 * through ScanActivity, and onActivityResult writes the decoded text into the card field. The
 * login button checks the field, saves a UserInfo holding the card number to SharedPreferences,
 * opens MainActivity and finishes this screen. mCardNum carries the field text from the click
 * handler into checkForLogin.
 */
package com.renvatra.voice.activity.login;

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
import com.renvatra.voice.R;
import com.renvatra.voice.activity.MainActivity;
import com.renvatra.voice.activity.about.ScanActivity;
import com.renvatra.voice.activity.base.BaseActivity;
import com.renvatra.voice.config.LampConfig;
import com.renvatra.voice.entity.UserInfo;
import com.renvatra.voice.util.SharedPreferencesUtils;
import com.renvatra.voice.view.ClearEditText;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.button_login)        Button   buttonLogin;
    @Bind(R.id.button_register)     Button   buttonRegister;
    @Bind(R.id.edittext_cardnum)    ClearEditText edittextCardnum;
    @Bind(R.id.ic_enter_scan)       ImageView icEnterScan;

    /**
     * onActivityResult handles a result only when its request code equals this value; any other
     * code is just logged.
     */
    int REQUEST_CODE_TEST = 0xC0DE;//扫码相关参数
    /**
     * Overwritten on every click, whichever view was tapped.
     */
    String mCardNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must run after setContentView and before initEvent, because initEvent sets listeners on
        // the fields bound here.
        ButterKnife.bind(this);
        initEvent();
        Log.d(TAG, "onCreate: -->here" );
    }

    /**
     * 扫码部分start
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed scan gives a result code other than RESULT_OK and only reaches the
        // log branch.
        if (requestCode == REQUEST_CODE_TEST && resultCode == RESULT_OK) {
            IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            final String resultImage = identifyQrCodeImg(data);
            final String resultCamera = identifyQrCodeCamera(intentResult);

            // The string extra takes priority over the camera contents; the toast appears only
            // when both are null.
            if (resultImage != null) {
                edittextCardnum.setText(resultImage); //将扫描的二维码内容设置到输入框
                // Moves the cursor to the end of the inserted text, e.g. to index 11 for an
                // 11-character code.
                edittextCardnum.setSelection(resultImage.length());
            } else if (resultCamera != null){
                edittextCardnum.setText(resultCamera);
                edittextCardnum.setSelection(resultCamera.length());
            }else {
                Toast.makeText(this, this.getString(R.string.alert_text_isEmpty), Toast.LENGTH_LONG).show();
            }

        } else {
            Log.d(TAG, "onActivityResult: requestCode:" + requestCode + " resultCode：" + resultCode);
        }
    }


    // 从相册来的图片解析二维码
    private String identifyQrCodeImg(Intent data) {
        // Bundle.getString returns null when the key is absent, which sends onActivityResult on to
        // the camera result.
        return data.getExtras().getString(LampConfig.INTENT_EXTRA_KEY_QR_SCAN);
    }

    //从摄像头返回二维码解析
    private String identifyQrCodeCamera(IntentResult intentResult){
        String retQrText;
        // A null result shows its own toast and returns null.
        if(intentResult == null){
            Toast.makeText(this, this.getString(R.string.alert_scan_text_isEmpty), Toast.LENGTH_LONG).show();
            retQrText = null;
        }else{
            retQrText = intentResult.getContents();
            // Null contents are only logged; the caller then falls through to its empty-result
            // toast.
            if (retQrText == null) {
                Log.d(TAG, "identifyQrCodeAlbum: ntentResult.getContents-->" + intentResult.getContents());
            }
        }
        return retQrText;
    }

    @Override
    public void initEvent() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured before the switch, so checkForLogin reads the value from
                // this same click.
                mCardNum = edittextCardnum.getText().toString();
                switch (v.getId()){
                    case R.id.button_login:
                        if (TextUtils.isEmpty(edittextCardnum.getText())) {
                            showToast(getString(R.string.toashtext_login_isempty));
                        }else {
                            // Requires at least 11 characters: "12345" (length 5) shows the length
                            // toast, while an 11-digit number goes on to checkForLogin.
                            if (edittextCardnum.length()<11) {
                                showToast(getString(R.string.toashtext_login_data_len));
                            }else {
                                checkForLogin();
                            }
                        }
                        break;

                    case R.id.button_register:
                        // Placeholder: shows a fixed toast and opens no screen.
                        showToast("敬请期待～");
                        break;

                    case R.id.ic_enter_scan:
                        //开始扫描，利用android扫描二维码工具
                        IntentIntegrator scanIntegrator = new IntentIntegrator((Activity) mContext).setOrientationLocked(false).setCaptureActivity(ScanActivity.class);
                        // Opens ScanActivity as the capture screen with orientation unlocked; the
                        // decoded result comes back through onActivityResult.
                        scanIntegrator.initiateScan();

                        break;

                }
            }
        };
        // The same listener instance serves all three views and tells them apart by view id.
        buttonLogin.setOnClickListener(onClickListener);
        icEnterScan.setOnClickListener(onClickListener);
        buttonRegister.setOnClickListener(onClickListener);

    }

    //不验证卡号，直接进入主页
    private void checkForLogin(){
        // The card number is saved before navigating, so it is already stored when MainActivity
        // starts.
        saveUserInfo(mCardNum);
        enterMainPage();

    }

    private void enterMainPage() {
        Log.d(TAG, "enterMainPage: ---->success");
        showToast(getString(R.string.toashtext_loginsuccess));
        startActivity(MainActivity.class);
        // Finishing removes the login screen from the back stack, so pressing back in MainActivity
        // does not return here.
        LoginActivity.this.finish();
    }

    private void saveUserInfo(String cardnum) {
        UserInfo userinfo = new UserInfo();
        userinfo.setCardNum(cardnum);
        // Only the card number is set on the stored UserInfo.
        SharedPreferencesUtils.getInstance(mContext).saveObjectToSharedPreferences(userinfo);

    }
}
