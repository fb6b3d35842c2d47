/*
 * Downloads an update APK each time the service is started, shows progress in a system-alert
 * dialog, and installs the file once its signature check passes. onStartCommand calls loadFile,
 * which posts message 0 to build the dialog and enqueues a Retrofit call. That call's OkHttp
 * client wraps every response body in a FileResponseBody. mFileCallback turns success, progress
 * and failure into handler messages 3, 1 and 2, so the dialog is changed only on the main thread.
 * The failure state offers a retry that reruns loadFile, or an exit that cancels the call and
 * stops the service.
 */
package com.renvatra.control.download;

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

import com.renvatra.control.R;
import com.renvatra.control.activity.about.UpdateAppActivity;
import com.renvatra.control.util.ActivityCollect;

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

    private Retrofit.Builder retrofitBuilder;

    Call call;

    /**
     * Retrofit maps loadFile to GET /download?name=..., resolved against url; loadFile below
     * passes smartLamp.apk.
     */
    public interface IFileLoad {
        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"
        })
        @GET("/download")
        Call<ResponseBody> loadFile(@Query("name") String name);
    }
    ProgressDialog mProgressDialog;
    ImageView mImageViewFail;
    Button mButtonDownload;
    Button mButtonExit;
    TextView mTextViewTitle;
    TextView mTextView1;
    TextView mTextView2;
    ProgressBar mProgressBar;
    LinearLayout mProgressBarLayout;
    LinearLayout mLinearLayoutButtom;

    private String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator +"M_DEFAULT_DIR";
    /**
     * Built once per service instance from the current time, so a retry in the same instance
     * reuses the same name.
     */
    private String destFileName = "智能灯控"+System.currentTimeMillis()+".apk";

    private int preProgress=0;
    private int NOTIFY_ID = 1000;

    /**
     * Created without a Looper argument on the thread that builds the service, which for a Service
     * is the main thread, so the dialog work below runs there.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                initNotification();
            }else if(msg.what==1){
                // long arithmetic so large files do not overflow the percentage
                updateNotification((long)msg.arg1*100/msg.arg2);
            }else if(msg.what==2){
                cancelNotification();
            }else if(msg.what==3){
                // A file that fails isSignedLikeThisApp is not installed; instead the dialog
                // switches to the failure state with its retry and exit buttons.
                if(!UpdateAppActivity.isSignedLikeThisApp(mContext,(File) msg.obj)){
                    cancelNotification();
                    return;
                }
                // On success the dialog is dismissed first, then the tracked activities are
                // closed, and the service stops only after the installer intent has been started.
                mProgressDialog.dismiss();
                ActivityCollect.removeAllActivity();
                installApk((File) msg.obj);
                stopSelf();
            }else if(msg.what==4){
                mButtonDownload.setEnabled(false);
            }
        }
    };

            String url= "http://203.0.113.1:8081";

    /**
     * destFileDir and destFileName are read when this field is initialised; they are declared
     * above it, and fields initialise in declaration order.
     */
    FileCallback mFileCallback= new FileCallback(destFileDir, destFileName) {
        @Override
        public void onSuccess(File file) {
            // 下载成功
            Log.e("zs", "请求成功");
            Message msg=new Message();
            msg.obj=file;
            msg.what=3;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onLoading(long current, long total) {
            // 下载中
            Log.e("zs", current+"----"+total);
            Message msg=new Message();
            // Sizes travel as ints in arg1 and arg2, and the handler turns them into a percentage.
            msg.arg1=(int)current;
            msg.arg2=(int)total;
            msg.what=1;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // 下载失败
            Log.e("zs", "请求失败");
            mHandler.sendEmptyMessage(2);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext=this;
        loadFile();
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadFile() {

        mHandler.sendEmptyMessage(0);
        // The builder is kept between retries, but each call sets the base URL again and gets a
        // new OkHttpClient.
        if (retrofitBuilder == null) {
            retrofitBuilder = new Retrofit.Builder();
        }

        // call is replaced on every load, and the exit button, cancelNotification and onDestroy
        // cancel whichever call is current.
        call = retrofitBuilder.baseUrl(url)
                .client(initOkHttpClient())
                .build().create(DownloadService.IFileLoad.class)
                .loadFile("smartLamp.apk");

        call.enqueue(mFileCallback);
    }

    // 安装应用
    private void installApk(File file) {
        Uri fileUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a Service context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    // okhttp client
    private OkHttpClient initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(100000, TimeUnit.MILLISECONDS);
        // As a network interceptor it sees each response as it comes from the network and swaps in
        // a FileResponseBody over it before Retrofit reads the body.
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new FileResponseBody(originalResponse))
                        .build();
            }
        });
        return builder.build();
    }


    public void initNotification(){
        // A retry reruns loadFile and reaches this point again, so a previous dialog that is still
        // showing is cancelled before a new one is made.
        if(mProgressDialog!= null && mProgressDialog.isShowing()){
            mProgressDialog.cancel();
        }
        mProgressDialog =new ProgressDialog(mContext);
        // A Service has no activity window token, so the dialog uses the system-alert window type
        // in order to be shown at all.
        mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // The custom layout is set after show because ProgressDialog installs its own content when
        // it is first shown, which would replace a view set earlier.
        mProgressDialog.show();

        Log.e("", "initNotification: --------------->" );
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app,null);
        mProgressDialog.setContentView(view);
        initDialogView(view);

        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.download),Toast.LENGTH_SHORT).show();
                    ActivityCollect.getTopActivity().finish();
                }
                // Returning false leaves the key to the dialog's default handling, so back still
                // cancels the dialog after the toast and after the top activity is finished.
                return false;
            }
        });
    }

    public  void  initDialogView(View view){
        mTextViewTitle=(TextView)view.findViewById(R.id.textView_alert);
        mTextView1=(TextView)view.findViewById(R.id.textView1);
        mTextView2=(TextView)view.findViewById(R.id.textView2);
        mProgressBarLayout=(LinearLayout)view.findViewById(R.id.linearLayout_progress);
        mProgressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        mImageViewFail=(ImageView)view.findViewById(R.id.imageview_alert);
        mButtonDownload=(Button)view.findViewById(R.id.button_download);
        mButtonExit=(Button)view.findViewById(R.id.button_exit);
        mLinearLayoutButtom=(LinearLayout)view.findViewById(R.id.linearlayout_buttom);

        // Starting state: progress shown, failure icon and button row hidden. cancelNotification
        // switches all three to the opposite.
        mLinearLayoutButtom.setVisibility(View.GONE);
        mTextViewTitle.setText(mContext.getResources().getString(R.string.up));
        mProgressBarLayout.setVisibility(View.VISIBLE);
        mImageViewFail.setVisibility(View.GONE);

        mButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileCallback.unSubscribe();
                call.cancel();
                mProgressDialog.dismiss();
                ActivityCollect.removeAllActivity();
                stopSelf();
            }
        });

        //重新加载下载
        mButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFile();
            }
        });
    }

    /**
     * Message 1 with arg1 512 and arg2 2048 gives 512*100/2048 = 25, drawn as 25% and 25/100. Only
     * a rise is drawn, but preProgress takes every value: after a retry starts at 10 with
     * preProgress at 60, the 10 is skipped, and then 15 is drawn because 15 > 10.
     */
    public void updateNotification(long progress){
        int temp=(int)progress;
        if(preProgress<temp){
            mProgressBar.setProgress(temp);
            mTextView1.setText(temp+"%");
            mTextView2.setText(temp+"/100");
        }
        preProgress=temp;
    }

    boolean downFail=false;
    public void cancelNotification(){
          downFail=true;
          mProgressBarLayout.setVisibility(View.GONE);
          mImageViewFail.setVisibility(View.VISIBLE);
          mTextViewTitle.setText(mContext.getResources().getString(R.string.error));
          call.cancel();
          mLinearLayoutButtom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        call.cancel();
        mFileCallback.unSubscribe();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
