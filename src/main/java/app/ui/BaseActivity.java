/*
 * Base screen built on ConfigActivity that gives every subclass the same plumbing. It sets up an
 * up arrow that finishes the screen and cancels requests tagged with getPageName in onDestroy. It
 * reads and writes the "bang" preferences file, where "id" and "androidId" default to "0". A
 * Volley listener passes only status-"1" responses to onDataReceived, and images are fetched on a
 * worker thread and set on the UI thread. WeChat pay results travel between screens through two
 * preference keys that are read once and then cleared.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.RequestManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.calnelio.bangbang.R;

import org.apache.commons.lang.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Map;

public abstract class BaseActivity extends ConfigActivity {

    @Override
    public void logInfo(String str) {
        // Every log line from screens goes out under the single tag "sjl".
        Log.i("sjl", str);
    }

    /**
     * getLaunchIntentForPackage gives null when the package is absent or has no launcher, and then
     * nothing happens. Otherwise the launcher intent is turned into a VIEW with a fixed callback
     * URI. Any failure is printed and swallowed.
     */
    public void openAppByPackage(String pk) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(pk);
            if (null != intent) {

                // 自定义动作
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("myapp://callback?param1=value1"));
                startActivity(intent);
            }
        } catch (Exception e) {
            // 处理异常
            e.printStackTrace();
        }
    }

    /**
     * An ImageView may only be touched on the UI thread, so the worker in loadImageFromUrl hands
     * the bitmap here. bmp is null when decoding failed.
     */
    private void setBitmapOnUiThread(Bitmap bmp, ImageView imageView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bmp);
                logInfo("展示网络图片方法内部");
            }
        });
    }

    /**
     * One object serves as both the success listener and the error listener. As an inner class it
     * reaches getContext and onDataReceived of the enclosing screen.
     */
    public class VolleyResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // 处理错误情况
            NetworkResponse networkResponse = error.networkResponse;
            // networkResponse is null when no HTTP reply arrived, so a status code is logged only
            // for replies the server actually sent.
            if (networkResponse != null) {
                int statusCode = networkResponse.statusCode;
                Log.e("Volley", "HTTP Status Code: " + statusCode);
            }
            Log.e("Volley", "Error: " + error.toString());
            Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // 处理响应
            if (response.get("status") == null || !"1".equals(response.get("status").toString())) {
                // Status is compared as text: a missing status or any value whose toString is not
                // "1" shows this toast, and onDataReceived is skipped.
                Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            } else {
                onDataReceived(response);
            }
        }
    }

    /**
     * This is a hook that does nothing by default. It is reached only for responses whose status
     * is "1".
     */
    public void onDataReceived(Map<String, Object> response) {
        // 子类可以重写这个方法以处理响应数据
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is null under themes without one. Otherwise the up arrow is shown, and
        // onOptionsItemSelected handles it by finishing.
        ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * This string is the tag that onDestroy passes to cancelAll, so requests must be tagged with
     * the same value to be cancelled with the screen.
     */
    public abstract String getPageName();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; the pending requests for this page are cancelled afterwards.
        RequestManager.getInstance(this).cancelAll(getPageName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and closes this screen instead of navigating
        // to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A missing key reads as an empty string.
     */
    public String getConfig(String key) {
        return getPrefs().getString(key, "");
    }

    public String getConfig(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * The group chat image is loaded through ImageLoader rather than the thread-based
     * loadImageFromUrl.
     */
    public void loadQrCodeInto(ImageView QRCode) {
        ImageLoader.load(getContext(), getGroupChatUrl(), QRCode);
    }

    public abstract Context getContext();

    /**
     * "0" means no Android id has been stored yet.
     */
    public String getAndroidId() {
        return getPrefs().getString("androidId", "0");
    }

    /**
     * "0" doubles as the logged-out marker; checkLoginOrRedirect and redirectToLoginIfNeeded treat
     * it, or an empty value, as not logged in.
     */
    public String getCurrentUserId() {
        return getPrefs().getString("id", "0");
    }

    public void uploadRequest(String requestTag) {
        AppUtils.logAppOperation(requestTag, getContext(), getPageName());
    }

    /**
     * Unlike uploadRequest, this also sends the current user id, which is "0" when logged out.
     */
    public void trackPageView(String requestTag) {
        AppUtils.logUserOperationWithAndroidId(requestTag, getContext(), getPageName(), getCurrentUserId());
    }

    /**
     * Both accessors open the same "bang" file in multi-process mode, so a value committed through
     * this editor is seen by getPrefs.
     */
    public SharedPreferences.Editor getPrefsEditor() {
        return getSharedPreferences("bang", MODE_MULTI_PROCESS).edit();
    }

    public SharedPreferences getPrefs() {
        return getSharedPreferences("bang", MODE_MULTI_PROCESS);
    }

    public void putStringPref(String key, String value) {
        // Null or empty values are skipped, so the stored value is kept; use saveValue to clear a
        // key.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(key, value);
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }

    public void openWebLink(String action) {
        try {
            // With no app able to view the URI, startActivity throws ActivityNotFoundException,
            // and the catch shows a dialog asking the user to install WeChat.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            String message = "请先安装微信APP后再添加论文帮客服：demo_service01";
            AppUtils.showAlertDialog(getContext(), message, "未安装微信应用!", "好的，我知道了", true);
        }
    }

    public String buildShareUrl(String shareUrl) {

        String appName = this.getString(R.string.app_name);
        // isSpecialBrand chooses whether the company name or the developer name is credited in the
        // share link.
        String developerName = this.getString(AppUtils.isSpecialBrand(this)
                ? R.string.company_name
                : R.string.developer_name);

        try {
            // 对 appName和developerName进行URL编码
            appName = java.net.URLEncoder.encode(appName, "UTF-8");
            developerName = java.net.URLEncoder.encode(developerName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The parameters are appended with no separator of their own, so shareUrl must already end
        // in "?" or "&". For example, "…?" becomes "…?appName=X&&developerName=Y".
        shareUrl += String.format("appName=%s&&developerName=%s", appName, developerName);
        return shareUrl;
    }

    /**
     * Each call starts a new thread, because opening a URL stream on the main thread is not
     * allowed. try-with-resources closes the stream. On an IOException only a trace is printed and
     * the ImageView keeps its old image.
     */
    public void loadImageFromUrl(final URL url, final ImageView imageView) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = url.openStream()) {
                    final Bitmap bmp = BitmapFactory.decodeStream(is);
                    logInfo("加载网络图片");
                    setBitmapOnUiThread(bmp, imageView);
                    logInfo("展示网络图片完成");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    /**
     * maxIsDefault and sumbitText are string resource ids. A count of zero disables the button and
     * shows the first text; any other count, negative included, enables it with the second. The
     * text colour is set to white in both cases.
     */
    public void setButtonState(int dataNum, Button submitButton, int maxIsDefault, int sumbitText) {
        if (0 == dataNum) {
            submitButton.setEnabled(false);
            submitButton.setText(maxIsDefault);
        } else {
            submitButton.setEnabled(true);
            submitButton.setText(this.getString(sumbitText));
        }
        submitButton.setTextColor(Color.WHITE);
    }

    /**
     * The preference where the WeChat pay callback stores the result code of the last payment:
     * "0" paid, "-1" failed, "-2" cancelled by the user.
     */
    public static final String PAY_RESULT_KEY = "wxpay_result";

    /**
     * This holds the order id saved by savePayingOrderId, read back through getPayingOrderId.
     */
    private static final String PAYING_ORDER_KEY = "wxpay_paying_orderId";

    /**
     * Unlike putStringPref, this also writes an empty value, which clears the key.
     */
    public void saveValue(String key, String value) {
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The result code of the last WeChat payment, or "" when none is stored. Reading it clears it,
     * so a screen handles each result once.
     */
    public String getPayResult() {
        // The clearing write happens only when a result exists, which avoids a commit on every
        // empty read.
        String result = getConfig(PAY_RESULT_KEY);
        if (StringUtils.isNotEmpty(result)) {
            saveValue(PAY_RESULT_KEY, "");
        }
        return result;
    }

    /**
     * The order whose payment was started last, so a screen resumed after paying can tell whether
     * the stored pay result belongs to its own order.
     */
    public String getPayingOrderId() {
        return getConfig(PAYING_ORDER_KEY);
    }

    /**
     * An empty orderId stores "" and so clears the pending order.
     */
    public void savePayingOrderId(String orderId) {
        saveValue(PAYING_ORDER_KEY, orderId);
    }

    /**
     * The banner image of the notice configured by the server.
     */
    public String getBannerUrl() {
        // AppConfig.bannerUrl1 is returned until the server has stored its own image under this
        // key.
        return getConfig("conf_notice_image_url", AppConfig.bannerUrl1);
    }
}
