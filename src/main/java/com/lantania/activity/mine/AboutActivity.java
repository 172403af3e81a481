/*
 * Shows the about screen: four labels get title styling, and a text view is filled with the
 * installed version name.
 */
package com.lantania.activity.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.utils.ResourcesUtils;
import com.lantania.utils.SkinBuilder;

public class AboutActivity extends BaseActivity {

    private TextView tv_versions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        showHeader();
        setTitle(getString(R.string.about));

        tv_versions = (TextView) findViewById(R.id.tv_versions);

        // The ids are looked up by name, about_tv0 to about_tv3, so the layout must define all
        // four.
        for (int i = 0; i < 4; i++) {
            SkinBuilder.setTitle(
                    (TextView) findViewById(
                            ResourcesUtils.getResourceId(this, "about_tv" + i, "id", getPackageName())
                    )
            );
        }

        PackageManager pm = getPackageManager();
        try {
            // Flag 0 asks for no extra data, since versionName is all that is needed. On
            // NameNotFoundException the label keeps its layout text.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String versionName = pi.versionName;
            tv_versions.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
