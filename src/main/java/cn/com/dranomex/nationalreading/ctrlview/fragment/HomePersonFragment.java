/*
 * Backs the signed-in user's profile page. It shows the nickname, ID, avatar, task counts, the
 * number of answers not yet uploaded and the app version, and it wires the page's rows to logout,
 * database backup, cache clearing, log upload, agreement pages and the update check. onCreateView
 * binds the views, registers with EventBus and fills in the user data before initEvent attaches
 * the listeners, and onResume reloads the task statistics each time the page returns. A new avatar
 * passes from onActivityResult through setImageToView, uploadPic and upDateImg; each network step
 * starts the next, and the last two share the uploadDialog field to show progress. Cache clearing
 * runs in ClearCacheAsyncTask, which writes its progress into the shared clearDialog field.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.ctrlview.activity.LoginActivity;
import cn.com.dranomex.nationalreading.ctrlview.activity.WebViewActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.AlertTextDialog;
import cn.com.dranomex.nationalreading.entity.bean.UpgradeBean;
import cn.com.dranomex.nationalreading.entity.eventclass.UpdateUserInfoEvent;
import cn.com.dranomex.nationalreading.entity.webclass.DataResult;
import cn.com.dranomex.nationalreading.entity.webclass.LsObject;
import cn.com.dranomex.nationalreading.entity.webclass.UserBean;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.module.upgrade.XWBCheckUpdate;
import cn.com.dranomex.nationalreading.utils.AppUtils;
import cn.com.dranomex.nationalreading.utils.FileLog;
import cn.com.dranomex.nationalreading.utils.FilePathTool;
import cn.com.dranomex.nationalreading.utils.GlideCircleTransform;
import cn.com.dranomex.nationalreading.utils.GlideRoundTransform;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.ImgUtils;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The view fields are assigned only by initView, so initEvent and setUserInfo must run after it or
 * they dereference null views.
 */
public class HomePersonFragment extends BaseFragment {

    private TextView tvNickname;
    private TextView tvTaskToady;
    private TextView tvTaskWeek;
    private TextView tvTaskMonth;
    private LinearLayout tvCleatCache;
    private LinearLayout tvBackDb;
    private LinearLayout yhxy;
    private LinearLayout ysxy;
    private LinearLayout appUploadLog;

    private View rootView;
    private ImageView iv_avatak;
    /**
     * Created anew on each cache-clear tap and then read by ClearCacheAsyncTask's progress and
     * completion callbacks, so the task relies on it being set before execute is called.
     */
    private SweetAlertDialog clearDialog;
    private TextView tv11;
    private TextView user_id;
    private LinearLayout tcdl;
    private AnswerDao answerDao;
    /**
     * Created in initEvent and reused by onResume; until initEvent has run, onResume skips the
     * pending-count refresh.
     */
    AnswerDao answerDao1;


    /**
     * Request codes that onActivityResult switches on; showFileChooser starts its chooser with
     * FILECHOOSER_RESULTCODE.
     */
    protected final static int CHOOSE_PICTURE = 0;
    protected final static int  TAKE_PICTURE = 1;
    /**
     * Output target for the camera capture, set by showFileChooser and read back for TAKE_PICTURE
     * and by setImageToView; being static, it is shared by every instance of this fragment.
     */
    protected static Uri tempUri;
    private static final int CROP_SMALL_PICTURE = 2;
    private String mCameraFilePath;
    public final static int FILECHOOSER_RESULTCODE = 9;
    private LinearLayout checkUpdateBtn;
    private TextView versionName;
    /**
     * Avatar URL last displayed, kept in step with the image by setUserInfo and upDateImg.
     */
    private String url="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound first, EventBus registration is paired with the
        // unregister in onDestroy, and setUserInfo fills the bound views before initEvent adds the
        // listeners.
        rootView = inflater.inflate(R.layout.fragment_person2, container, false);
        initView();
        EventBus.getDefault().register(this);
        UserBean loginUser = SvaApplication.getInstance().getLoginUser();
        setUserInfo(loginUser);
        initEvent();
        return rootView;
    }

    private void initEvent() {
        answerDao1 = new AnswerDao(getActivity());
        // A null result from findAllUnUpload is shown as zero pending answers; otherwise the size
        // of the list is shown.
        if (answerDao1.findAllUnUpload()!=null){
            int localNum=answerDao1.findAllUnUpload().size();
            tv11.setText(localNum+"");
        }else {
            tv11.setText("0");
        }

        // Logout confirmation. Only the second button ends the session: it stores an empty
        // UserBean, clears the stored sn and opens LoginActivity. The first button only closes the
        // dialog.
        tcdl.setOnClickListener(view -> {
            final AlertTextDialog alertTextDialog = new AlertTextDialog();
            alertTextDialog.setTitleText("警告");
            alertTextDialog.setContentText("是否退出程序？");
            alertTextDialog.show(getActivity().getFragmentManager(), "123");
            alertTextDialog.setOnAlertTextListener(new AlertTextDialog.AlertTextListener() {
                @Override
                public void onAlertTextComplete1() {
                    alertTextDialog.dismiss();
                }

                @Override
                public void onAlertTextComplete2() {
                    alertTextDialog.dismiss();
                    SvaApplication.getInstance().setLoginUser(new UserBean());
                    SvaApplication.getInstance().clearSn();
                    final Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        });
        tvBackDb.setOnClickListener(view -> {
            // copyDataBase runs on the click thread, and the toast reports its boolean result.
            NewToast.makeText(getActivity(), copyDataBase() ? "备份成功" : "备份失败");
        });

        // Clearing is refused while any answer is still unsent, because ClearCacheAsyncTask
        // deletes every stored answer.
        tvCleatCache.setOnClickListener(view -> {
            answerDao = new AnswerDao(getActivity());
            int size = answerDao.findAllUnUpload().size();
            if (size >0){
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("提示")
                        .setContentText("您还有未上传的离线数据，无法清空缓存")
                        .setConfirmText("确定")
                        .show();
            }else {
                // The "yes" label sits on the cancel button, so the cancel listener starts the
                // clearing, while the confirm button, labelled "no", only dismisses the dialog.
                clearDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("请是否确定清空缓存")
                        .setContentText("清空缓存的同时，将会清空掉所有的离线数据")
                        .setCancelText("是")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Before the task starts, the dialog's content text and cancel
                                // button are hidden and back-press cancel is turned off, so the
                                // user can't close it mid-clear. It then becomes a progress dialog
                                // whose text the task updates.
                                clearDialog.setTitleText("开始清理").showContentText(false).showCancelButton(false).setCancelable(false);
                                ClearCacheAsyncTask clearCacheAsyncTask = new ClearCacheAsyncTask();
                                clearCacheAsyncTask.execute();
                                clearDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                            }
                        })
                        .setConfirmText("否")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                clearDialog.show();
            }
        });

        iv_avatak.setOnClickListener(view -> {
        });

        yhxy.setOnClickListener(view -> {
            // Each agreement row opens WebViewActivity and passes the page address and title as
            // the "url" and "title" extras.
            final Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url","http://www.readingapp.example/edy/Public/yonghu.html");
            intent.putExtra("title","用户协议");
            startActivity(intent);

        });
        ysxy.setOnClickListener(view -> {
            final Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url","http://www.readingapp.example/edy/Public/yinsi.html");
            intent.putExtra("title","隐私协议");
            startActivity(intent);
        });

        appUploadLog.setOnClickListener(view -> {
            // The cancel button only hides this dialog; the upload keeps going. Each callback
            // checks isShowing first, so a dismissed dialog is left untouched.
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("上传当天日志中").setCancelText("取消");
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("stype", "100");
            params.put("sid", "100");
            // Sends the whole FileLog.logFile with fixed stype and sid values of 100.
            NetManager.sendFile(ApiAddress.upload, params, FileLog.logFile, new NetCallBack() {
                @Override
                public void onError(String error, Call call) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText(error);
                        dialog.setTitleText("上传失败");
                    }
                }
                @Override
                public void onSuccess(String response) {
                    HLog.e("response","response="+response);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.showCancelButton(false);
                        dialog.setConfirmText("确定");
                        dialog.setTitleText("上传成功");
                    }
                }
            });
        });

        checkUpdateBtn.setOnClickListener(view -> {
            // The server's version string is parsed as an integer and compared with the installed
            // versionCode. For example, ver "12" against code 11 hands off to XWBCheckUpdate, and
            // ver "11" or lower shows the up-to-date toast. A null or empty ver shows nothing at
            // all.
            NetManager.sendGet(ApiAddress.AndroidUpdate, new NetCallBack() {
                @Override
                public void onError(String error, Call call) {
                    NewToast.makeText(error);
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson=new Gson();
                    UpgradeBean upgradeBean = gson.fromJson(response, UpgradeBean.class);
                    String ver = upgradeBean.getData().getVer();
                    int finalVersion = AppUtils.getVersionCode(getActivity());
                    if (ver != null && !ver.equals("")) {
                        if (Integer.parseInt(ver) > finalVersion) {
                            new XWBCheckUpdate(getActivity()).checkVersion("mHJCheckUpdate");
                        } else {
                            NewToast.makeText("已是最新版本");
                        }
                    }
                }
            });
        });



    }

    /**
     * Looks up every widget in the inflated rootView, so it must run after the inflate in
     * onCreateView.
     */
    private void initView() {
        tvNickname=(TextView)rootView.findViewById(R.id.nickname);
        tvTaskToady=(TextView)rootView.findViewById(R.id.task_num_today);
        tvTaskWeek=(TextView)rootView.findViewById(R.id.task_num_week);
        tvTaskMonth=(TextView)rootView.findViewById(R.id.task_num_month);
        tv11=rootView.findViewById(R.id.tv11);
        user_id=rootView.findViewById(R.id.user_id);
        tvCleatCache=(LinearLayout)rootView.findViewById(R.id.clearCache);
        yhxy=rootView.findViewById(R.id.yhxy);
        ysxy=rootView.findViewById(R.id.ysxy);
        versionName=rootView.findViewById(R.id.app_version_name);
        tvBackDb=(LinearLayout)rootView.findViewById(R.id.backup_db);
        iv_avatak=rootView.findViewById(R.id.iv_avatak);
        appUploadLog=rootView.findViewById(R.id.app_upload_log);
        checkUpdateBtn=rootView.findViewById(R.id.checkUpdateBtn);
        tcdl=rootView.findViewById(R.id.tcdl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The task counts are fetched again on every resume, so work finished on other screens
        // shows up when the user comes back.
        loadTaskInfo();
        if (answerDao1!=null){
            if (answerDao1.findAllUnUpload()!=null){
                int localNum=answerDao1.findAllUnUpload().size();
                tv11.setText(localNum+"");
            }else {
                tv11.setText("0");
            }
        }
    }

    /**
     * Sends two independent requests, and their callbacks fill different views: the statistics
     * request sets the week and month counts, and the task query sets today's count.
     */
    private void loadTaskInfo() {

        Map<String, String> params = new HashMap<>();
        NetManager.sendPost(ApiAddress.getStatistics, params, new NetCallBack() {
            @Override
            public void onError(String error, Call call) {
                // A failed statistics request resets only the week and month counts; today's count
                // belongs to the second request.
                tvTaskWeek.setText("0");
                tvTaskMonth.setText("0");
            }

            @Override
            public void onSuccess(String response) {
                Gson gson=new Gson();
                DataResult dataResult = gson.fromJson(response, DataResult.class);
                // Concatenating with "" never gives null. A null value becomes the text "null",
                // which the checks below filter out, leaving the view's previous text in place.
                String mcomplete_num=dataResult.getMcomplete_num()+"";
                String mtotal_num=dataResult.getMtotal_num()+"";
                if (mcomplete_num!=null&&!mcomplete_num.equals("")&&!mcomplete_num.equals("null")){
                    tvTaskWeek.setText(mcomplete_num);
                }
                if (mtotal_num!=null&&!mtotal_num.equals("")&&!mtotal_num.equals("null")){
                    tvTaskMonth.setText(mtotal_num);
                }
            }
        });

        Map<String, String> todayTaskParams = new HashMap<>();
        // Asks for a single page of size 1 at index 0 with from_time 3 and status 0. Only the
        // response's total count is displayed, not the returned items.
        todayTaskParams.put("from_time", String.valueOf(3));
        todayTaskParams.put("status", String.valueOf(0));
        todayTaskParams.put("page_size", String.valueOf(1));
        todayTaskParams.put("page_index", String.valueOf(0));
        NetManager.sendPost(ApiAddress.gettasks, todayTaskParams, new NetCallBack() {
            @Override
            public void onError(String error, Call call) {
                tvTaskToady.setText("0");
            }

            @Override
            public void onSuccess(String response) {
                Gson gson=new Gson();
                LsObject lsObject = gson.fromJson(response, LsObject.class);
                String total=lsObject.getTotal()+"";
                tvTaskToady.setText(total);

            }
        });

    }

    /**
     * Returns at once for null. The nickname and ID are always written. The avatar is loaded only
     * when it is non-empty and not the text "null", so a missing avatar keeps the current image
     * and url. Here the avatar uses a rounded-corner transform with 15, while upDateImg uses a
     * circle transform.
     */
    public void setUserInfo(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        tvNickname.setText(userBean.getNickname());
        user_id.setText("用户ID："+userBean.getUid());
        if(userBean!=null && userBean.getAvatar()!=null && !userBean.getAvatar().equals("") && !userBean.getAvatar().equals("null")){

            Glide.with(getActivity()).load(userBean.getAvatar()).transform(new GlideRoundTransform(getActivity(),15)).into(iv_avatak);
            url=userBean.getAvatar();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no UpdateUserInfoEvent reaches a fragment
        // that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so versionName is already bound when the label is set.
        versionName.setText(getVersion());
    }

    //获取版本号
    public String getVersion() {
        String s = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            s = "当前版本：v" + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Does the deletion off the main thread. Each publishProgress string reaches onProgressUpdate
     * on the main thread and replaces clearDialog's content text.
     */
    private class ClearCacheAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            File file = new File(Environment.getExternalStorageDirectory(), "sva");

            AnswerDao answerDao = new AnswerDao(getActivity());
            publishProgress("正在删除离线数据");
            // Stored answers are deleted first, before any file, so the database is cleared even
            // if the file scan finds nothing.
            answerDao.deleteAll();

            publishProgress("正在扫描文件");
            List<File> list = new ArrayList<>();
            // The root "sva" directory itself is never added to the list, so only its contents are
            // deleted.
            scanFile(file, list);

            publishProgress("正在删除文件");
            // Deletes in reverse scan order. scanFile adds each directory before its children, so
            // walking from the end removes children before their parent and each directory is
            // empty when its turn comes. For example, [a, a/b, a/b/c] deletes c, then b, then a.
            for (int i = 0; i < list.size(); i++) {
                // The position counts up from 1 while the index walks down from the end; for three
                // files the labels read (1/3), (2/3), (3/3).
                publishProgress("正在删除文件(" + (i + 1) + "/" + list.size() + ")");
                list.get(list.size() - 1 - i).delete();
            }
            return "清理完成";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            clearDialog.setContentText(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Reuses the same dialog as a success dialog whose confirm button cancels it; the
            // string returned by doInBackground becomes the title.
            clearDialog.setTitleText(s)
                    .setConfirmText("确定")
                    .showContentText(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            clearDialog.cancel();
                        }
                    })
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }

        /**
         * Depth-first, pre-order walk that appends every entry below dir to result. It returns
         * without adding anything for a null list, a missing path, a plain file or a null
         * listFiles result, so a recursive call on a plain file ends at once.
         */
        protected void scanFile(File dir, List<File> result) {
            if (result == null) {
                return;
            }

            if (!dir.exists()) {
                return;
            }

            if (!dir.isDirectory()) {
                return;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                result.add(file);
                // The progress count is the running total of collected entries, not a count per
                // directory.
                publishProgress("正在扫描文件(" + result.size() + ")");
                scanFile(file, result);
            }
        }
    }

    /**
     * Copies the "survey" database file to a fixed backup path under external storage, deleting
     * any earlier backup first. Returns true only when the channel copy finishes without an
     * IOException.
     */
    private boolean copyDataBase() {
        boolean isSuccess;
        File dbFile = getActivity().getDatabasePath("survey");
        File mdir = new File(Environment.getExternalStorageDirectory().getPath() + "/dranomex/db/");
        if (!mdir.exists()) {
            mdir.mkdirs();
        }

        File backupFile = new File(Environment.getExternalStorageDirectory().getPath() + "/dranomex/db/" + "ydy_db.db");
        if (backupFile.exists()) {
            backupFile.delete();
        }
        // try-with-resources closes both streams, and with them their channels, on success and on
        // failure.
        try (FileOutputStream out = new FileOutputStream(backupFile);
             FileInputStream in = new FileInputStream(dbFile)) {
            FileChannel outChannel = out.getChannel();
            // Copies from position 0 for the database file's current length in a single transferTo
            // call.
            in.getChannel().transferTo(0, dbFile.length(), outChannel);
            out.flush();
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * ActivityResult处理返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
                case FILECHOOSER_RESULTCODE:
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                    break;
            }
        }
    }

    protected void startPhotoZoom(Uri uri) {
    }

    /**
     * Takes the cropped bitmap from the "data" extra, makes it round, and saves it under
     * photoBasePath with the current time in milliseconds as its name. It then shows a
     * non-cancelable confirmation with the saved path as "content" and flag 1; only the first
     * confirm action starts the upload.
     */
    protected void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            photo= ImgUtils.toRoundBitmap(photo, tempUri);
             final String imagePath = ImgUtils.savePhoto(photo, FilePathTool.photoBasePath, String.valueOf(System.currentTimeMillis()));

            final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
            alertDialogFragment.setCancelable(false);
            alertDialogFragment.setOnConfirmListener(new AlertDialogFragment.ConfirmListener() {
                @Override
                public void onConfirmComplete1() {
                    alertDialogFragment.dismiss();
                    uploadPic(imagePath);
                }
                @Override
                public void onConfirmComplete2() {
                    alertDialogFragment.dismiss();
                }
            });
            Bundle args = new Bundle();
            args.putString("content",imagePath);
            args.putInt("flag",1);
            alertDialogFragment.setArguments(args);
            alertDialogFragment.show(getActivity().getFragmentManager(), "123");

        }
    }
    SweetAlertDialog uploadDialog;
    /**
     * First of two chained requests. It uploads the image file with stype and sid of 5 and hands
     * the returned server path to upDateImg. uploadDialog stays in progress until upDateImg, or an
     * error here, changes it.
     */
    private void uploadPic(String imagePath) {
        uploadDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        uploadDialog.setTitleText("提示").setContentText("正在上传头像，请稍后").show();
        Log.e("imagePath",""+imagePath);

        File file=new File(imagePath);
        if (imagePath != null) {
            Map<String, String> params = new HashMap<>();
            params.put("stype", "5");
            params.put("sid", "5");
            NetManager.sendFile(ApiAddress.uploadPicture, params, file, new NetCallBack() {
                @Override
                public void onError(String error, Call call) {
                    // Errors change the dialog only while it is still showing, turning it into an
                    // error dialog with the message.
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        uploadDialog.setContentText(error);
                        uploadDialog.setConfirmText("确定");
                    }
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson=new Gson();
                    LsObject lsObject = gson.fromJson(response, LsObject.class);
                    String path=lsObject.getPath();
                    upDateImg(path);
                }
            });
        }
    }
    /**
     * Second step of the avatar change. It registers the uploaded path through setAvatar, and a
     * null or empty path is reported as an empty parse result. On success with a non-empty URL, it
     * updates the image, the url field and the login user stored in SvaApplication, then turns the
     * dialog into a success message.
     */
    private void upDateImg(String imgpath) {
        if(imgpath != null && !imgpath.equals("")){
            Map<String, String> params = new HashMap<>();
            params.put("path", imgpath);
            NetManager.sendPost(ApiAddress.setAvatar, params, new NetCallBack() {
                @Override
                public void onError(String error, Call call) {
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        uploadDialog.setContentText(error);
                        uploadDialog.setConfirmText("确定");
                    }
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson=new Gson();
                    LsObject lsObject = gson.fromJson(response, LsObject.class);
                    String imgurl=lsObject.getUrl();
                    if(imgurl!= null && !imgurl.equals(""))
                    {
                        Glide.with(getActivity()).load(imgurl).transform(new GlideCircleTransform(getActivity())).into(iv_avatak);
                        url=imgurl;
                        // The new avatar is written back into the application's login user so that
                        // later reads of getLoginUser return it.
                        UserBean loginUser = SvaApplication.getInstance().getLoginUser();
                        loginUser.setAvatar(imgurl);
                        SvaApplication.getInstance().setLoginUser(loginUser);

                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            uploadDialog.setContentText("头像上传成功");
                            uploadDialog.setConfirmText("确定");
                        }
                    }
                }
            });
        }else{
            NewToast.makeText("后台返回数据解析为空");
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                uploadDialog.setContentText("后台返回数据解析为空");
                uploadDialog.setConfirmText("确定");
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name. An event
     * without a user triggers a getinfo request whose result is merged through updateUser before
     * display; an event with a user is shown directly.
     */
    public void onEventMainThread(UpdateUserInfoEvent updateUserInfoEvent) {

        if (updateUserInfoEvent.getUserBean() == null) {
            NetManager.sendPost(ApiAddress.getinfo, null, new NetCallBack() {
                @Override
                public void onError(String error, Call call) {
                    NewToast.makeText(error);
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson=new Gson();
                    final UserBean userBean=gson.fromJson(response,UserBean.class);
                    UserBean loginUser = SvaApplication.getInstance().updateUser(userBean);
                    setUserInfo(loginUser);
                }
            });
        } else {
            setUserInfo(updateUserInfoEvent.getUserBean());
        }
    }


    /**
     * Builds a chooser that offers a gallery pick plus a camera capture. The camera writes a
     * timestamped jpg to the external storage root, and its Uri is kept in tempUri. From Android N
     * on, a FileProvider content Uri is used because file Uris can't be passed to other apps
     * there. The result returns under FILECHOOSER_RESULTCODE.
     */
    private void showFileChooser() {
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tempUri = FileProvider.getUriForFile(getActivity(), "com.dayo1.fileprovider", new File(mCameraFilePath));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        }else{
            tempUri = Uri.fromFile(new File(mCameraFilePath));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

}
