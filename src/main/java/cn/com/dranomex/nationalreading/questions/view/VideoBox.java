/*
 * Lets the user record a video for a question and play it back. Each VideoOption registers with
 * questionManager for activity results and starts the camera through questionManager with
 * videoCode. On a successful result it adopts the recorded file through setPath, which also passes
 * the file to questionManager.addFile and shows its path. The play button opens the stored path
 * with an ACTION_VIEW intent for video/mp4, but only after a video has been set.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.questions.model.OnActivityResult;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.FilePathTool;
import cn.com.dranomex.nationalreading.utils.TimeFormatTool;

import java.io.File;

public class VideoBox extends QuestionBoxView {
    public VideoBox(Context context) {
        super(context);
    }

    public VideoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadData(Question question) {
        super.loadData(question);
    }


    /**
     * Shared by every option of this box; it is set to true when a restored answer is marked as
     * skipped and is not reset by this code.
     */
    public boolean flag = false;

    protected class VideoOption extends QuestionOption implements OnActivityResult {
        /**
         * Request codes that tell this option's results apart. onActivityResult acts only on
         * videoCode, so the result of playback is ignored.
         */
        protected int videoCode = 222;
        protected int playVideoCode = 223;

        private boolean hasVideo = false;
        private final TextView txtPath;
        private final Button btnPlay, btnRec;
        /**
         * Output file for recordings. It is created on first use and reused, so a later recording
         * goes to the same file.
         */
        private String tempPath;
        private boolean isTakingVideo = false;
        protected String path;

        public VideoOption(Option option) {
            super(option);
            rootView = (LinearLayout) View.inflate(getContext(), R.layout.question_video, null);
            // Registered in the constructor so that the result of the camera activity started
            // later reaches onActivityResult.
            questionManager.registerOnActivityResult(this);
            txtPath = (TextView) rootView.findViewById(R.id.txtPath);
            btnPlay = (Button) rootView.findViewById(R.id.btn_play);
            btnRec = (Button) rootView.findViewById(R.id.btn_rec);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // path is null until a video is set, and this check keeps new File from being
                    // given null.
                    if (hasVideo) {
                        Uri vurl = Uri.fromFile(new File(path));
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setDataAndType(vurl, "video/mp4");
                        questionManager.startActivity(it, playVideoCode);
                    }

                }
            });
            btnRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startTakeVideo();
                }
            });
        }

        /**
         * 录制视频
         */
        protected void startTakeVideo() {
            if (tempPath == null) {
                tempPath = FilePathTool.videoBasePath + TimeFormatTool.getTimeFormat() + ".mp4";
            }

            Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
            // Set before launching so that onActivityResult can tell the result belongs to a
            // recording this option started.
            isTakingVideo = true;

            //把Activity返回的结果传递过去
            questionManager.startActivity(it, videoCode);
        }

        @Override
        protected String getValue() {
            // Null until a recording or a restored answer has set an existing file.
            return path;
        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            String value = answer != null ? answer.getValue() : null;
            // A saved path is restored only when non-empty, and setPath still ignores it if the
            // file no longer exists on the device.
            if (value != null && !value.equals("")) {
                setPath(value);
            }
            if (answer != null && answer.isSkip()) {
                flag = true;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK result for videoCode while a recording is pending adopts tempPath; any
            // other result leaves path unchanged.
            if (videoCode == requestCode && resultCode == Activity.RESULT_OK) {

                if (isTakingVideo) {
                    setPath(tempPath);
                    isTakingVideo = false;
                }

            }
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            File file = new File(path);
            // A missing file changes nothing, so hasVideo and path keep their previous values. An
            // existing file is registered with questionManager under the question's number before
            // it is shown and stored.
            if (file.exists()) {
                String no = question.getNo();
                FileBean fileBean = new FileBean(no, path, 3);
                questionManager.addFile(no, fileBean);
                txtPath.setText(path);
                this.path = path;
                hasVideo = true;
            }
        }
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new VideoOption(option);
    }
}
