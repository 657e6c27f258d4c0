/*
 * Shows the app's help screen. Its back control closes it; when the screen was opened with the
 * "from_lock" extra set, the back control first starts MainActivity. onResume and onPause report
 * the screen's visibility to the Umeng MobclickAgent analytics session.
 */
package com.sytenia.freecloudmusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;
import com.umeng.analytics.MobclickAgent;

/**
 * It is the tutorial for using the APP
 */
public class HelpActivity extends Activity {

    private TextView tv_back;
    private boolean from_lock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        tv_back = (TextView)findViewById(R.id.tv_back);
        // The extra defaults to false when absent, so a plain launch only finishes on back.
        from_lock = getIntent().getBooleanExtra("from_lock",false);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(from_lock){
                    Intent intent = new Intent(HelpActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with MobclickAgent.onPause in onPause, so each visible stretch of
        // the screen is reported as opened and then closed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
