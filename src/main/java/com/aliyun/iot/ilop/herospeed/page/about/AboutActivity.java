/*
 * Shows the About screen: a title bar whose left button closes the activity and whose right image
 * is hidden, the app name, and the installed version name formatted into the about_version string.
 */
package com.aliyun.iot.ilop.herospeed.page.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TitleView title = findViewById(R.id.about_title);
        title.setTitle(R.string.a_about);
        title.setLeftButtonOnClickListener(v -> finish());
        title.setRightImgVisibility(View.GONE);
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        String version;
        try {
            // Reads this package's own versionName. Flag 0 asks for no extra package details.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, empty text fills the version slot so the label still
            // shows.
            version = "";
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}
