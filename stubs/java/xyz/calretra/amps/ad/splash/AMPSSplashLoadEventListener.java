/*
 * Stand-in for the splash ad listener of the ad SDK (xyz.calretra.amps): the callbacks the app
 * implements. The stand-in ad only ever calls onAmpsAdFailed.
 */
package xyz.calretra.amps.ad.splash;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSSplashLoadEventListener {

    void onAmpsAdLoaded();

    void onAmpsAdShow();

    void onAmpsAdClicked();

    void onAmpsAdDismiss();

    void onAmpsAdFailed(AMPSError error);
}
