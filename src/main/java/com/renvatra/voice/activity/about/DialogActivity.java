/*
 * Shows a full-screen alert whose title and button texts depend on an integer code taken from the
 * launching intent's "loginResult" extra. initEvent reads the code, chooses the texts and gives
 * both buttons one shared click listener. The exit button and the back key both call
 * ActivityCollect.removeAllActivity, while the jump button acts only for codes 1008 and 1000.
 */
package com.renvatra.voice.activity.about;

import android.content.Intent;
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

import com.renvatra.voice.R;
import com.renvatra.voice.activity.base.BaseActivity;
import com.renvatra.voice.util.ActivityCollect;

public class DialogActivity extends BaseActivity {

    @Bind(R.id.dialog_jump)
    Button dialogJump;
    @Bind(R.id.dialog_exit)
    Button dialogExit;
    @Bind(R.id.dialog_title)
    TextView dialogTitle;

    /**
     * Kept as a field so the click listener can branch on the code read in initEvent.
     */
    int resultCode = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the platform throws if content
        // has already been added.
        requestWindowFeature(Window. FEATURE_NO_TITLE);     //去除标题
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );      //去除状态栏
        setContentView(R.layout.activity_dialog);
        ButterKnife.bind(this);
        initEvent();
    }

    @Override
    public void initEvent() {
        resultCode = getIntent().getIntExtra("loginResult", 0);

        Log.d(TAG, "onCreate: --------->" + resultCode);
        // A code that matches no case, including the default 0 when the extra is absent, leaves
        // the layout's own texts in place. For 1010 the jump button is hidden and only the exit
        // button remains, labelled with the confirm string.
        switch (resultCode) {
            case 1000:
                dialogTitle.setText(getString(R.string.alert_login_overtime));

                dialogJump.setText(getString(R.string.alert_re_login));
                break;
            case 1001:
                dialogTitle.setText(getString(R.string.alert_type_error));

                dialogJump.setText(getString(R.string.confirm));
                break;
            case 1004:
                dialogTitle.setText(getString(R.string.alert_code_error));

                dialogJump.setText(getString(R.string.confirm));
                break;
            case 1006:
                dialogTitle.setText(getString(R.string.alert_code_overdue));

                dialogJump.setText(getString(R.string.confirm));
                break;
            case 1008:
                dialogTitle.setText(getString(R.string.alert_version_error));

                dialogJump.setText(getString(R.string.update));
                break;
            case 1010:
                dialogTitle.setText(getString(R.string.alert_error));

                dialogExit.setText(getString(R.string.confirm));
                dialogJump.setVisibility(View.GONE);
                break;

        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id picks the branch, since both buttons share this listener. For 1008
                // the update screen opens and this dialog closes; for 1000 the result 8 is set
                // with an empty intent before closing.
                if (v.getId()==R.id.dialog_jump){
                    if (resultCode==1008){
                        Intent intent = new Intent(mContext,UpdateAppActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(resultCode==1000){
                        Intent intent1 = new Intent();
                        setResult(8,intent1);
                        finish();
                    }
                }else if(v.getId()==R.id.dialog_exit){
                    ActivityCollect.removeAllActivity();
                }

            }
        };

        dialogJump.setOnClickListener(listener);
        dialogExit.setOnClickListener(listener);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here instead of closing just this dialog; any other key returns
        // false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ActivityCollect.removeAllActivity();
            return true;
        }else {
            return false;
        }
    }
}
