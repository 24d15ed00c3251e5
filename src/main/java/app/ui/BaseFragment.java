/*
 * Base fragment that mirrors BaseActivity's helpers for fragments: the same "bang" preferences,
 * user and Android id defaults of "0", and page-view logging. It also offers a login check that
 * opens LoginActivity and cancels requests tagged with getPageName on destroy. onViewCreated
 * forwards to the onViewReady hook, and runOnUi lets worker threads post to the host activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;
import app.util.RequestManager;

import com.calnelio.bangbang.login.LoginActivity;

import org.apache.commons.lang.StringUtils;

public abstract class BaseFragment extends Fragment {

    public void onViewReady() {
    }

    public abstract String getPageName();

    public String getConfig(String key) {
        return getPrefs().getString(key, "");
    }

    public String getConfig(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * This returns true when a user id is stored. Otherwise it starts LoginActivity with the
     * isHomePage flag and returns false, so the caller should stop what needs a login.
     */
    public boolean redirectToLoginIfNeeded(boolean isHomePage) {
        String userId = getCurrentUserId();
        if (StringUtils.isEmpty(userId) || "0".equals(userId)) {
            Intent login = new Intent(this.getContext(), LoginActivity.class);
            login.putExtra("isStratHomePage", isHomePage);
            startActivity(login);
            return false;
        }
        return true;
    }

    public SharedPreferences getPrefs() {
        // This works only while the fragment is attached, since the file is opened through
        // getActivity().
        return getActivity().getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
    }

    public String getAndroidId() {
        return getPrefs().getString("androidId", "0");
    }

    public String getCurrentUserId() {
        return getPrefs().getString("id", "0");
    }

    /**
     * This is an empty hook; nothing in the base calls it.
     */
    public void onResultReceived(String requestTag) {

    }

    public void trackPageView(String requestTag) {
        AppUtils.logUserOperationWithAndroidId(requestTag, getContext(), getPageName(), getCurrentUserId());
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedState) {
        // Subclasses set up views by overriding onViewReady, which runs here once the view exists.
        onViewReady();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void logInfo(String str) {
        Log.i("sjl", str);
    }

    @Override
    public Context getContext() {
        // The context is the host activity, so it is null before attach and after detach.
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests tagged with this fragment's page name are cancelled when it is destroyed.
        RequestManager.getInstance(getContext()).cancelAll(getPageName());
    }

    /**
     * Loads the fragment's data. The base never calls it; a subclass calls it once its views
     * exist.
     */
    public void loadData() {
    }

    /**
     * Posts the action to the UI thread from a worker thread, or drops it once the fragment has
     * left its activity.
     */
    public void runOnUi(Runnable action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }
}
