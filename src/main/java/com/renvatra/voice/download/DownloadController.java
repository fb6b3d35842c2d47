/*
 * Checks a server profile for a newer app build and guides the user through updating. applyUpdate
 * downloads a locale-specific text profile with OkGo. haveNewVersion parses it and fills the
 * shared textArray and apkUrl fields, and a dialog then lists the change notes. Choosing update
 * opens the Play Store when the default language is English. Otherwise startUpdate turns the same
 * dialog into a progress view, and downloadApp fetches the APK from apkUrl and passes it to
 * AppUtils.installApp. One instance serves the whole app, so mContext, textArray and apkUrl carry
 * over between calls.
 */
package com.renvatra.voice.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvatra.voice.R;
import com.renvatra.voice.util.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class DownloadController {

    private static final String TAG = "DownloadController";
    /**
     * Every applyUpdate call replaces this. Callbacks still pending read it when they run, so they
     * use whichever context was passed last.
     */
    private Context mContext;
    /**
     * Holds the change notes from the last parsed content line. It keeps an earlier check's notes
     * if a later profile has no content line.
     */
    private String[] textArray = null;
    /**
     * Comes from the profile's apkUrl line. downloadApp reads it, so haveNewVersion must have set
     * it before startUpdate runs.
     */
    private String apkUrl = null;

    private DownloadController() {
    }

    /**
     * The nested holder class is loaded only on the first getInstance call, and the JVM
     * initializes a class once, so concurrent first calls still get one instance.
     */
    private static class Holder {
        public static DownloadController instance = new DownloadController();
    }

    public static DownloadController getInstance() {
        return Holder.instance;
    }

    /**
     * Checks without the waiting dialog and without the no-new-version or failure toasts. The user
     * sees only the update dialog, and only when a newer version is found.
     */
    public void applyUpdate(Context context) {
        applyUpdate(context, false);
    }

    /**
     * 向服务器获取新版本
     *
     * @param showHint 是否显示提示框
     */
    public void applyUpdate(final Context context, final boolean showHint) {
        mContext = context;
        String url;

        // An English default language gets the English profile and any other language gets the
        // other one. The same test later decides between the Play Store and a direct download.
        if ("en".equals(Locale.getDefault().getLanguage())) {
            url = "https://updates.example/profile-en";
        } else {
            url = "https://updates.example/profile-cn";
        }
        // tag(this) labels the request with this controller. The cancel paths below use cancelAll
        // instead of this tag.
        OkGo.<File>get(url)//
                .tag(this)//
                .execute(new FileCallback() {

                    // Created in onStart only when showHint is true, so the later callbacks check
                    // it for null before using it.
                    AlertDialog progressDialog;

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);

                        if (showHint) {
                            AlertDialog.Builder progressBuilder = new AlertDialog.Builder(mContext);
                            ProgressBar progressBar = new ProgressBar(context);

                            LinearLayout progressLayout = new LinearLayout(mContext);
                            progressLayout.setGravity(Gravity.CENTER);
                            // The 400 minimum size and the 400 by 400 window attributes below are
                            // in raw pixels, so the dialog's physical size changes with screen
                            // density.
                            progressLayout.setMinimumHeight(400);
                            progressLayout.setMinimumWidth(400);
                            progressLayout.addView(progressBar);
                            progressBuilder.setView(progressLayout);

                            progressDialog = progressBuilder.show();

                            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();

                            params.width = 400;
                            params.height = 400;
                            progressDialog.getWindow().setAttributes(params);

                            // Cancelling the waiting dialog aborts the profile request through
                            // cancelAll.
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    Log.i(TAG, "onCancel: 点击了取消");
                                    OkGo.getInstance().cancelAll();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);

                        // The failure toast appears only while the waiting dialog is up, so a
                        // check started with showHint false fails silently.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response<File> response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        File file = response.body();
                        // A null body, or a profile without a newer version, falls through to the
                        // toast below, which appears only when showHint is true.
                        if (file != null && haveNewVersion(file)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                            final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
                            builder.setView(dialogView);

                            final LinearLayout textGroup = dialogView.findViewById(R.id.ll_update_text);
                            TextView cancel = dialogView.findViewById(R.id.tv_cancel);
                            TextView update = dialogView.findViewById(R.id.tv_update);
                            // Each note becomes its own numbered line. For example, notes ["Fix",
                            // "Speed"] give "1.Fix" and "2.Speed", each with 12 pixels of bottom
                            // padding.
                            if (textArray != null) {
                                for (int i = 0; i < textArray.length; i++) {
                                    TextView textView = new TextView(textGroup.getContext());
                                    textView.setPadding(0, 0, 0, 12);
                                    textView.setText((i + 1) + "." + textArray[i]);
                                    textView.setTextColor(mContext.getResources().getColor(R.color.black));
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                    textGroup.addView(textView);
                                }
                            }

                            final AlertDialog alertDialog = builder.show();

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                }
                            });

                            update.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The language is read again at click time, so it can differ
                                    // from the one used to choose the profile if the locale
                                    // changed in between.
                                    if ("en".equals(Locale.getDefault().getLanguage())) {
                                        alertDialog.cancel();
                                        jumpToPlayStore();
                                    } else {
                                        // The dialog stays open here because startUpdate reuses
                                        // its views to show download progress.
                                        startUpdate(dialogView, textGroup, alertDialog);
                                    }
                                }
                            });

                        } else if (showHint) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The intent names the Play Store package explicitly. Without that app the intent cannot
     * resolve, and a toast is shown instead of opening anything else.
     */
    private void jumpToPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String info = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();

        Uri data = Uri.parse(info);
        intent.setData(data);

        String market = "com.android.vending";
        intent.setPackage(market);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, mContext.getString(R.string.have_not_google_play), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads the profile as key=value lines and keeps only the text between the first and second
     * '=' of each line. A version line above the installed version code sets the result to true,
     * and reading goes on. A version line at or below it stops reading and keeps the result
     * reached so far. For installed code 12, "version=13" gives true and "version=12" gives false.
     * Any exception, such as a line without '=' or a non-numeric version, ends parsing with the
     * value reached so far.
     */
    private boolean haveNewVersion(File file) {
        boolean haveNew = false;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String info;
            while ((info = br.readLine()) != null) {

                if (info.startsWith("version")) {
                    Log.i(TAG, "version: " + info);
                    String substring = info.split("=")[1].trim();
                    // 当前版本不低于服务器版本时停止读取
                    if (AppUtils.packageCode(mContext) >= Integer.parseInt(substring)) {
                        break;
                    }
                    haveNew = true;

                } else if (info.startsWith("content")) {
                    Log.i(TAG, "content: " + info);
                    String substring = info.split("=")[1].trim();
                    // Notes are separated by '-', so "content=Fix-Speed" yields two notes.
                    textArray = substring.split("-");
                } else if (info.startsWith("apkUrl")) {
                    String[] split = info.split("=");
                    apkUrl = split[1].trim();
                } else {
                    // A line that matches no key is only logged, and parsing continues with the
                    // next line.
                    Log.e(TAG, "获取版本信息出现了问题：" + info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return haveNew;
    }

    /**
     * Turns the update dialog into a progress view and starts the download. The dialog is made
     * non-cancelable, so the only way out is the cancel-update button, which closes it and stops
     * all OkGo requests. The retry button resets the title, its colour and the progress to 0/100,
     * then calls downloadApp again.
     */
    private void startUpdate(final View view, final LinearLayout textGroup, final AlertDialog alertDialog) {

        final TextView title = view.findViewById(R.id.dialog_title);

        final TextView progress = view.findViewById(R.id.tv_progress);
        final TextView reDownload = view.findViewById(R.id.tv_re_download);
        View buttonLayout = view.findViewById(R.id.ll_select_button);
        View progressBarLayout = view.findViewById(R.id.ll_progress);

        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);

        // Clearing the minimum height lets the notes area take only the space its text needs once
        // the buttons are hidden.
        textGroup.setMinimumHeight(0);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        buttonLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);

        title.setText(mContext.getResources().getText(R.string.updating));

        //下载APP
        downloadApp(alertDialog, title, progress, reDownload, progressBar);

        TextView cancelUpdate = view.findViewById(R.id.tv_cancel_update);

        cancelUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                OkGo.getInstance().cancelAll();
            }
        });

        reDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reDownload.setVisibility(View.GONE);
                title.setText(mContext.getResources().getText(R.string.updating));
                title.setTextColor(mContext.getResources().getColor(R.color.black));

                progressBar.setProgress(0);

                progress.setText("0/100");

                //下载APP
                downloadApp(alertDialog, title, progress, reDownload, progressBar);
            }
        });
    }

    /**
     * Fetches the APK from apkUrl. The progress fraction, from 0.0 to 1.0, is scaled and
     * truncated, so 0.456 becomes 45 and shows "45/100". On error the dialog shows the error title
     * in red and the retry button, but only while the dialog is still showing, so a download
     * stopped by the cancel button changes nothing on screen.
     */
    private void downloadApp(final AlertDialog alertDialog, final TextView title, final TextView progress, final TextView reDownload, final ProgressBar progressBar) {
        OkGo.<File>get(apkUrl)
                .tag(this)
                .execute(new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        alertDialog.cancel();
                        Log.i(TAG, "onSuccess: 下载完成");
                        AppUtils.installApp(response.body(), mContext);
                    }

                    @Override
                    public void downloadProgress(Progress currentProgress) {

                        Log.i(TAG, "downloadProgress: " + currentProgress.fraction);
                        int p = (int) (currentProgress.fraction * 100.0f);
                        progressBar.setProgress(p);
                        progress.setText(p + "/100");

                    }

                    @Override
                    public void onError(Response<File> response) {
                        response.getException().printStackTrace();
                        if (alertDialog.isShowing()) {
                            Log.i(TAG, "onError: 下载异常");
                            title.setText(mContext.getResources().getText(R.string.error));
                            title.setTextColor(mContext.getResources().getColor(R.color.color_red_note));
                            reDownload.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


}
