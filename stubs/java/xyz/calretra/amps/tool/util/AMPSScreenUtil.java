/*
 * Stand-in for the screen helper of the ad SDK (xyz.calretra.amps): the screen size in pixels,
 * from the activity's display metrics.
 */
package xyz.calretra.amps.tool.util;

import android.app.Activity;

public class AMPSScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
