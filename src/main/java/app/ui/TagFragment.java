/*
 * Minimal fragment whose onViewCreated calls onViewCreatedHook instead of the base onViewReady. It
 * tags its requests with its own class name and cancels them on destroy.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.util.RequestManager;

public class TagFragment extends BaseFragment {

    @Override
    public void onViewCreated(View rootView, Bundle savedState) {
        onViewCreatedHook();
    }

    @Override
    public String getPageName() {
        // Subclasses that do not override this share the TagFragment class name as their request
        // tag.
        return TagFragment.class.getName();
    }

    @Override
    public SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
    }

    protected void onViewCreatedHook() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel here goes through getActivity() instead of the base's getContext(), which
        // also returns the activity.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }
}
