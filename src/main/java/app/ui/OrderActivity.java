/*
 * Base for order submission screens, extending BaseActivity. Subclasses assign submitButton and
 * defaultButtonText, send a request with one of the two listeners, and let the listener react. The
 * listener either re-enables the button with its default text and shows an error dialog, or on
 * status "1" closes the screen, through a dialog or by opening OrderSuccessActivity. It also
 * supplies a login check, a major autocomplete list, education levels, version query parameters
 * and loading of the service QR code.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import app.util.AppUtils;
import app.util.RequestManager;
import app.util.ResponseParser;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import com.calnelio.bangbang.base.OrderSuccessActivity;
import com.calnelio.bangbang.login.LoginActivity;
import com.calnelio.bangbang.R;

import org.apache.commons.lang.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class OrderActivity extends BaseActivity {

    /**
     * Entry 0 is the success text and entry 1 is shown on network errors; subclasses may swap the
     * set by overriding getMessages.
     */
    String[] messages = new String[]{"发布成功", "服务繁忙,请稍后重试"};

    protected String[] getMessages() {
        return messages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getSupportActionBar();
        // The theme must provide an action bar here, since its result is used without a null
        // check.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * This value is passed to cancelAll when the screen is destroyed.
     */
    public String getPageName() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void trackPageView(String requestTag) {
        // The activity itself is passed as the context.
        AppUtils.logUserOperationWithAndroidId(requestTag, this, getPageName(), getCurrentUserId());
    }

    // 与父类不同：imageView为空时只记录日志
    private void showBitmapOnUiThread(Bitmap bmp, ImageView imageView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null imageView is only logged, so a missing view does not stop the load.
                if (imageView != null) {
                    imageView.setImageBitmap(bmp);
                    logInfo("展示网络图片方法内部");
                } else {
                    logInfo("展示网络图片方法内部，发现imageView为null");
                }
            }
        });
    }

    /**
     * Same as the base version, but it shows through showBitmapOnUiThread and logs load failures
     * as well as printing them.
     */
    @Override
    public void loadImageFromUrl(final URL url, final ImageView imageView) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = url.openStream()) {
                    final Bitmap bmp = BitmapFactory.decodeStream(in);
                    logInfo("加载网络图片");
                    showBitmapOnUiThread(bmp, imageView);
                    logInfo("展示网络图片完成");
                } catch (IOException e) {
                    e.printStackTrace();
                    logInfo("加载网络图片报错！");
                }
            }
        });
        thread.start();
    }

    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(this).cancelAll(getPageName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This returns false and opens LoginActivity, with the home-page flag false, when the user id
     * is empty or "0".
     */
    public boolean checkLoginOrRedirect() {
        boolean loggedIn = true;
        String userId = getCurrentUserId();
        if (StringUtils.isEmpty(userId) || "0".equals(userId)) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("isStratHomePage", false);
            startActivity(i);
            loggedIn = false;
        }
        return loggedIn;
    }

    public String getDefaultButtonText() {
        return defaultButtonText;
    }

    public String getSuccessMessage() {
        return "发布成功";
    }

    public String getOkButtonLabel() {
        return "好的，我知道了";
    }

    public void setDefaultButtonText(String defaultButtonText) {
        this.defaultButtonText = defaultButtonText;
    }

    /**
     * This is the text restored on submitButton after a failed submission; it stays null unless a
     * subclass sets it.
     */
    public String defaultButtonText;

    /**
     * Parameters are joined with "&", so url must already carry a query string. null is returned
     * when the package info cannot be found.
     */
    public String appendVersionName(String url) {
        String vertionName;
        try {
            //获取包中的信息
            PackageInfo packageInfo = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
            vertionName = packageInfo.versionName;
            String appName = "bangbang";
            url += "&appName=" + appName + "&versionName=" + vertionName;
            return url;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On success this shows a dialog that exits the screen. On failure it re-enables submitButton
     * with its default text so the user can retry.
     */
    public class ReturnResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // 处理错误情况
            AppUtils.showAlertDialog(getContext(), getMessages()[1], "提交失败", "返回", false);
            submitButton.setEnabled(true);
            // Only the network-error path also resets the button background.
            submitButton.setBackgroundColor(getResources().getColor(R.color.withe));
            submitButton.setText(getDefaultButtonText());
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // 处理响应
            Object ss = response.get("status");
            if (ss == null) {
                // Without a status, data must be present, since its text is used both as the
                // message and as the title.
                AppUtils.showAlertDialog(getContext(), response.get("data").toString(), response.get("data").toString(), "返回", false);
                submitButton.setEnabled(true);
                submitButton.setText(getDefaultButtonText());
                return;
            }
            // Only a status whose text is "1" counts as success.
            if ("1".equals(ss.toString())) {
                AppUtils.showAlertDialogAndExit(getContext(), getSuccessMessage(), "提交成功", getOkButtonLabel(), true);
            } else {
                AppUtils.showAlertDialog(getContext(), response.get("data").toString(), "提交失败", "返回", false);
                submitButton.setEnabled(true);
                submitButton.setText(getDefaultButtonText());
            }
        }
    }

    /**
     * Both listeners use this field directly, so it must be assigned before any response arrives.
     */
    public Button submitButton;

    /**
     * On success this opens OrderSuccessActivity with the new order id and finishes this screen.
     * Failures restore submitButton as ReturnResponseListener does.
     */
    public class OrderResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // 处理错误情况
            AppUtils.showAlertDialog(getContext(), getMessages()[1], "提交失败", "返回", false);
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.withe));
            submitButton.setText(getDefaultButtonText());
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // 处理响应
            Object ss = response.get("status");
            logInfo("相应结构" + new Gson().toJson(response));
            if (ss == null) {
                AppUtils.showAlertDialog(getContext(), response.get("data").toString(), response.get("data").toString(), "返回", false);
                submitButton.setEnabled(true);
                submitButton.setText(getDefaultButtonText());
            } else if ("1".equals(ss.toString())) {
                Intent intent = new Intent(getContext(), OrderSuccessActivity.class);

                // The order id is read from the parsed data map. Without an id, the success screen
                // is still opened, just without the "id" extra.
                Map<?, ?> data = ResponseParser.parseMap(response);
                Object orderId = data.get("id");
                if (orderId != null) {
                    // 保存一些数据到这个意图中
                    intent.putExtra("id", orderId.toString());
                }
                startActivity(intent);
                // Finishing keeps Back on the success screen from returning to the submitted form.
                finish();
            } else {
                AppUtils.showAlertDialog(getContext(), response.get("data").toString(), "提交失败", "返回", false);
                submitButton.setEnabled(true);
                submitButton.setText(getDefaultButtonText());
            }
        }
    }


    public void setMajorAdapter(AutoCompleteTextView majorInput) {
        // 定义专业列表
        String[] Majors = new String[]{
                "汉语言文学", "法学", "学前教育", "人力资源", "行政管理", "小学教育", "音乐教育",
                "软件工程", "计算机", "金融工程", "金融学", "国际贸易与经济", "土木工程", "机电一体化",
                "英语", "商务英语", "旅游管理", "空中乘务", "艺术设计", "动漫设计", "服装与服饰设计", "室内艺术设计",
                "心理健康", "心理学", "护理", "物流管理", "通信工程", "MBA", "公共事务管理", "MPA", "MEM", "EMBA",
                "地理", "电子商务", "电子信息", "动物医学", "法律", "工程管理", "工商企业管理", "公共管理", "环境工程",
                "建筑工程", "建筑工程管理", "建筑消防工程", "教育学", "金融学", "经济学", "劳动经济学", "美术", "农业",
                "汽车服务", "市场营销", "数字媒体艺术", "饲料销售", "体育教育", "社会体育管理", "药物制剂", "药物",
                "医学", "制冷与空调技术", "康复治疗", "移动商务"
        };
        // The adapter uses the platform one-line dropdown layout, and AutoCompleteTextView filters
        // this list as the user types.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, Majors);
        // 设置适配器
        majorInput.setAdapter(adapter);
    }

    /**
     * Entry 0 is a prompt, not an education level.
     */
    public static final String[] educationLevels = {
            "请选择", "专科", "本科(成人)", "本科(全日制)", "硕士(全日制)", "MBA(在职)", "博士"
    };

    public void loadServiceQrCode(ImageView qrCode) {
        try {
            // A malformed URL is only printed, and the QR image view stays unchanged.
            URL url = new URL(getWechatUrl());
            logInfo("开始加载客服二维码imageview");
            loadImageFromUrl(url, qrCode);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

}
