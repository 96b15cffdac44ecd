/*
 * Decides how SoundActivity gets microphone access before recording. recordWithCheck calls
 * record() right away if access is held. Otherwise it shows the activity's rationale dialog, or
 * asks the system with request code 0. The system's answer comes back through the activity's
 * onRequestPermissionsResult into this class. That method then records, or shows a denied or
 * never-ask toast.
 */
package com.ralretra.phonetest.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SoundActivityPermissionsDispatcher {
    private static final int REQUEST_RECORD = 0;
    private static final String[] PERMISSION_RECORD = new String[] {"android.permission.RECORD_AUDIO"};

    private SoundActivityPermissionsDispatcher() {
    }

    static void recordWithCheck(@NonNull SoundActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RECORD)) {
            target.record();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECORD)) {
                target.showRationaleForrecord(new RecordPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_RECORD, REQUEST_RECORD);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull SoundActivity target, int requestCode,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD:
            // Records only when every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.record();
            } else {
                // After a denial, no rationale means the system will no longer show the prompt, so
                // the never-ask message is used.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECORD)) {
                    target.showNeverAskForrecord();
                } else {
                    target.showDeniedForrecord();
                }
            }
            break;
            default:
            break;
        }
    }

    private static final class RecordPermissionRequest implements PermissionRequest {
        /**
         * A weak reference stops a pending request from keeping a destroyed activity alive.
         * proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<SoundActivity> weakTarget;

        private RecordPermissionRequest(SoundActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SoundActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_RECORD, REQUEST_RECORD);
        }

        @Override
        public void cancel() {
            SoundActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForrecord();
        }
    }
}
