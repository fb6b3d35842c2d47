/*
 * Downloads an APK from a fixed address to the external storage root and shows the progress. It
 * then checks the file against the running app before handing it to the system installer. onCreate
 * starts a DownloadTask whose background step streams the file and posts progress or failure
 * messages to mHandler, which updates the views on the UI thread. A failure shows the retry and
 * exit buttons, and retry starts a fresh task. When a file arrives, onPostExecute installs it only
 * if its package name and signing certificates match the installed app. Otherwise it deletes the
 * file and shows the failure state.
 */
package com.renvatra.voice.activity.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renvatra.voice.R;
import com.renvatra.voice.util.ActivityCollect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 *
 * 描述： 更新应用软件
 */

public class UpdateAppActivity extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate; mImageviewAlert is typed as a LinearLayout, not an
     * image view.
     */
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
     * Message codes read by mHandler: STATUS_FAIL switches to the alert and buttons, and
     * STATUS_UPDATE_UI carries a percentage in arg1.
     */
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_UPDATE_UI = 1;
    //SD卡根目录路径
    private final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Read once when the activity is constructed, so doInBackground tests this snapshot rather
     * than the current storage state.
     */
    private String mState = Environment.getExternalStorageState();
    Context mContext;
    String mUrl;
    String mFileName;
    /**
     * Only the retry button assigns this, so only tasks it started can be cancelled by a later
     * retry.
     */
    DownloadTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_app);
        ButterKnife.bind(this);
        ActivityCollect.addActivity(this);
        mContext = this;

        //-----------初始化下载路径与名称-----------
        mUrl = "http://203.0.113.10:8081/download?name=smartLampWithVoice.apk";
        // The same name is used to write the file in doInBackground and to find it again in
        // onPostExecute.
        mFileName = getResources().getString(R.string.app_name) + ".apk";
        // With an empty address no listeners are attached and no download starts; only a toast is
        // shown.
        if (!TextUtils.isEmpty(mUrl)) {
            initEvent();
            new DownloadTask().execute(mUrl, mFileName);
        } else {
            Toast.makeText(mContext, "异常", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 初始化下载界面
     */
    public void initView() {
        // Called from onPreExecute, so every attempt, including a retry, starts from 0% with the
        // buttons and alert hidden.
        mProgressBar.setMax(100);
        mLinearlayoutButtom.setVisibility(View.GONE);
        mTextView1.setText("0%");
        mTextView2.setText("0/100");
        mImageviewAlert.setVisibility(View.GONE);
        mLinearLayoutProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 事件监听
     */
    private void initEvent() {

        mButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry cancels any task still held in mTask before starting a new one that
                // writes to the same file.
                if (mTask != null) {
                    mTask.cancel(true);
                }
                mTask = new DownloadTask();
                mTask.execute(mUrl, mFileName);

            }
        });

        //关闭软件
        mButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出软件
                ActivityCollect.removeAllActivity();
            }
        });
    }

    //更新UI，下载进度
    Handler mHandler = new Handler(){
        // Created as a field during construction on the main thread, so messages sent from the
        // background task are handled there, where views may be touched.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the progress area and shows the alert and the button row, leaving the user to
            // retry or exit.
            if (msg.what == STATUS_FAIL) {
                mLinearlayoutButtom.setVisibility(View.VISIBLE);
                mImageviewAlert.setVisibility(View.VISIBLE);
                mLinearLayoutProgress.setVisibility(View.GONE);
            }else if (msg.what == STATUS_UPDATE_UI) {
                // arg1 is the percentage; for example 50 shows "50%" and "50/100".
                mProgressBar.setProgress(msg.arg1);
                mTextView1.setText(msg.arg1 + "%");
                mTextView2.setText(msg.arg1 + "/100");
            }
        }
    };

    //下载异步
    private class DownloadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initView();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected File doInBackground(String... params) {

            //判断是否存在SD卡
            if (UpdateAppActivity.this.mState.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    HttpURLConnection connect;
                    InputStream inputStream;
                    OutputStream outputStream;
                    // FileOutputStream truncates any file left by an earlier attempt, so a retry
                    // rewrites the file from the start.
                    File file = new File(DIR, params[1]);
                    outputStream = new FileOutputStream(file);
                    URL url = new URL(params[0]);
                    connect = (HttpURLConnection) url.openConnection();
                    inputStream = connect.getInputStream();
                    byte[] b = new byte[1024];
                    int len ;
                    // getContentLength gives -1 when the server sends no length, and the ternary
                    // below then reports 0% throughout.
                    int total = connect.getContentLength();
                    int now = 0;
                    int per = 0;
                    while ((len = inputStream.read(b)) != -1) {
                        outputStream.write(b, 0, len);
                        now = now + len;
                        Message message = new Message();
                        // Multiplying by 1.0 forces floating-point division; with integer division
                        // the result would stay 0 until the end. For example, 1,024,000 of
                        // 2,048,000 bytes gives 0.5 × 100 = 50.
                        per = total > 0 ? (int) (now * 1.0 / total * 100) : 0;
                        message.arg1 =  per;
                        message.what = STATUS_UPDATE_UI;
                        // A new Message is sent for every chunk read, up to 1024 bytes each, so
                        // the UI sees every increment.
                        mHandler.sendMessage(message);
                    }
                    outputStream.close();
                    inputStream.close();
                    connect.disconnect();
                    return file;
                } catch (Exception e) {
                    // Any network or file error lands here. The failure UI is posted and control
                    // falls through to return null.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(STATUS_FAIL);
                }
            } else {
                // Without mounted storage the download is not attempted at all.
                mHandler.sendEmptyMessage(STATUS_FAIL);
            }
            // A null result tells onPostExecute that nothing was downloaded, so it does nothing
            // further.
            return null;

        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            //下载完成
            if (file != null) {
                //下载的APK文件
                File file1 = new File(DIR, mFileName);
                // The file is rebuilt from DIR and mFileName, the same values the task was started
                // with. If the check fails, the file is deleted and the retry and exit controls
                // are shown instead of installing.
                if (!isSignedAsThisApp(mContext, file1)) {
                    file1.delete();
                    mHandler.sendEmptyMessage(STATUS_FAIL);
                    return;
                }
                //退出软件
                ActivityCollect.removeAllActivity();
                //安装
                installApk(mContext, file1);
            }
        }
    }

    /**
     * 校验APK的包名与签名是否与当前应用一致
     */
    public static boolean isSignedAsThisApp(Context context, File apk) {
        // Returns false if the archive cannot be parsed, has no signatures, or names a different
        // package. Otherwise it compares its certificates with the installed app's. Any exception
        // also yields false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates. For example, archive {A, B} matches
            // installed {B, A}, but {A} does not match {A, B}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开系统安装界面安装APK
     */
    private static void installApk(Context context, File f){
        // Opens the file with ACTION_VIEW and the APK MIME type. FLAG_ACTIVITY_NEW_TASK lets the
        // installer start in its own task.
        Uri uri = Uri.fromFile(f);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from closing this screen during
        // an update.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
