// Stand-in for the uni-app host's DensityUtils: dp to px from the display metrics.
package io.dcloud.common.util;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
