/*
 * Callers get one of three outcomes: onError covers both a non-200 status and a 200 body that is
 * not an image.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import android.graphics.Bitmap;

import java.io.IOException;
import java.text.ParseException;

/**
 * HttpImage 的结果回调，在主线程调用。
 */
public interface BaseCallBack {

    void onSuccess(Bitmap mBitmap) throws ParseException;

    void onError(int code, String result);

    void onFailure(IOException e);
}
