/*
 * Gates TestActivity's flash behind the camera permission. showFlashWithCheck calls showFlash at
 * once when the permission is held. Otherwise it hands TestActivity a rationale request or asks
 * the system directly under request code 1. The activity must forward its permission results to
 * onRequestPermissionsResult, which matches that code and picks showFlash, showNeverAskForCamera
 * or showDeniedForCamera.
 */
package com.ralretra.phonetest.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TestActivityPermissionsDispatcher {
  private static final int REQUEST_SHOWFLASH = 1;

  private static final String[] PERMISSION_SHOWFLASH = new String[] {"android.permission.CAMERA"};

  private TestActivityPermissionsDispatcher() {
  }

  static void showFlashWithCheck(@NonNull TestActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWFLASH)) {
      target.showFlash();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWFLASH)) {
        target.showRationaleForCamera(new ShowFlashPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWFLASH, REQUEST_SHOWFLASH);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull TestActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWFLASH:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showFlash();
      } else {
        // After a denial, no rationale being due is read as the user having chosen not to be asked
        // again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWFLASH)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
       break;
      default:
      // Results for any other request code are ignored.
      break;
    }
  }

  private static final class ShowFlashPermissionRequest implements PermissionRequest {
    /**
     * The activity is held weakly so a pending rationale does not keep it alive; proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<TestActivity> weakTarget;

    private ShowFlashPermissionRequest(TestActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      TestActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWFLASH, REQUEST_SHOWFLASH);
    }

    @Override
    public void cancel() {
      TestActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForCamera();
    }
  }
}
