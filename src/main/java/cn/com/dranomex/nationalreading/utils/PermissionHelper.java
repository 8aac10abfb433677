/*
 * Requests runtime permissions for one activity and reports the outcome to a PermissionListener.
 * requestPermissions skips the system prompt when everything is already granted. Otherwise it asks
 * only for the missing permissions, first showing a rationale dialog if any of them calls for one.
 * The activity must forward its onRequestPermissionsResult here, where results for this helper's
 * request code are reported as granted or denied.
 */
package cn.com.dranomex.nationalreading.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 100;
    private final Activity activity;
    /**
     * Set on each request and replaced by the next, so only the latest listener hears a result; it
     * must be set before a result arrives.
     */
    private PermissionListener listener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String rationale, PermissionListener listener, String... permissions) {
        this.listener = listener;
        final List<String> denied = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                // One missing permission that needs a rationale is enough to show the dialog for
                // the whole request.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            listener.doAfterGrand(permissions);
            return;
        }
        final String[] request = denied.toArray(new String[denied.size()]);
        if (showRationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog has only a confirm button, and the system request happens
                            // only when that button is tapped.
                            ActivityCompat.requestPermissions(activity, request, REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, request, REQUEST_CODE);
        }
    }

    /**
     * 由Activity的onRequestPermissionsResult转来，把申请结果交给监听
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Empty grantResults, as when the request is interrupted, counts as denial and reports an
        // empty array. With [CAMERA, RECORD_AUDIO] and results [granted, denied], doAfterDenied
        // receives RECORD_AUDIO.
        if (grantResults.length > 0 && denied.isEmpty()) {
            listener.doAfterGrand(permissions);
        } else {
            listener.doAfterDenied(denied.toArray(new String[denied.size()]));
        }
    }

    public interface PermissionListener {
        void doAfterGrand(String... permission);

        void doAfterDenied(String... permission);
    }
}
