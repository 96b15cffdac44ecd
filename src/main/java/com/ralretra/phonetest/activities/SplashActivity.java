/*
 * Shows the splash screen, then moves on to MainActivity. First it waits for the ads configuration
 * to sync, starting an interstitial load if none is ready. It then waits a delay: 1 s, or 4 s when
 * it had to start the load. If the screen is still in the foreground, it shows the interstitial
 * and moves on when that is dismissed. Otherwise it goes straight on.
 */
package com.ralretra.phonetest.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretra.phonetest.App;
import com.ralretra.phonetest.R;
import com.ralretra.phonetest.ads.AdsConfigLoader;
import com.ralretra.phonetest.ads.MyAds;

public class SplashActivity extends AppCompatActivity {

    private boolean isRunning;
    private int delay = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_spash);

        App.getApp().sendTrackerScreen(getClass().getSimpleName());

        AdsConfigLoader.get().synWithCallback((token, exception) -> {
           if(!MyAds.isInterLoaded()){
               MyAds.initInterAds(this);
               // The longer wait gives the newly started interstitial load time to finish before
               // it is shown.
               delay = 4000;
           }

           new Handler().postDelayed(() -> {
               // isRunning is set in onResume and cleared in onPause, so the ad is shown only
               // while this screen is in front.
               if(isRunning){
                   MyAds.showInterFullNow(this, (dialog, which) -> {
                       intent();
                   });
               }else {
                   intent();
               }
           }, delay);

        });
    }

    private void intent(){
        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task comes to the top
        // instead of a second one stacking up. finish() then removes the splash from the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }
}
