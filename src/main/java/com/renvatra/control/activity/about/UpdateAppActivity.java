/*
 * Shows a screen that downloads a new APK of this app and hands it to the system installer.
 * onCreate picks the download URL from the app's name and, when one is found, wires the two
 * buttons and starts a DownloadTask. The task resets the views on the UI thread, streams the file
 * to external storage on a worker thread, and posts progress or failure to mHandler, which updates
 * the views. A finished file is installed only if its signatures equal those of the running app.
 * Otherwise, or on any error, the failure state shows the retry and exit buttons.
 */
package com.renvatra.control.activity.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.control.R;
import com.renvatra.control.util.ActivityCollect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 功能：  更新应用 Activity
 */

public class UpdateAppActivity extends Activity {

    //设备存贮卡的状态
    private String mState = Environment.getExternalStorageState();
    //储存地址
    private final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Built from the app_name string plus ".apk". It is used both to choose mUrl and as the file
     * name under DIR.
     */
    String mFileName;
    /**
     * Stays null unless the app name matches one of the two names checked in onCreate.
     */
    String mUrl;
    @Bind(R.id.textView_alert)
    TextView mTextViewAlert;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.textView1)
    TextView mTextView1;
    @Bind(R.id.textView2)
    TextView mTextView2;
    @Bind(R.id.linearLayout_progress)
    LinearLayout mLinearLayoutProgress;
    @Bind(R.id.imageview_alert)
    LinearLayout mImageviewAlert;
    @Bind(R.id.button_download)
    Button mButtonDownload;
    @Bind(R.id.button_exit)
    Button mButtonExit;
    @Bind(R.id.linearlayout_buttom)
    LinearLayout mLinearlayoutButtom;
    /**
     * Values of Message.what that mHandler understands: failure switches to the button view, and
     * update refreshes the progress from arg1.
     */
    public static final int STATUS_FAIL = 0;//下载失败状态
    public static final int STATUS_UPDATE_UI = 1;//更新 进度条 状态

    /**
     * Only downloads started from the retry button are kept here, so only they are cancelled by a
     * later retry.
     */
    DownloadTask mTask;//下载任务
    /**
     * Created on the main thread, so messages sent from doInBackground are handled where views may
     * be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STATUS_FAIL) {
                mLinearlayoutButtom.setVisibility(View.VISIBLE);//显示 底部的任务
                mImageviewAlert.setVisibility(View.VISIBLE);//显示 警告信息
                mLinearLayoutProgress.setVisibility(View.GONE);//进度隐藏
            } else if (msg.what == STATUS_UPDATE_UI) {
                // arg1 already holds a percentage in the range 0 to 100, so it is shown as is.
                mProgressBar.setProgress(msg.arg1);//设置进度
                mTextView1.setText(msg.arg1 + "%");
                mTextView2.setText(msg.arg1 + "/100");
            }
        }
    };
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_app);
        ButterKnife.bind(this);
        ActivityCollect.addActivity(this);

        mContext = this;
        mFileName = getResources().getString(R.string.app_name) + ".apk";
        if(mFileName.equals("示例云控.apk")){
            mUrl = "http://203.0.113.10:8081/download?name=exampleCloudControl.apk";
        }else if(mFileName.equals("智灯.apk")){
            mUrl = "http://203.0.113.10:8081/download?name=smartLamp.apk";
        }

        // Without a URL no listener is set and no download starts, so the screen stays as laid
        // out.
        if (!TextUtils.isEmpty(mUrl)) {
            initEvent();
            new DownloadTask().execute(mUrl, mFileName);//执行 下载任务
        }
    }


    /**
     * 初始化View
     */
    public void initView() {
        // Resets the screen to the in-progress state. It is called from onPreExecute for every
        // download, so a retry clears the earlier failure view.
        mProgressBar.setMax(100);//设置进度条的 最大值
        mLinearlayoutButtom.setVisibility(View.GONE);
        mTextView1.setText(0+"%");
        mTextView2.setText(0+"/100");
        mImageviewAlert.setVisibility(View.GONE);//隐藏 警告信息
        mLinearLayoutProgress.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        mButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel(true) may interrupt the earlier task's worker thread before the new one
                // starts.
                if(mTask != null){
                    mTask.cancel(true);
                }

                // An AsyncTask can run only once, so each retry needs a new instance.
                mTask = new DownloadTask();//执行 下载任务
                mTask.execute(mUrl, mFileName);

            }
        });

        mButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands exit over to ActivityCollect.removeAllActivity; this activity registered
                // itself there in onCreate.
                ActivityCollect.removeAllActivity();
            }
        });
    }

    ///////////////////////////////////////////工具方法

    /**
     * 功能：       安装应用
     *
     * @param context 上下文
     * @param f       文件
     */
    private static void installApk(Context context, File f) {
        // ACTION_VIEW with the APK MIME type opens the installer on a file: URI. NEW_TASK lets the
        // intent start from a context that is not an activity.
        Uri uri = Uri.fromFile(f);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 功能：       检查安装包是否与当前应用使用相同的签名
     *
     * @param context 上下文
     * @param f       文件
     * @return 签名一致返回 true
     */
    public static boolean isSignedLikeThisApp(Context context, File f) {
        // Reads the archive's signatures without installing it. Null package info, or null or
        // empty signatures, all count as a mismatch.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, so both must
            // match in count and in order.
            return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 让返回键 失去作用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back without calling super keeps the activity open, so the user must
        // use the screen's buttons.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 功能：    下载任务
     */
    private class DownloadTask extends AsyncTask<String, Integer, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the views can be reset
            // directly.
            initView();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected File doInBackground(String... strings) {
            // mState was read when the activity was created. Only a mounted card proceeds; any
            // other state is reported as a failure.
            if (mState.equals(Environment.MEDIA_MOUNTED)) {//是否能读写文件

                try {
                    // strings[0] is the URL and strings[1] the file name, as passed to execute. An
                    // existing file with that name is overwritten.
                    File file = new File(DIR, strings[1]);
                    OutputStream fos = new FileOutputStream(file);

                    URL url = new URL(strings[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    InputStream is = conn.getInputStream();

                    int len = 0;
                    byte[] buffer = new byte[1024];
                    int progress = 0;
                    Message message;

                    // getContentLength gives -1 when the server sends no length, and then every
                    // progress message carries 0.
                    int lengthMax = conn.getContentLength();
                    while ((len = is.read(buffer)) != -1) {

                        fos.write(buffer, 0, len);
                        progress += len;

                        //更新界面
                        message = new Message();
                        // Example: 300000 of 1200000 bytes gives 0.25 * 100 = 25, shown as 25%.
                        message.arg1 = lengthMax > 0 ? (int) ((progress * 1.0 / lengthMax) * 100) : 0;
                        message.what = STATUS_UPDATE_UI;
                        mHandler.sendMessage(message);
                    }
                    fos.close();
                    is.close();
                    conn.disconnect();
                    // The signature check runs after the output stream is closed, so the whole
                    // file is parsed. A mismatching APK is reported as a failure and is not
                    // installed.
                    if (!isSignedLikeThisApp(mContext, file)) {
                        mHandler.sendEmptyMessage(STATUS_FAIL);
                        return null;
                    }
                    return file;

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(STATUS_FAIL);
                }

            } else {
                mHandler.sendEmptyMessage(STATUS_FAIL);
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Only a file that passed the signature check is non-null here. The activities are
            // closed through ActivityCollect, and then the installer opens the same path the task
            // wrote.
            if (file != null) {
                ActivityCollect.removeAllActivity();
                File f = new File(DIR, mFileName);
                installApk(mContext, f);
            }
        }
    }
}
