/*
 * Shows the installed version name and a logo tinted with the theme color, and lets the user ask
 * for an update check. onCreate builds one UpdateDialog, which every press of the check button
 * reuses. onDestroy releases that dialog.
 */
package com.pridelin.emoticons.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.CustomToolbarActivity;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.update.UpdateDialog;

/**
 * 关于界面
 */
public class AboutActivity extends CustomToolbarActivity implements View.OnClickListener {

    private UpdateDialog updateChecker;

    private TextView versionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        // Only the check button registers this listener, so every click here asks the shared
        // UpdateDialog to check, passing true each time.
        updateChecker.checkUpdate(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleRes(R.string.about_title);

        versionView = (TextView) findViewById(R.id.tv_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int themeColor = AppSettings.getInstance(getApplicationContext()).getThemeColor();
        ImageView logoView = (ImageView) findViewById(R.id.iv_icons);
        // The cast requires the logo's background to be a GradientDrawable; setColor then fills it
        // with the color stored in AppSettings.
        GradientDrawable gradientDrawable = (GradientDrawable) logoView.getBackground();
        gradientDrawable.setColor(themeColor);

        updateChecker = new UpdateDialog(this);

        findViewById(R.id.btn_check).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Safe ordering relies on onCreate having built updateChecker before the activity can be
        // destroyed.
        updateChecker.destroy();
    }

}
