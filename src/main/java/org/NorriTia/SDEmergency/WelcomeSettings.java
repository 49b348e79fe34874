/*
 * Two-button screen that finishes with a result telling the caller which button was pressed:
 * RESULT_OK for btnSettings and RESULT_CANCELED for btnGoToApp. The back key is swallowed, so
 * pressing a button is the only way out. onCreate also makes sure the two feed tables exist, as
 * Welcome does.
 */
package org.NorriTia.SDEmergency;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.adapter.FeedDatabase;
import app.rss.storage.FeedCache;

public class WelcomeSettings extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View clickedView) {
        // Neither result carries a data Intent, so the result code alone carries the choice.
        // Clicks from any other view id are ignored.
        switch(clickedView.getId()){
            case R.id.btnGoToApp:
                setResult(RESULT_CANCELED, null);
                finish();
            break;
            case R.id.btnSettings:
                setResult(RESULT_OK, null);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_settings);

        Button btnGoToApp = (Button)findViewById(R.id.btnGoToApp);
        Button btnSettings = (Button)findViewById(R.id.btnSettings);
        btnGoToApp.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        FeedDatabase.getInstance(this);
        FeedDatabase.instance.database.execSQL("CREATE TABLE IF NOT EXISTS CoSD_Rss_Feeds (title TEXT NOT NULL, date text, link text, description_feed text, asl text);");
        FeedCache.openDatabase(this);
        FeedCache.instance.database.execSQL("CREATE TABLE IF NOT EXISTS ShakeReady_rss_feeds_2 (msg text NOT NULL);");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to analytics under the launch_settings string, with the class name
        // as the screen class.
        String name = getResources().getString(R.string.launch_settings);
        BaseApplication.instance.analytics.setCurrentScreen(this, name, this.getClass().getSimpleName());
    }
}
