/*
 * Runs a two-step usage guide. The first press of the finish button swaps the picture, tip text
 * and button over to the paste tip and advances step; the second press closes the activity. The
 * skip view closes it at any step. The saved theme is applied before the view is created, and on
 * Lollipop and later the status bar color and recent-apps entry are set.
 */
package com.pridelin.emoticons.ui;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelin.emoticons.AppSettings;
import com.pridelin.emoticons.R;
import com.pridelin.emoticons.util.DeviceUtil;

/**
 * 软件使用指导
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 1 on the first page; any other value means the last page, where the finish press closes the
     * guide.
     */
    private int step = 1;

    private ImageView tipPicture;

    private TextView tipText;

    private LinearLayout skipView;

    private ImageButton finishButton;

    private TextView finishTipView;

    private void initViews() {
        tipPicture = (ImageView) findViewById(R.id.tip_pic);
        tipText = (TextView) findViewById(R.id.tip);
        skipView = (LinearLayout) findViewById(R.id.skip);
        finishButton = (ImageButton) findViewById(R.id.finish);
        finishTipView = (TextView) findViewById(R.id.finish_tip);
        // setStatusBarColor and TaskDescription exist only from API 21, hence the version checks.
        if (DeviceUtil.isLollipop()) {
            getWindow().setStatusBarColor(Color.parseColor("#669900"));
        }
        if (DeviceUtil.isLollipop()) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notify);
            String title = getString(R.string.app_name);
            int color = AppSettings.getInstance(this).getThemeColor();
            // The recent-apps entry shows the app name, the notification icon and the theme color.
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(title, bm, color);
            setTaskDescription(taskDescription);
        }
    }

    private void bindListeners() {
        skipView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                finish();
                break;
            case R.id.finish:
                if (step == 1) {
                    tipPicture.setImageResource(R.mipmap.pic_paste_tips);
                    tipText.setText(R.string.long_click_paste);
                    finishTipView.setText(R.string.finish);
                    finishButton.setImageResource(R.mipmap.ic_finish_tips);
                    step++;
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate and setContentView, so the inflated views pick
        // up the saved theme.
        setTheme(AppSettings.getInstance(getApplicationContext()).getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // initViews must run first, since bindListeners uses the views it looks up.
        initViews();
        bindListeners();
    }
}
