/*
 * Static helpers that read the display metrics afresh on each call, so the results follow the
 * density and size of the Context's current configuration.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算，均取自 display metrics。
 */
public class AppUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
        // 3, 10.4 dp is 31.2 + 0.5, giving 31 px, and 10.5 dp gives 32 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getPhoneWidthPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
