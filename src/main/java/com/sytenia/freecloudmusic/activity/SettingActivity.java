/*
 * Shows the settings screen, where each change is saved the moment a box is toggled, with no save
 * step. Each checkbox is given its stored state before its listener is attached, so that first
 * setChecked writes nothing back. The smart-lock flag goes through GlobleUtils, the clock format
 * through ConfigUtils under "time_ampm". The help row opens HelpActivity, and the back arrow only
 * finishes this activity.
 */
package com.sytenia.freecloudmusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.GlobleUtils;

/**
 * Settings: the lock-screen player, the 24-hour clock on it, and the help page.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ImageView setting_back = (ImageView) findViewById(R.id.setting_back);
        setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CheckBox switch_lock = (CheckBox) findViewById(R.id.switch_lock);
        // This runs before the listener is set, so setting the initial state does not trigger
        // setSmartLockEnable.
        switch_lock.setChecked(GlobleUtils.isSmartLockEnable(this));
        switch_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobleUtils.setSmartLockEnable(SettingActivity.this, isChecked);
            }
        });

        // The lock screen reads "24" as the 24-hour clock and anything else as the 12-hour one.
        CheckBox switch_24h = (CheckBox) findViewById(R.id.switch_24h);
        // Only the exact value "24" checks the box; "12" or any other stored value leaves it
        // unchecked.
        switch_24h.setChecked(ConfigUtils.getString(this, "time_ampm").equals("24"));
        switch_24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Always stores one of the two values, so after the first toggle the key holds
                // "24" or "12".
                ConfigUtils.setString(SettingActivity.this, "time_ampm", isChecked ? "24" : "12");
            }
        });

        LinearLayout setting_help = (LinearLayout) findViewById(R.id.setting_help);
        setting_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, HelpActivity.class));
            }
        });
    }
}
