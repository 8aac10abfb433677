/*
 * Lets the user answer a question with one camera photo per option. Each PhotoOption registers
 * itself with the question manager for activity results. Tapping its image starts a capture to a
 * new timestamped file, asking first if a photo already exists. On a successful capture result it
 * stores the file path, adds the file to the manager's list and shows it in the preview image. A
 * saved answer is restored only when its file still exists.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.questions.model.OnActivityResult;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.FilePathTool;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.PickPhotoUtil;
import cn.com.dranomex.nationalreading.utils.TimeFormatTool;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;

import java.io.File;

public class PhotoBox extends QuestionBoxView {
    public PhotoBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoBox(Context context) {
        super(context);
    }

    public PhotoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question) {
        super.loadData(question);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new PhotoOption(option);
    }

    protected class PhotoOption extends QuestionOption implements OnActivityResult {
        private ImageView imageView,ivOnPhoto;
        protected int photoCode = 111;
        protected String path;
        private String tempPath;
        /**
         * Set once a path is stored; makes the next tap ask before retaking.
         */
        private boolean hasPhoto = false;
        /**
         * Marks the option that started the current capture; every registered option receives each
         * activity result, so only the one with this flag takes the photo.
         */
        private boolean isTakePhoto = false;


        public PhotoOption(Option option) {
            super(option);
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_photo, null);
            imageView = (ImageView) rootView.findViewById(R.id.ivPhoto);
            ivOnPhoto=(ImageView)rootView.findViewById(R.id.ivOnPhoto);
            // Registered in the constructor, so there is one listener per option created.
            questionManager.registerOnActivityResult(this);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPhoto) {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("是否重新拍照")
                                .setCancelText("否")
                                .setConfirmText("是")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        startTakePhoto();
                                    }
                                })
                                .show();
                    } else {
                        startTakePhoto();
                    }

                }

            });
        }

        protected void startTakePhoto() {
            // tempPath is replaced on each capture and read back in onActivityResult.
            tempPath = FilePathTool.photoBasePath + TimeFormatTool.getTimeFormat() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
            isTakePhoto = true;
            // The capture is started through PickPhotoUtil with tempPath as the target; the result
            // arrives in onActivityResult.
            PickPhotoUtil.getInstance().takePhoto(questionManager.getActivity(), "tempPhoto", tempPath);
        }


        @Override
        protected String getValue() {
            // Null until a photo is taken or restored.
            return path;
        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            String value = answer.getValue();
            if (value != null && !value.equals("")) {
                File file = new File(value);
                // A saved path whose file is gone is ignored, leaving the option without a photo.
                if (file.exists()) {
                    setPath(value);
                }

            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            HLog.e("onActivityResult", "requestCode=" + requestCode + ",resultCode=" + resultCode);
            // A cancelled or failed capture leaves path unchanged.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case PickPhotoUtil.TAKE_PHOTO:
                        HLog.e("onActivityResult", "tempPath=" + tempPath);
                        // Cleared after use, so a later TAKE_PHOTO result meant for another option
                        // does not overwrite this one.
                        if (isTakePhoto) {
                            setPath(tempPath);
                            isTakePhoto = false;
                        }
                        break;
                }
            }
        }

        private void setPath(String tpath) {
            String no = question.getNo();
            path = tpath;
            // Registers the file under the question's number; a retake calls addFile again with
            // the new path.
            questionManager.addFile(no, new FileBean(no, path, 1));
            HLog.e("path", "path" + path);
            // Shows the photo in ivOnPhoto while imageView stays the tap target.
            Glide.with(questionManager.getActivity()).load(path).into(ivOnPhoto);
            hasPhoto = true;
        }
    }
}
