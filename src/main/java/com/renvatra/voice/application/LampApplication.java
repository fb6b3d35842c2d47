/*
 * Sets up app-wide services when the process starts. It records the system language and applies it
 * to the app, starts the analytics and speech SDKs, and configures OkGo with a logging OkHttp
 * client. The language step runs again on each configuration change, so LampData.systemLanguage
 * follows the device locale. A static Context is kept so that code without one can reach the
 * application.
 */
package com.renvatra.voice.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.iflytek.cloud.SpeechUtility;
import com.renvatra.voice.config.LampData;
import com.renvatra.voice.util.DeviceUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class LampApplication extends Application {

    /**
     * Holds the application instance. It stays null until onCreate has finished its other steps,
     * so getContext returns null if called before then.
     */
    private static Context context;

    public void onCreate() {
        super.onCreate();
        //初始化语言
        initLanguage();

        //友盟统计
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);

        //讯飞语音
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");

        //初始化Okgo
        initOkgo();

        context = this;

    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //修改APP语言
        super.onConfigurationChanged(newConfig);
        // Runs after super so that the language is read again from the new default locale and
        // reapplied on every configuration change.
        initLanguage();
    }


    private void initLanguage() {
        //获取系统语言
        LampData.systemLanguage = Locale.getDefault().getLanguage();

        //设置App语言
        DeviceUtil.updateAppLanguage(getApplicationContext());
    }

    private void initOkgo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        // BODY level writes full request and response bodies to the log under the "OkGo" tag for
        // requests sent through the client built below.
        builder.addInterceptor(loggingInterceptor);


        //OkGo网络框架
        OkGo.getInstance().init(this)                       //必须调用初始化
                .setCacheMode(CacheMode.NO_CACHE)            //全局统一缓存模式
                .setOkHttpClient(builder.build())
                .setRetryCount(3);               //全局统一超时重连次数
    }
}
