/*
 * Base activity holding setup shared by the screens that extend it. onCreate reloads the saved
 * group list into LampData, locks portrait and registers the activity with ActivityCollect.
 * attachBaseContext applies the stored app language before the context is attached, and
 * onResume/onPause report the page to the Umeng analytics agent. onRestoreInstanceState re-derives
 * the static device fields from the stored UUID. Both reload steps skip WelcomeActivity, matched
 * by simple class name, and showToast and startActivity(Class) are short helpers for subclasses.
 */
package com.renvatra.voice.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatra.voice.application.LampApplication;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.entity.MyGroup;
import com.renvatra.voice.util.ActivityCollect;
import com.renvatra.voice.util.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BaseActivity extends AbstractBaseActivity {
    public Context mContext;
    public String TAG;
    private BaseActivity mActivity;
    private LampApplication mApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the static group list is filled before the subclass builds
        // its views.
        restoreGroupInfo();
        mContext = this;
        // The tag is the instance's toString, so log lines from different activity instances can
        // be told apart.
        TAG = mContext.toString();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mApplication == null) {
            mApplication = (LampApplication) getApplication();
        }
        mActivity = this;
        // Each created activity is registered here, so ActivityCollect can reach it later.
        ActivityCollect.addActivity(this);


    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {

    }

    private void restoreGroupInfo() {
        // Reloads only when the in-memory list is empty, so a list already in memory is never
        // replaced by the stored copy.
        if (LampData.groupInfoList.isEmpty() && !getClass().getSimpleName().equals("WelcomeActivity")) {
            String grouplist=DeviceUtil.getGroupInfosGson(this);
            // A TypeToken is needed because the element type MyGroup would be lost to erasure with
            // a plain ArrayList class.
            Type typeOfT = new TypeToken<ArrayList<MyGroup>>(){}.getType();
            LampData.groupInfoList = new Gson().fromJson(grouplist,typeOfT);

        }

    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Overload that builds an explicit intent from mContext, so subclasses can pass just the
     * target class.
     */
    public void startActivity(Class<?> desActivity) {
        Intent intent = new Intent(mContext, desActivity);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language must be applied to newBase before super attaches it; otherwise the activity
        // would use the old locale's resources.
        DeviceUtil.updateAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng page tracking needs the onResume and onPause calls to come in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (!getClass().getSimpleName().equals("WelcomeActivity")) {
            // Static LampData fields are lost if the process is restarted, so they are rebuilt
            // here; the UUID must come first because src and master control address are both
            // computed from it.
            LampData.mDeviceUUId = DeviceUtil.getDeviceUUID(this);
            LampData.mSrc = DeviceUtil.getDeviceSrc(LampData.mDeviceUUId);
            LampData.mMasterControlAddr = DeviceUtil.getMasterControlAddr(LampData.mDeviceUUId);
        }
    }

}
