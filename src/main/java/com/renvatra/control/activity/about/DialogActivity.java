/*
 * Shows a full-screen message box with no title bar, whose text depends on the integer extra
 * "loginResult" in the launching intent. initEvent reads that code into resultCode, sets the title
 * and button labels for it, and installs one click listener that reads the same field to pick an
 * action. The action is to open an update link, hand a result back to the caller, or close every
 * activity through ActivityCollect. The back key also closes every activity, not only this one.
 */
package com.renvatra.control.activity.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.control.R;
import com.renvatra.control.activity.base.BaseActivity;
import com.renvatra.control.util.ActivityCollect;

public class DialogActivity extends BaseActivity {

    @Bind(R.id.dialog_jump)
    Button dialogJump;
    @Bind(R.id.dialog_exit)
    Button dialogExit;
    @Bind(R.id.dialog_title)
    TextView dialogTitle;
    /**
     * initEvent overwrites this with the intent extra, which falls back to 0 when absent, before
     * the click listener exists, so the listener never sees -1.
     */
    int resultCode = -1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing, so these window calls stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dialog);
        ButterKnife.bind(this);
        initEvent();
    }

    @Override
    public void initEvent() {
        Intent intent = getIntent();
        resultCode = intent.getIntExtra("loginResult", 0);
        Log.d(TAG, "onCreate: --------->" + resultCode);

        // A code not listed here, including the 0 default, leaves the layout's own texts in place.
        switch (resultCode) {
            // 版本不匹配
            case 1008:
                dialogTitle.setText(getString(R.string.alert_version_error));
                dialogJump.setText(getString(R.string.update));
                break;

            // 用户登录超时
            case 1000:
                dialogTitle.setText(getString(R.string.alert_login_overtime));
                dialogJump.setText(getString(R.string.alert_re_login));
                break;

            case 1006:
                dialogTitle.setText(getString(R.string.alert_code_overdue));
                dialogJump.setText(getString(R.string.confirm));
                break;

            //type错误
            case 1001:
                dialogTitle.setText(getString(R.string.alert_type_error));
                dialogJump.setText(getString(R.string.confirm));
                break;
            case 1004:
                dialogTitle.setText(getString(R.string.alert_code_error));
                dialogJump.setText(getString(R.string.confirm));
                break;
            //未知错误
            case 1010:
                dialogTitle.setText(getString(R.string.alert_error));
                dialogExit.setText(getString(R.string.confirm));
                // For 1010 the jump button is hidden and the exit button, relabelled confirm, is
                // the only choice; its click closes every activity.
                dialogJump.setVisibility(View.GONE);
                break;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_jump) {
                    // Only codes 1008 and 1000 give the jump button an action; for 1006, 1001 and
                    // 1004 a jump click does nothing here.
                    if (resultCode == 1008) {
                        //去升级
                        gotoUpdate();
                    } else if (resultCode == 1000) {
                        //重新登陆
                        Intent returnIntent = new Intent();
                        // Result code 8 goes back to the activity that started this one for a
                        // result; the returned intent carries no extras.
                        setResult(8, returnIntent);
                        finish();
                    }
                } else if (v.getId() == R.id.dialog_exit) {
                    //退出软件
                    ActivityCollect.removeAllActivity();
                }
            }
        };
        dialogJump.setOnClickListener(clickListener);
        dialogExit.setOnClickListener(clickListener);
    }

    public void gotoUpdate() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("https://downloads.example/smart-light.apk"));
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW on a fixed download address leaves the choice of app to the system;
        // startActivity throws if no app can handle it.
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**返回键退出全部界面*/
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCollect.removeAllActivity();
            // Returning true consumes the back press, so the default of finishing only this
            // activity does not run.
            return true;
        }
        return false;
    }

}
