package com.ralretra.phonetest.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ralretra.phonetest.BuildConfig;

/**
 * Asks the user to update when the config names a newer version than this build.
 */
public class DialogUpdate {
    private final Activity activity;

    public DialogUpdate(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        if (AdsConfig.getNewestVersionCode() <= BuildConfig.VERSION_CODE) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("A new version of the app is available. Please update.")
                .setPositiveButton("Update", (dialog, which) -> {
                    // The store app first, its web page when no app takes the market link.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
