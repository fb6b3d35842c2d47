// Stand-in for the OkGo HTTP library (not served by Maven Central): saves the response body to a file
// (the app's external Download folder, else its cache folder), named after the last URL path segment.
package com.lzy.okgo.callback;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {

    public FileCallback() {
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    /** Called on the main thread as bytes arrive. */
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        File file = new File(folder(), fileName(response));
        ResponseBody body = response.body();
        long total = body.contentLength();
        Handler handler = new Handler(Looper.getMainLooper());
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(handler, (float) done / total);
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void postProgress(Handler handler, float fraction) {
        final Progress progress = new Progress();
        progress.fraction = Math.min(1f, fraction);
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }

    /**
     * OkGo's own FileCallback without arguments saves to a download folder on shared external
     * storage. This stub uses the app's external Download folder, or its cache folder when that is
     * missing, and throws an IOException if OkGo.init was not called.
     */
    private static File folder() throws IOException {
        Application app = OkGo.getInstance().getContext();
        if (app == null) {
            throw new IOException("OkGo.getInstance().init(Application) was not called");
        }
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = app.getCacheDir();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    /** Last path segment of the URL first asked for (before any redirect), or "download". */
    private static String fileName(okhttp3.Response response) {
        okhttp3.Response first = response;
        while (first.priorResponse() != null) {
            first = first.priorResponse();
        }
        List<String> segments = first.request().url().pathSegments();
        String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return name.length() == 0 ? "download" : name;
    }
}
