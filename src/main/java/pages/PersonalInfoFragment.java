/*
 * Inflates the personal-info layout and fills its two labels once, when the view is created.
 */
package pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.BaseFragment;

import com.calnelio.bangbang.R;

/**
 * The personal-info tab of HMessageFragment: the logged-in user's name and id, as stored at
 * login or registration.
 */
public class PersonalInfoFragment extends BaseFragment {

    @Override
    public String getPageName() {
        return PersonalInfoFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        TextView userNameView = (TextView) rootView.findViewById(R.id.userName);
        TextView userIdView = (TextView) rootView.findViewById(R.id.userId);
        // Both labels are read when the view is built, so a user stored later shows only after the
        // view is created again; the prefixes always precede whatever value comes back.
        userNameView.setText("用户名：" + getConfig("userName"));
        userIdView.setText("用户ID：" + getCurrentUserId());
        return rootView;
    }
}
