/*
 * Common base for the app's activities. On creation it stores itself as mContext, sets TAG from
 * its own toString, locks the screen to portrait and registers with ActivityCollect. It reports
 * resume and pause to the MobclickAgent analytics agent and wraps the base context through
 * MultiLanguageUtil for the chosen language. It also gives empty initView and initEvent bodies, so
 * subclasses override only what they need.
 */
package com.renvatra.control.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.renvatra.control.application.LampApplication;
import com.renvatra.control.util.ActivityCollect;
import com.renvatra.control.util.MultiLanguageUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AbstractBaseActivity {

    //上下文
    public Context mContext;
    public String TAG;
    private BaseActivity mActivity;

    private LampApplication mApplication;//获取 Application

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //以当前实例的字符串作为日志标签
        TAG = mContext.toString();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Filled once per instance from getApplication, which must be a LampApplication or the
        // cast throws.
        if(mApplication == null){
            mApplication = (LampApplication) getApplication();

        }
        mActivity = this;
        ActivityCollect.addActivity(this);
    }





    /**
     * 功能：简化界面跳转
     *
     * @param activityClass 需要跳转的Activity
     */
    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(mContext, activityClass));
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView() {}

    @Override
    public void initEvent() {}




    @Override
    protected void onResume() {
        super.onResume();
        //加入友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //加入友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 按所选语言包装上下文
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }
}
