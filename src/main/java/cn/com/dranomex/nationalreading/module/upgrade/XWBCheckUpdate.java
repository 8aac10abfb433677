/*
 * Checks for a newer app version and offers to open its download link. checkVersion sends a GET to
 * ApiAddress.AndroidUpdate through NetManager, and on success parses the reply into VersionInfo.
 * It then compares ver with the installed version code and shows a SweetAlertDialog only when the
 * server's value is higher. Request failures and any exception while parsing or showing the dialog
 * are just logged under the caller's tag.
 */
package cn.com.dranomex.nationalreading.module.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.utils.AppUtils;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import okhttp3.Call;

/**
 * 检查新版本，有新版本时提示下载
 */
public class XWBCheckUpdate {
    /**
     * Used both to show the dialog and to start the link intent, so it needs to be an Activity
     * context.
     */
    private Context context;

    public XWBCheckUpdate(Context context) {
        this.context = context;
    }

    public void checkVersion(final String tag) {
        // The tag passed in is used only to label log lines.
        NetManager.sendGet(ApiAddress.AndroidUpdate, new NetCallBack() {
            @Override
            public void onError(String error, Call call) {
                HLog.e(tag, "error=" + error);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    final VersionInfo.Content info = new Gson().fromJson(response, VersionInfo.class).data;
                    // The test is strictly greater than: with installed code 12, a server ver of
                    // 13 shows the prompt and 12 shows nothing.
                    if (info != null && info.ver > AppUtils.getVersionCode(context)) {
                        // Missing title and button texts fall back to defaults, and desc is shown
                        // as given. When force_upgrade is set the cancel button is hidden.
                        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(info.title != null ? info.title : "发现新版本")
                                .setContentText(info.desc)
                                .setCancelText(info.txtcancel != null ? info.txtcancel : "取消")
                                .setConfirmText(info.txtconfirm != null ? info.txtconfirm : "更新")
                                .showCancelButton(!info.force_upgrade)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Opens info.url with ACTION_VIEW, handing the link to
                                        // whichever app handles it.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                                    }
                                }).show();
                    }
                } catch (Exception e) {
                    // Catches the parse and dialog exceptions so a bad reply only produces a log
                    // line.
                    HLog.e(tag, "error=" + e.getMessage());
                }
            }
        });
    }
}
