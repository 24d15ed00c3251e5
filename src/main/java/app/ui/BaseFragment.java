package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.util.RequestManager;

import com.calnelio.bang.login.LoginActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * This is called from onViewCreated. The default does nothing.
     */
    public void onViewReady() {
    }

    public abstract String getRequestTag();

    public String getStringPref(String key) {
        return getPrefs().getString(key, "");
    }

    public String getStringPrefWithDefault(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * This returns true when a user id passes the check. Otherwise it opens LoginActivity and
     * returns false.
     */
    public boolean redirectToLoginIfNeeded(boolean isHomePage) {
        String userId = getUserId();
        if (h5.a_2.a(userId)) {
            Intent login = new Intent(this.u(), LoginActivity.class);
            login.putExtra("isStratHomePage", isHomePage);
            startActivity(login);
            return false;
        }
        return true;
    }

    public SharedPreferences getPrefs() {
        // This is the same "bang" file and mode as BaseActivity, so activities and fragments see
        // the same keys.
        return n().getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
    }

    public String getAndroidId() {
        return getPrefs().getString("androidId", "0");
    }

    public String getUserId() {
        // This returns "0", not an empty string, when no id is stored.
        return getPrefs().getString("id", "0");
    }

    public void onResultReceived(String requestTag) {

    }

    public void uploadWithUser(String requestTag) {
        AppUtils.logOperationWithAndroidId(requestTag, u(), getRequestTag(), getUserId());
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedState) {
        // This runs every time the view is created, so it may run again after the view is
        // recreated.
        onViewReady();
    }

    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        super.P0();
    }

    public void logInfo(String str) {
        Log.i("sjl", str);
    }

    @Override
    public Context u() {
        return n();
    }

    @Override
    public void z0() {
        super.z0();
        RequestManager.getInstance(u()).cancelRequests(getRequestTag());
    }
}
