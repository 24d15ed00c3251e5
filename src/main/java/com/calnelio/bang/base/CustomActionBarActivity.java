/*
 * Base activity with helpers that read and write the "bang" shared-preferences file in
 * multi-process mode. Each getter returns a fixed default when its key is absent.
 */
package com.calnelio.bang.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class CustomActionBarActivity extends AppCompatActivity {

    public String getWechatUrl(){
        return getSharedPreferences("bang",Context.MODE_MULTI_PROCESS).getString("wechatUrl","wx_demo_account");
    }

    public String getWechat(){
        return getSharedPreferences("bang",Context.MODE_MULTI_PROCESS).getString("wechat","wx_demo_account");
    }

    /**
     * Both the id and androidId getters fall back to "0" when the value has not been stored.
     */
    public String getUserId_2(){
        return getSharedPreferences().getString("id", "0");
    }

    public String getAndroidId(){
        return getSharedPreferences().getString("androidId","0");
    }

    public void logLocal(String log){
        Log.i("sjl",log);
    }

    public SharedPreferences.Editor getEditor(){
        return getSharedPreferences("bang",Context.MODE_MULTI_PROCESS).edit();
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("bang",Context.MODE_MULTI_PROCESS);
    }
}
