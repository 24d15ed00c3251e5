/*
 * Static helpers for the app: string storage in the SharedPreferences file named "bang", feature
 * switches derived from stored "1" flags and the CHANNEL manifest metadata, operation logs sent
 * through ResponseParser to "v3/log/create", and small UI tasks such as dialogs, toasts, clipboard
 * copy, loading toggles and red highlighting of regex matches. Every preference helper opens that
 * same file, so the values saveUserData writes are the ones the switch checks later read.
 * Channel-based checks call equals on getChannelName's result, so they need that metadata entry
 * present.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bang.personal.activity.PHomePageActivity;
import com.calnelio.bangbang.R;

import b4.ApiCallback;
import base.DialogConfirmListener;

import org.apache.commons.lang.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    // 记录用户操作
    public static void logUserOperation(String operationType, Context context, String callHost, String userId, String durTime) {
        // Sends userId, operationType, a fixed appName and duration to the log endpoint on
        // callHost; no result comes back to the caller.
        Map<String, String> takeParam = new HashMap<>();
        takeParam.put("userId", userId);
        takeParam.put("operationType", operationType);
        takeParam.put("appName", "bangbang");
        takeParam.put("duration", durTime);
        ResponseParser.request("v3/log/create", takeParam, new ApiCallback("", context), callHost, context);
    }

    public static void logAppOperation(String operationType, Context context, String callHost) {
        // Same log call as logUserOperation but without user id or duration.
        Map<String, String> takeParam = new HashMap<>();
        takeParam.put("operationType", operationType);
        takeParam.put("appName", "bangbang");
        ResponseParser.request("v3/log/create", takeParam, new ApiCallback("", context), callHost, context);
    }


    public static final String getPreferenceString(String key, Context context) {
        // 读取 SharedPreferences
        SharedPreferences preferences = getPreferences(context);
        // A missing key reads as "", so callers can call equals on the result without a null
        // check.
        return preferences.getString(key, "");
    }

    public static void toggleLoading(LottieAnimationView animationView, boolean flag, LinearLayout linearLayout) {
        // true hides the content and starts the animation; false stops the animation before
        // swapping the content back in.
        if (flag) {
            animationView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            animationView.playAnimation();
        } else {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void openAuthorOnClick(String authorId, Context context, TextView textView) {
        // The listener captures authorId and opens PHomePageActivity with it under the "authorId"
        // extra on each click.
        textView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PHomePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("authorId", authorId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
    }

    public static void showAlertDialog(Context context, String alertText, String title, String buttonText, Boolean isFinish) {
        // isFinish is unboxed when the button is pressed, so it must not be null; the Activity is
        // finished only when context really is one.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(alertText);

        // 设置按钮点击事件
        alertDialogBuilder.setPositiveButton(buttonText, (dialog, which) -> {
            // 点击按钮后关闭 AlertDialog
            dialog.dismiss(); // 关闭 AlertDialog
            if (isFinish && context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();          // 如果需要，也可以 finish Activity
            }
        });

        // 创建和显示 AlertDialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showAlertDialogAndExit(Context context, String alertText, String title, String buttonText, Boolean isExit) {
        // Behaves the same as the five-argument showAlertDialog; isExit only finishes the
        // Activity, like isFinish there.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(alertText);

        // 设置按钮点击事件
        alertDialogBuilder.setPositiveButton(buttonText, (dialog, which) -> {
            dialog.dismiss(); // 关闭 AlertDialog
            if (isExit && context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();          // 如果需要，也可以 finish Activity
            }
        });

        // 创建和显示 AlertDialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showToast(String text, Context context) {
        // StringUtils.isEmpty is true for null and "", so both are logged and no toast is shown.
        if (StringUtils.isEmpty(text)) {
            logInfo(" showTips 参数为空");
            return;
        }
       Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static final void savePreference(String key, String value, Context context) {
        // commit writes synchronously on the calling thread; its success flag is not returned.
        SharedPreferences.Editor editor = getEditor(context);
        // 写入键值对
        editor.putString(key, value);
        // 提交更改
        editor.commit();
    }

    public static void saveStringsFromMap(String[] keys, Map<String, String> temp, Context context) {
        // Keys absent from the map or mapped to null are skipped, leaving any earlier stored
        // value; all writes share one commit.
        SharedPreferences.Editor editor = getEditor(context);
        // 写入键值对
        for (int i = 0; i < keys.length; i++) {
            String value = temp.get(keys[i]);
            if (value != null) {
                editor.putString(keys[i], value);
            }
        }
        // 提交更改
        editor.commit();
    }

    public static void saveObjectsFromMap(String[] keys, Map<String, Object> temp, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        // 写入键值对
        for (int i = 0; i < keys.length; i++) {
            // Values are stored through toString, so Integer 5 becomes "5" and Double 5.0 becomes
            // "5.0".
            Object value = temp.get(keys[i]);
            if (value != null) {
                editor.putString(keys[i], value.toString());
            }
        }
        // 提交更改
        editor.commit();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and formats the gap to now at minute
     * resolution; a parse failure returns a fixed Chinese error string instead of throwing.
     */
    public static String formatRelativeTime(String createTime) {
        AppUtils.logInfo("calculateRelativeTime:" + createTime);
        // 解析时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(createTime);
            // 计算时间戳与当前时间的差值
            long currentTimeMillis = new Date().getTime();
            long timestampMillis = date.getTime();
            // 使用 DateUtils 格式化相对时间
            CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(timestampMillis, currentTimeMillis, DateUtils.MINUTE_IN_MILLIS);
            return relativeTimeSpanString.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return "时间解析错误";
        }
    }

    public static void logInfo(String info) {
        // Logs at info level under the tag "dbg".
        Log.i("dbg", info);

    }

    public static final boolean isCompanyWechatEnabled(Context context) {
        // Only the exact stored string "1" enables it; a missing key reads "" and gives false.
        SharedPreferences preferences = getPreferences(context);
        String isAgree = preferences.getString("companyWechatSwitch", "");
        if (isAgree.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * String.split drops trailing empty parts, so "a,b," gives [a, b] and "" gives [""]; the list
     * from Arrays.asList is fixed-size, so add and remove throw.
     */
    public static List<String> splitToList(String input) {
        // 使用逗号 , 为分隔符进行拆分
        String[] resultArray = input.split(",");
        // 将拆分后的数组转换为 List
        return Arrays.asList(resultArray);
    }

    public static void copyToClipboard(Context context, String text) {
        // The toast reports success only when the clipboard service was found; the clip label is
        // fixed.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Order Number", text);
        String content;
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            content = "已复制:" + text;
        } else {
            content = "复制失败，请重试";
        }
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    // 记录用户操作
    public static void logUserOperationWithAndroidId(String operationType, Context context, String callHost, String userId) {
        // Adds androidId from getAndroidId, which is "" until consent is stored.
        Map<String, String> takeParam = new HashMap<>();
        takeParam.put("userId", userId);
        takeParam.put("operationType", operationType);
        takeParam.put("appName", "bangbang");
        takeParam.put("androidId", AppUtils.getAndroidId(context));
        ResponseParser.request("v3/log/create", takeParam, new ApiCallback("", context), callHost, context);
    }

    public static void setCopyOnClick(Button button, Context context, String text) {
        // Each click copies the same text given here and confirms through showToast.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                AppUtils.showToast("复制成功!" + text, context);
            }
        });

    }

    public static long downloadFile(Context mContext, String url, String fileName) {
        // The file goes to the public Downloads folder under fileName, with a notification that
        // stays after completion; the returned id identifies the download in DownloadManager.
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setDescription("Downloading");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return downloadManager.enqueue(request);
    }

    public static final String getAndroidId(Context context) {
        // Returns "" unless the stored "isAgree" value is exactly "agree"; the first read is
        // cached under "androidId" and later calls use that cache.
        if (!"agree".equals(AppUtils.getPreferenceString("isAgree", context))) {
            return "";
        } else {
            String androidId = AppUtils.getPreferenceString("androidId", context);
            if (StringUtils.isEmpty(androidId)) {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                AppUtils.savePreference("androidId", androidId, context);
            }
            return androidId;
        }
    }

    public static String getChannelName(Context context) {
        // Returns null when the package info or its metadata is missing, or when CHANNEL is not a
        // string, since Bundle.getString gives null for other types.
        String channelName = null;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName()
                        , PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (null != applicationInfo) {
                if (applicationInfo.metaData != null) {
                    channelName = applicationInfo.metaData.getString("CHANNEL");
                }
            }
        }
        return channelName;
    }

    // 获取当前时间减去day的日期
    public static String getDateBeforeDays(int day) {
        // Calendar.add rolls month and year boundaries; a negative day gives a future date.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // 当前日期减去day天
        calendar.add(Calendar.DATE, -day);
        Date previousDay = calendar.getTime();
        // 使用格式化器将日期转换为字符串
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(previousDay);
    }

    public static String getCurrentDate() {
        // Today's date in the default time zone; the zero-padded "yyyy-MM-dd" form sorts as text
        // in date order, which isMember relies on.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // 获取当前日期
        Date previousDay = calendar.getTime();
        // 使用格式化器将日期转换为字符串
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(previousDay);
    }

    public static String formatUserId(String userId){
        // Plain concatenation: "12" gives "800012", and null gives "8000null".
        return "8000"+userId;
    }

    public static final SharedPreferences.Editor getEditor(Context context) {
        // Each call returns a new editor whose changes take effect only after commit or apply.
        SharedPreferences preferences = getPreferences(context);
        return preferences.edit();
    }

    /**
     * Only the "oppo" channel consults "memberProductSwitch": "1" gives true, any other non-empty
     * value false, and empty or missing true; every other channel gets true.
     */
    public static final boolean isMemberProductEnabled(Context context) {
        String newPreferenceName = "bang";
        SharedPreferences newPreferences = context.getSharedPreferences(newPreferenceName, Context.MODE_MULTI_PROCESS);
        //OPPO会员闭关判断
        String channelName = AppUtils.getChannelName(context);
        if (channelName.equals("oppo")) {
            String isAgree1 = newPreferences.getString("memberProductSwitch", "");

            if (StringUtils.isNotEmpty(isAgree1)) {
                if (isAgree1.equals("1")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public static final SharedPreferences getPreferences(Context context) {
        // All preference helpers here read and write this one file.
        String preferenceName = "bang";
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
        return preferences;
    }

    /**
     * Same "1"-only rule as isCompanyWechatEnabled, for any key.
     */
    public static final boolean isPreferenceEnabled(Context context, String key) {
        String newPreferenceName = "bang";
        SharedPreferences newPreferences = context.getSharedPreferences(newPreferenceName, Context.MODE_MULTI_PROCESS);
        String isAgree = newPreferences.getString(key, "");
        if (isAgree.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveUserData(Map<String, Object> responseParam, Context context) {
        // "conf_notice_title" and "conf_notice_describe" appear twice, which just rewrites the
        // same values; "userName" and "username" are separate keys.
        String[] preferenceKeys = {
                "id", "userName", "points", "phone", "school", "education", "email", "prompt", "username",
                "level_instruction",
                "conf_notice_title", "conf_notice_describe",
                "conf_notice_image_url", "conf_notice_click_url",
                "conf_paper_service_describe",
                "conf_price_tips_bachelor", "conf_price_tips_bachelor_adult","conf_price_tips_junior","conf_price_tips_master",
                "conf_price_tips_inservice_master",
                "conf_customization_tips", "conf_customization_banner_describe",
                "conf_customization_banner_title", "conf_recharge_describe",
                "conf_recharge_title",
                "switch_derict_zone", "switch_customized_optimize", "switch_optimize",
                "switch_reduce",
                "adSwitch_bangbang", "switch_customized_optimize_vivo",
                "memberLevelValue", "expiryDate", "memberProductSwitch","reduceSwitchForVIVO","conf_notice_title", "conf_notice_describe","conf_xpaper_home_describe","conf_xpaper_home_title",
        };
        saveObjectsFromMap(preferenceKeys, responseParam, context);
        // Written in its own commit after the user fields.
        savePreference("lastAction", "no logout", context);
    }

    public  static void setAvatar(int permissionLevel, TextView textView, String userName){
        // Shows the first UTF-16 char of userName; an empty or null name leaves the text
        // unchanged.
        textView.setBackgroundResource(R.drawable.corner);
        if(StringUtils.isNotEmpty(userName)){
            textView.setText(userName.substring(0,1));
        }
    }
    public static void highlightMatches(TextView textView, String text, String regex) {
        // Marks every non-overlapping match red; regex is compiled on each call, and an invalid
        // one throws PatternSyntaxException.
        SpannableString spannableString = new SpannableString(text);

        // 编译正则表达式
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        // 查找匹配项并进行高亮
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // 设置匹配项的颜色为红色
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置富文本到 TextView
        textView.setText(spannableString);
    }

    public static void highlightPrice(TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);

        // 编译正则表达式
        Pattern pattern = Pattern.compile("\\d+\\.\\d{2}元/篇");
        Matcher matcher = pattern.matcher(text);

        // 查找匹配项并进行高亮
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // 设置匹配项的颜色为红色
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置富文本到 TextView
        textView.setText(spannableString);
    }

    public static void highlightNumbers(TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);

        // 编译正则表达式
        Pattern pattern = Pattern.compile("\\d+%|\\d+天|\\d+元");
        Matcher matcher = pattern.matcher(text);

        // 查找匹配项并进行高亮
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // 设置匹配项的颜色为红色
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置富文本到 TextView
        textView.setText(spannableString);
    }

    public static boolean isSpecialBrand(Context context) {
        // Exact, case-sensitive match against six channel names; "Vivo" would not count.
        String brand = getChannelName(context);
        if (brand.equals("vivo") || brand.equals("oppo") || brand.equals("xiaomi")|| brand.equals("lenovo") || brand.equals("honor") || brand.equals("huawei")) {
            return true;
        }

        return false;
    }

    public static final boolean isCustomizeOptimizeEnabled(Context context) {
        // 如果相关开关关闭，直接返回
        if (!isPreferenceEnabled(context, "switch_customized_optimize")) {
            return false;
        }
        // 如果是vivo系的，必须要vivo的开关也开启
        if(isVivoDevice(context)) {
            return isPreferenceEnabled(context, "switch_customized_optimize_vivo");
        }
        return true;
    }
    public static final boolean isAdRecommendEnabled(Context context) {
        // Enabled unless the stored value is exactly "close", so a missing key counts as enabled.
        String isAgree = getPreferenceString("AdRecommend", context);
        return !isAgree.equals("close");
    }


    public static boolean isVivoDevice(Context context) {
        // Decided by the CHANNEL metadata, not by the device's real brand.
        String channelName = getChannelName(context);
        return channelName.equals("vivo");
    }


    /**
     * Like the five-argument showAlertDialog; the button also calls listener.onConfirm() before
     * the optional finish.
     */
    public static void showAlertDialog(Context context, String alertText, String title, String buttonText, Boolean isFinish, DialogConfirmListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(alertText);
        alertDialogBuilder.setPositiveButton(buttonText, (dialog, which) -> {
            // Dismisses first, then runs the optional callback; a null listener just skips it.
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
            if (isFinish && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * A member has a stored expiryDate ("yyyy-MM-dd", saved with the user data) that is not past.
     */
    public static boolean isMember(Context context) {
        String expiryDate = getPreferenceString("expiryDate", context);
        // An expiryDate equal to today still counts, since compareTo returns 0.
        return StringUtils.isNotEmpty(expiryDate) && expiryDate.compareTo(getCurrentDate()) >= 0;
    }

    /**
     * On activity's contact screen: the view closeViewId closes the screen, and the ImageView
     * contactImageId shows the contact image at contactImageUrl.
     */
    public static void bindContactViews(int closeViewId, int contactImageId, Activity activity, String contactImageUrl) {
        View closeView = activity.findViewById(closeViewId);
        // A missing close view is skipped without error.
        if (closeView != null) {
            closeView.setOnClickListener(v -> activity.finish());
        }
        View contactView = activity.findViewById(contactImageId);
        // instanceof is false for null, so the image loads only when an ImageView exists under
        // that id.
        if (contactView instanceof ImageView) {
            ImageLoader.load(activity, contactImageUrl, (ImageView) contactView);
        }
    }
}
