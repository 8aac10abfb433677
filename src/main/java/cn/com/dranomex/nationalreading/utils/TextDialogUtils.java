/*
 * Fills an AlertTextDialog with a title and text through one shared instance, and shows it unless
 * it is already added, handing the dialog back so the caller can pass it in again.
 */
package cn.com.dranomex.nationalreading.utils;

import android.app.Activity;

import cn.com.dranomex.nationalreading.ctrlview.customview.AlertTextDialog;

public class TextDialogUtils {
    private static TextDialogUtils instance;

    public static TextDialogUtils getInstance() {
        if (instance == null) {
            instance = new TextDialogUtils();
        }
        return instance;
    }

    public AlertTextDialog showDialog(Activity activity, AlertTextDialog dialog, String title, String content) {
        if (dialog == null) {
            dialog = new AlertTextDialog();
        }
        dialog.setTitleText(title);
        dialog.setContentText(content);
        // A dialog passed back while still added only gets new text, so repeated calls never show
        // a second copy.
        if (!dialog.isAdded()) {
            dialog.show(activity.getFragmentManager(), "alertTextDialog");
        }
        return dialog;
    }
}
