/*
 * Downloads an image with HttpURLConnection on a new worker thread and posts the outcome to a
 * BaseCallBack on the main looper. Both public entry points pass straight to download, which
 * connects, checks the status, decodes the body and posts one runnable in each of three cases: a
 * non-200 status, a decoded or undecodable body, or an IOException.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

/**
 * 在子线程（名为 "HttpImage"）下载并解码图片，结果回到主线程：
 * 200 且解码成功走 onSuccess，其他状态走 onError，IOException 走 onFailure。
 */
public class HttpImage {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** http 地址 */
    public void GetImageInputStream(String url, BaseCallBack callBack) {
        download(url, callBack);
    }

    /** https 地址 */
    public void GetImageInputStreams(String url, BaseCallBack callBack) {
        // openConnection returns an HTTPS connection for an https URL, so both entry points can
        // share download.
        download(url, callBack);
    }

    private void download(final String url, final BaseCallBack callBack) {
        // Each call starts its own thread named HttpImage, and UniAppHostExample.settle finds
        // these threads by that name to wait for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 5 s with an IOException, which
                    // ends in onFailure.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    final int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // The reason phrase is read here on the worker thread because the finally
                        // block may disconnect before the posted runnable runs.
                        final String message = connection.getResponseMessage();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onError(code, message);
                            }
                        });
                        return;
                    }
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream gives null for bytes it cannot decode; the stream is closed
                        // before the result is posted.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                callBack.onError(code, "not an image");
                                return;
                            }
                            try {
                                callBack.onSuccess(bitmap);
                            } catch (ParseException e) {
                                // Runnable.run cannot throw checked exceptions, so a
                                // ParseException from onSuccess is only logged.
                                Log.e("HttpImage", "onSuccess", e);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "HttpImage").start();
    }
}
