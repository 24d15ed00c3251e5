/*
 * Shows the about screen. onCreate inflates the layout, binds the views, puts the getWechat()
 * value in the subtitle and on the contact button, and loads the service QR image into the logo
 * view. It wires the privacy and statement buttons to open their screens and shows the installed
 * version name. A page view is recorded on each resume.
 */
package com.calnelio.bangbang.navigation;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.login.PrivacyActivity;
import com.calnelio.bangbang.login.StatementActivity;

import app.util.AppUtils;

import app.ui.OrderActivity;

public class AboutActivity extends OrderActivity {

    ImageView logoImage;
    Button statementButton;
    Button privacyButton;
    Button contactButton;
    TextView versionText;
    TextView subtitleText;

    /**
     * Looks up this app's own PackageInfo with flags 0 and returns its versionName. It throws
     * NameNotFoundException if the lookup fails, and onCreate catches that.
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    @Override
    public String getPageName() {
        return AboutActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_about);


        // The logo field is bound to the view with id qrImage, and loadServiceQrCode fills it from
        // there.
        this.logoImage = (ImageView) findViewById(R.id.qrImage);
        this.statementButton = (Button) findViewById(R.id.statementButton);
        this.versionText = (TextView) findViewById(R.id.versionText);
        this.privacyButton = (Button) findViewById(R.id.privacyButton);
        this.contactButton = (Button) findViewById(R.id.contactButton);
        this.subtitleText = (TextView) findViewById(R.id.subtitleText);

        // The subtitle and the contact button both get the same getWechat() value.
        subtitleText.setText(getWechat());
        AppUtils.setCopyOnClick(this.contactButton, this, getWechat());

        loadServiceQrCode(logoImage);

        // Each button starts its screen with a plain explicit Intent and leaves this activity on
        // the back stack.
        this.privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AboutActivity.this, PrivacyActivity.class);
                AboutActivity.this.startActivity(i);
            }
        });
        this.statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AboutActivity.this, StatementActivity.class);
                AboutActivity.this.startActivity(i);
            }
        });

        // Any exception from the version lookup is only logged, and versionText keeps whatever
        // text the layout gave it.
        try {
            this.versionText.setText(this.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked in onResume rather than onCreate, so coming back to this screen counts as
        // another page view.
        this.trackPageView("pv_ps_我的_关于");

    }
}
