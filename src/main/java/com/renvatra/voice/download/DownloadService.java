/*
 * Downloads an app package over HTTP while a system-level dialog shows its progress, then installs
 * it. onStartCommand calls loadFile, which posts message 0 to build the dialog and enqueues a
 * Retrofit call whose FileCallback reports progress, success or failure. The callback turns each
 * result into a numbered Message. The Handler acts on those messages, so every view change runs on
 * the Handler's thread. The Call, the dialog views and preProgress are fields shared by the
 * network callbacks, the button listeners and onDestroy.
 */
package com.renvatra.voice.download;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvatra.voice.R;
import com.renvatra.voice.activity.about.UpdateAppActivity;
import com.renvatra.voice.util.ActivityCollect;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class DownloadService extends Service {

    private Context mContext;
    /**
     * 下载存放地址
     */
    private String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "M_DEFAULT_DIR";
    /**
     * The timestamp is taken once, when the service object is constructed, so retries within the
     * same instance reuse this name.
     */
    private String destFileName = "智能灯控" + System.currentTimeMillis() + ".apk";

    String url = "http://203.0.113.10:8081";

    /**
     * Last percentage handled by updateNotification, used to skip redraws when the percentage has
     * not grown.
     */
    private int preProgress = 0;
    private int NOTIFY_ID = 1000;
    private Retrofit.Builder retrofitBuilder;

    ProgressDialog mProgressDialog;
    TextView mTextViewTitle, mTextView1, mTextView2;
    LinearLayout mProgressBarLayout;
    ProgressBar mProgressBar;
    ImageView mImageViewFail;
    Button mButtonDownload, mButtonExit;
    LinearLayout mLinearLayoutButtom;

    /**
     * Message codes: 0 builds the dialog, 1 carries bytes read and total, 2 shows failure, 3
     * carries the finished File, and 4 disables the retry button.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                initNotification();
            } else if (msg.what == 1) {
                // 用long计算百分比，避免大文件时溢出
                updateNotification((long) msg.arg1 * 100 / msg.arg2);
            } else if (msg.what == 2) {
                cancelNotification();
            } else if (msg.what == 3) {
                // A downloaded file that fails this signature check is deleted and reported
                // through the same failure view as a network error, and the service keeps running.
                if (!UpdateAppActivity.isSignedAsThisApp(mContext, (File) msg.obj)) {
                    ((File) msg.obj).delete();
                    cancelNotification();
                    return;
                }
                // The dialog is dismissed and activities are removed before the installer starts;
                // the service then stops itself.
                mProgressDialog.dismiss();
                ActivityCollect.removeAllActivity();
                installApk((File) msg.obj);
                stopSelf();
            } else if (msg.what == 4) {
                mButtonDownload.setEnabled(false);
            }
        }
    };
    Call call;
    /**
     * Built with destFileDir and destFileName at construction, so the download target is fixed for
     * this service instance.
     */
    FileCallback mFileCallback = new FileCallback(destFileDir, destFileName) {
        @Override
        public void onSuccess(File file) {
            Log.e("zs", "请求成功");
            Message message = new Message();
            message.obj = file;
            message.what = 3;
            mHandler.sendMessage(message);
        }

        @Override
        public void onLoading(long progress, long total) {
            Log.e("zs", progress + "----" + total);
            Message message = new Message();
            // Byte counts are narrowed to int here so they fit in arg1 and arg2.
            message.arg1 = (int) progress;
            message.arg2 = (int) total;
            message.what = 1;
            mHandler.sendMessage(message);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.e("zs", "请求失败");
            mHandler.sendEmptyMessage(2);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;

        loadFile();


        return super.onStartCommand(intent, flags, startId);
    }


    private void loadFile() {
        // Posted before the request is enqueued, so the dialog message sits ahead of any progress
        // message in the queue and the views exist before updateNotification touches them.
        mHandler.sendEmptyMessage(0);

        if (retrofitBuilder == null) {
            retrofitBuilder = new Retrofit.Builder();
        }

        // The builder is kept across retries, but baseUrl and a fresh client are set again on
        // every call.
        Retrofit retrofit = retrofitBuilder.baseUrl(url)
                .client(initOkHttpClient())
                .build();

        // retrofit.create(class :T) 其中传进去的方式要是 接口类型
        // 返回的也是 接口中方法的 定义好的返回值类型
        call = retrofit
                .create(IFileLoad.class)
                .loadFile("smartLamp.apk");

        call.enqueue(mFileCallback);

    }

    private void installApk(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    private OkHttpClient initOkHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 100000 ms is a 100-second connect timeout.
        builder.connectTimeout(100000L, TimeUnit.MILLISECONDS);
        // As a network interceptor it sees the real server response, and it swaps the body for a
        // FileResponseBody built from that response, so any later code that reads the body reads
        // the wrapper.
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder()
                        .body(new FileResponseBody(originalResponse)) //在这里面把包装后的body传下去，一层一层返回
                        .build();
            }
        });

        return builder.build();
    }


    //    创建一个接口（用于封装请求网络的不同地址）
    public interface IFileLoad {
        /**
         * 接口封装 请求
         */
        @GET("/download")//获取资源
        @Headers({"Content-Type: application/json",
                "Accept: application/json"})//需要添加头
        Call<ResponseBody> loadFile(@Query("name") String fileUrl);
    }


    /**
     * 初始化下载进度对话框
     */
    public void initNotification() {
        // A retry comes back through here, so an open dialog is closed first rather than stacked
        // under a new one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mProgressDialog.setCanceledOnTouchOutside(false);//按空白处 不能取消对话框
        mProgressDialog.show();
        Log.e("", "initNotification: --------------->");
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app, null);
        // The layout is set after show(), so it replaces the content that ProgressDialog installs
        // when it is first shown.
        mProgressDialog.setContentView(dialogView);
        initDialogView(dialogView);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
                    Toast.makeText(mContext, "正在后台下载", Toast.LENGTH_SHORT).show();
                    ActivityCollect.getTopActivity().finish();
                }
                // Returning false leaves the key unconsumed, so the dialog's own back handling
                // still runs after the top activity is finished.
                return false;
            }

        });
    }

    public void initDialogView(View v) {
        mTextViewTitle = (TextView) v.findViewById(R.id.textView_alert);
        mTextView1 = (TextView) v.findViewById(R.id.textView1);
        mTextView2 = (TextView) v.findViewById(R.id.textView2);
        mProgressBarLayout = (LinearLayout) v.findViewById(R.id.linearLayout_progress);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        mImageViewFail = (ImageView) v.findViewById(R.id.imageview_alert);
        mButtonDownload = (Button) v.findViewById(R.id.button_download);
        mButtonExit = (Button) v.findViewById(R.id.button_exit);
        mLinearLayoutButtom = (LinearLayout) v.findViewById(R.id.linearlayout_buttom);


        // The button row stays hidden while the download runs, and cancelNotification reveals it
        // on failure.
        mLinearLayoutButtom.setVisibility(View.GONE);
        mTextViewTitle.setText("软件更新");
        mProgressBarLayout.setVisibility(View.VISIBLE);
        mImageViewFail.setVisibility(View.GONE);

        mButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is unsubscribed before the call is cancelled, so the cancellation
                // does not come back through onFailure and message 2 after the dialog is gone.
                mFileCallback.unSubscribe();
                call.cancel();
                mProgressDialog.dismiss();
                ActivityCollect.removeAllActivity();
                stopSelf();
            }
        });
        mButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry runs the whole start path again, which rebuilds the dialog through
                // message 0.
                loadFile();
            }
        });

    }


    boolean downFail = false;

    /**
     * 更新下载进度
     */
    public void updateNotification(long progress) {
        // For example, 512 of 2048 bytes arrives as 25; the views change only when the value is
        // above the previous one, but preProgress is updated every time.
        int pro = (int) progress;
        if (preProgress < pro) {
            mProgressBar.setProgress(pro);
            mTextView1.setText(pro + "%");
            mTextView2.setText(pro + "/100");

        }
        preProgress = pro;
    }

    /**
     * 显示下载失败
     */
    public void cancelNotification() {
        downFail = true;
        mProgressBarLayout.setVisibility(View.GONE);
        mImageViewFail.setVisibility(View.VISIBLE);
        mTextViewTitle.setText("下载出错！");
        // Cancelling here also covers the case where a finished but rejected file arrives through
        // message 3.
        call.cancel();
        mLinearLayoutButtom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The call is cancelled and the callback detached so that no messages reach a destroyed
        // service's views.
        call.cancel();
        mFileCallback.unSubscribe();
    }
}
