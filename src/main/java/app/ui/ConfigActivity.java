/*
 * Reads string settings from the shared-preferences file "bang" and writes messages to the Android
 * log under a single tag. Each getter opens the file again and returns a fixed default string when
 * its key is absent.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class ConfigActivity extends AppCompatActivity {
    public ConfigActivity() {
    }

    public String getWechat() {
        SharedPreferences preferences = this.getSharedPreferences("bang", 4);
        return preferences.getString("wechat", "demo_wechat_id");
    }

    /**
     * Falls back to the same default as getWechat, so an unset URL reads the same as an unset id.
     */
    public String getWechatUrl() {
        SharedPreferences preferences = this.getSharedPreferences("bang", 4);
        return preferences.getString("wechatUrl", "demo_wechat_id");
    }

    public String getGroupChatUrl() {
        SharedPreferences preferences = this.getSharedPreferences("bang", 4);
        return preferences.getString("groupChatUrl", "http://www.assets.example/icon/group.jpg");
    }

    public String getPayUrl() {
        SharedPreferences preferences = this.getSharedPreferences("bang", 4);
        return preferences.getString("payUrl", "http://www.assets.example/base/alipay.jpg");
    }

    public void logInfo(String info) {
        Log.i("sjl", info);
    }
}
