/*
 * Takes a photo for the answer record whose id is save, then moves on to LocationActivity with the
 * same save and qid. Tapping the image launches the camera, which writes to a new timestamped JPEG
 * under external storage /img/. onActivityResult either accepts that file or falls back to the
 * last accepted one. cameraFile is shared by the tap handler, onActivityResult and the confirm
 * button. pathcameraFile keeps the last accepted path and survives recreation through
 * onSaveInstanceState. Confirm appends a FileBean for the photo to the record's filePath JSON.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.utils.ImageUtil;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 拍照
 */
public class TakePhoneActivity extends BaseActivity {
    private ImageView ivPhoto;
    private long save;
    private Button enter;
    protected Map<String, FileBean> fileMap = new HashMap<>();
    private Bitmap bitmap = null;
    /**
     * Path of the last photo accepted in onActivityResult or restored in onCreate. It is the
     * fallback when a capture is cancelled or cannot start.
     */
    private String pathcameraFile;
    //拍照的文件
    private File cameraFile;
    //路径
    private String path;
    private Bitmap bit1;
    private TitleBarView titleBarView;
    private String qid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        //获取Intent参数
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent, which sends confirm down the failure dialog
            // path.
            save = intent.getLongExtra("save", 0);
            qid = intent.getStringExtra("qid");
        }

        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setActivity(this);
        // Hidden back button plus empty onBackPressed: the screen is left only through confirm.
        titleBarView.getBtnBack().setVisibility(View.INVISIBLE);

        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        enter = (Button) findViewById(R.id.enter);


        // When the activity is recreated, the saved path is restored and its image shown again.
        if (savedInstanceState != null) {
            pathcameraFile = savedInstanceState.getString("pathcameraFile");
            // A null or empty saved path leaves cameraFile null, so confirm will ask for a photo.
            if (!(pathcameraFile == null || pathcameraFile.equals(""))) {
                cameraFile = new File(pathcameraFile);
                ivPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(this).load(pathcameraFile).into(ivPhoto);
            }

        }

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An existing file means a photo is already shown, so the user is asked before
                // retaking. Otherwise the camera opens directly.
                if (cameraFile != null && cameraFile.exists()) {
                    new SweetAlertDialog(TakePhoneActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("是否重新拍照").setCancelText("否").setConfirmText("是")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();

                                    try {
                                        // A millisecond timestamp gives each capture a new file
                                        // name. The earlier photo's file is left on disk.
                                        String filename = System.currentTimeMillis() + ".jpg";
                                        //创建文件夹
                                        CreateDir(Environment.getExternalStorageDirectory() + "/img/");
                                        //创建图片文件
                                        cameraFile = new File(Environment.getExternalStorageDirectory() + "/img/" + filename);
                                        //拍照
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera app writes to a FileProvider content Uri.
                                        // getUriForFile throws if the path is outside the
                                        // provider's configured paths, which lands in the catch
                                        // below.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(TakePhoneActivity.this, "com.dayo1.fileprovider", cameraFile));
                                        // Request code 1. onActivityResult does not check it.
                                        startActivityForResult(intent, 1);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // cameraFile already points at the new file, so it is put
                                        // back to the last accepted photo.
                                        cameraFile = new File(pathcameraFile);//保留上一张照片
                                        NewToast.makeText(TakePhoneActivity.this, "相机打开失败！");
                                    }
                                }
                            }).show();

                } else {
                    //未保存，直接打开相机

                    try {
                        //不存在
                        String filename = System.currentTimeMillis() + ".jpg";
                        //创建文件夹
                        CreateDir(Environment.getExternalStorageDirectory() + "/img/");
                        //创建图片文件
                        cameraFile = new File(Environment.getExternalStorageDirectory() + "/img/" + filename);
                        //拍照
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Same launch as the retake path, but there is no earlier photo to fall
                        // back to on failure.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(TakePhoneActivity.this, "com.dayo1.fileprovider", cameraFile));
                        startActivityForResult(intent, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        NewToast.makeText(TakePhoneActivity.this, "相机打开失败！");
                    }
                }
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo must exist on disk. A launched but cancelled capture leaves no file,
                // so it fails here.
                if (cameraFile == null || !cameraFile.exists()) {
                    new SweetAlertDialog(TakePhoneActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText("请先拍照！").show();
                } else {
                    if (save != 0) {
                        //获取答案
                        AnswerBean ans = (new AnswerDao()).findById(save);
                        // filePath JSON is read as a collection of FileBean. A new entry with code
                        // "20001", the photo path and 1 is appended and the collection is
                        // serialized back.
                        Collection<FileBean> fileBeenList = new Gson().fromJson(ans.getFilePath(),
                                new TypeToken<Collection<FileBean>>() {
                                }.getType());

                        Log.e("cameraFile","cameraFile="+cameraFile);
                        fileBeenList.add(new FileBean("20001", cameraFile.getPath(), 1));
                        ans.setFilePath(new Gson().toJson(fileBeenList));

                        ContentValues values = new ContentValues();
                        values.put("filePath", ans.getFilePath());
                        // Updates only the filePath column of row save.
                        DataSupport.update(AnswerBean.class, values, save);

                        ans =new AnswerDao().findById(save);

                        //进行下一步操作
                        Intent intent = new Intent(TakePhoneActivity.this, LocationActivity.class);
                        // Passes the same record id and qid so that LocationActivity appends to
                        // the same record.
                        intent.putExtra("save", TakePhoneActivity.this.save);
                        intent.putExtra("qid", qid);
                        startActivity(intent);
                        // Finished so the photo step is not left on the back stack.
                        TakePhoneActivity.this.finish();
                    } else {
                        //弹框确认
                        new SweetAlertDialog(TakePhoneActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("提示").setContentText("图片保存失败！")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    // Even with no record, confirming the error dialog moves on to
                                    // LocationActivity with save 0, where saving the location
                                    // fails as well.
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        Intent intent = new Intent(TakePhoneActivity.this, LocationActivity.class);
                                        intent.putExtra("save", TakePhoneActivity.this.save);
                                        intent.putExtra("qid", qid);
                                        startActivity(intent);
                                        TakePhoneActivity.this.finish();
                                    }
                                }).show();
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new ImageUtil();
        // On cancel the camera wrote nothing to the new file, so cameraFile reverts to the last
        // accepted path, or null if there is none.
        if (resultCode != RESULT_OK) {//未拍照：保留上一张照片
            cameraFile = pathcameraFile == null ? null : new File(pathcameraFile);
        }
        // An existing file becomes the accepted photo and is shown through Glide. Otherwise the
        // centered camera icon is shown as a placeholder.
        if (cameraFile != null && cameraFile.exists()) {
            pathcameraFile = cameraFile.getPath();
            bit1 = null;
            try {
                FileInputStream fis = new FileInputStream(cameraFile);
                // The full-size decoded bitmap is used only for the size log and is recycled in
                // onDestroy. decodeStream returns null for undecodable data, which skips the log.
                bitmap = BitmapFactory.decodeStream(fis);     //图片解码
                fis.close();

                Glide.with(this).load(cameraFile.getPath()).into(ivPhoto); //显示图片
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (bitmap != null) {

                Log.e(this.getClass().getName(), bitmap.getWidth() + "," + bitmap.getHeight());
            }
        } else {
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
            Drawable drawable = getResources().getDrawable(R.mipmap.iconfont_zhaoxiangji);
            ivPhoto.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore the photo if the activity is recreated while the
        // camera app is in front.
        if (cameraFile != null) {
            outState.putString("pathcameraFile", cameraFile.getPath());
        }
    }


    /**
     * 创建目录
     * @param dirPath 目录路径
     * 如：mnt/sdcard/tencent/
     */
    static public void CreateDir(String dirPath) {
        // mkdirs also creates missing parents. The isDirectory test afterwards is the real success
        // check: a failed mkdirs, or a path that is a plain file, throws IllegalStateException,
        // which both callers catch and report as a camera failure.
        File file = new File(dirPath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
            }
        }
        if (!file.isDirectory()) {
            throw new IllegalStateException("无法创建目录：" + dirPath);
        }
    }

    //返回键
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap memory once the screen is destroyed.
        if (bit1 != null) {
            bit1.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

}
