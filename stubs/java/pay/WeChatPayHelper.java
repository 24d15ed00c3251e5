/*
 * Stand-in for the WeChat pay SDK (com.tencent.mm.opensdk) and its pay-result callback screen:
 * no WeChat app or payment service can be reached here, so pay() never pays. It records the
 * result code that the WeChat callback would have stored ("-1", payment failed), and the screens
 * read it back in onResume through BaseActivity.getPayResult(). Only a test may make the next
 * payment succeed, through setResultForTest; the app never calls it.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.ui.BaseActivity;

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
     * Records the pay result for activity's next onResume: "-1" (not paid), or the code a test set.
     */
    public static void pay(Activity activity, String partnerId, String prepayId, String nonceStr,
                           String timeStamp, String sign, String packageValue) {
        String result = nextResult;
        nextResult = NOT_PAID;
        Log.i("WeChatPayHelper", "stand-in pay of prepayId " + prepayId + " -> " + result);
        activity.getSharedPreferences("bang", Context.MODE_MULTI_PROCESS).edit()
                .putString(BaseActivity.PAY_RESULT_KEY, result).commit();
    }

    /**
     * For tests only: the result code the next pay() records ("0" paid, "-1" failed, "-2"
     * cancelled). It applies to one payment; later payments are not paid again.
     */
    public static void setResultForTest(String code) {
        nextResult = code;
    }
}
