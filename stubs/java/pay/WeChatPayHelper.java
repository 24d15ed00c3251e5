/*
 * Stand-in for the WeChat pay SDK (com.tencent.mm.opensdk) and the WeChat app behind it:
 * no WeChat app or payment service can be reached here, so pay() never pays. It hands the result
 * code "-1" (payment failed) to the app's callback screen com.calnelio.bangbang.wxapi.
 * WXPayEntryActivity, which stores it, and the paying screen reads it back in onResume through
 * BaseActivity.getPayResult(). Only a test may make the next payment succeed, through
 * setResultForTest; the app never calls it.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calnelio.bangbang.wxapi.WXPayEntryActivity;

public class WeChatPayHelper {

    private static final String NOT_PAID = "-1";

    private static String nextResult = NOT_PAID;

    /**
     * The real SDK registers the app id here; the stand-in has nothing to register.
     */
    public static void init(Context context) {
        Log.i("WeChatPayHelper", "stand-in: WeChat pay is not available");
    }

    /**
     * Opens the pay-result callback screen with "-1" (not paid), or the code a test set; the
     * callback stores it for activity's next onResume.
     */
    public static void pay(Activity activity, String partnerId, String prepayId, String nonceStr,
                           String timeStamp, String sign, String packageValue) {
        String result = nextResult;
        nextResult = NOT_PAID;
        Log.i("WeChatPayHelper", "stand-in pay of prepayId " + prepayId + " -> " + result);
        // As WeChat does after a payment: the app's callback screen gets the result, stores it
        // and closes, and activity comes back to the front.
        activity.startActivity(new Intent(activity, WXPayEntryActivity.class)
                .putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, result));
    }

    /**
     * For tests only: the result code the next pay() hands over ("0" paid, "-1" failed, "-2"
     * cancelled). It applies to one payment; later payments are not paid again.
     */
    public static void setResultForTest(String code) {
        nextResult = code;
    }
}
