/*
 * Lazily created singleton that shows an AlertDiaFragment through the activity's fragment manager,
 * creating a fresh one when null is passed. Callers must keep the returned dialog to hide it
 * later; hideDialog ignores null.
 */
package cn.com.dranomex.nationalreading.utils;

import android.app.Activity;

import cn.com.dranomex.nationalreading.ctrlview.customview.AlertDiaFragment;

public class DialogUtils {
    private static DialogUtils instance;

    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    public AlertDiaFragment showDialog(Activity activity, AlertDiaFragment dialog) {
        if (dialog == null) {
            dialog = new AlertDiaFragment();
        }
        dialog.show(activity.getFragmentManager(), "AlertDiaFragment");
        return dialog;
    }

    public void hideDialog(AlertDiaFragment dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
