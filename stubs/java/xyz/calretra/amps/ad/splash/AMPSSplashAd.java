/*
 * Stand-in for the AMPS splash ad of the ad SDK (xyz.calretra.amps): no ad service can be reached
 * here, so every load reports "no ad" through the listener's failure callback, on the main thread
 * after loadAd returns, as a network answer would come. It never loads, shows or dismisses an ad.
 */
package xyz.calretra.amps.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSSplashAd {

    /** The error code of an answer without an ad. */
    private static final int NO_AD = 204;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AMPSSplashLoadEventListener listener;
    private final Runnable reportNoAd = new Runnable() {
        @Override
        public void run() {
            listener.onAmpsAdFailed(new AMPSError(NO_AD, "no ad"));
        }
    };

    public AMPSSplashAd(Activity activity, AMPSRequestParameters parameters, AMPSSplashLoadEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(reportNoAd);
    }

    /** Never reached: no ad is ever loaded. */
    public void show(ViewGroup container) {
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        handler.removeCallbacks(reportNoAd);
    }
}
