/*
 * Presents a recording question whose option records microphone audio to an AMR file, stops the
 * recording and plays the result back. Each RecordOption uses one button to toggle between
 * recording and idle, choosing by whether its MediaRecorder is null. A finished or restored file
 * becomes the option's path. That path is shown in txtPath, returned as the answer value and
 * registered with questionManager under the question's number.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.FilePathTool;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.TimeFormatTool;

import java.io.File;

/**
 * 录音题：录音、停止、播放
 */
public class RecordBox extends QuestionBoxView {

    public RecordBox(Context context) {
        super(context);
    }

    public RecordBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecordBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new RecordOption(option);
    }

    protected class RecordOption extends QuestionOption {
        private final TextView txtPath;
        private final Button btnPlay, btnRec;
        /**
         * Non-null only while a recording is in progress; the record button uses this to choose
         * between starting and stopping.
         */
        private MediaRecorder recorder;
        /**
         * The file of the current or last started recording; it becomes path only after stopping
         * succeeds.
         */
        private String tempPath;
        protected String path;

        public RecordOption(Option option) {
            super(option);
            rootView = (LinearLayout) View.inflate(getContext(), R.layout.question_video, null);
            txtPath = (TextView) rootView.findViewById(R.id.txtPath);
            btnPlay = (Button) rootView.findViewById(R.id.btn_play);
            btnRec = (Button) rootView.findViewById(R.id.btn_rec);
            btnRec.setText("录音");
            btnRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recorder == null) {
                        startRecord();
                    } else {
                        stopRecord();
                    }
                }
            });
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play();
                }
            });
        }

        private void startRecord() {
            // Names the file after the formatted current time under videoBasePath, with an .amr
            // extension to match the AMR_NB format set below.
            tempPath = FilePathTool.videoBasePath + TimeFormatTool.getTimeFormat() + ".amr";
            recorder = new MediaRecorder();
            try {
                // MediaRecorder needs its source, then output format, then encoder and output
                // file, all before prepare and start; this order must be kept.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(tempPath);
                recorder.prepare();
                recorder.start();
                btnRec.setText("停止");
            } catch (Exception e) {
                // On any setup failure the recorder is released and set to null, so the next tap
                // tries a fresh start instead of a stop.
                recorder.release();
                recorder = null;
                NewToast.makeText("录音失败");
            }
        }

        private void stopRecord() {
            try {
                // stop throws a RuntimeException when no valid audio was captured, such as when it
                // is stopped right after starting; path then keeps its earlier value.
                recorder.stop();
                setPath(tempPath);
            } catch (RuntimeException e) {
                NewToast.makeText("录音失败");
            }
            // Released and set to null whether or not stop succeeded, so the button returns to its
            // record state either way.
            recorder.release();
            recorder = null;
            btnRec.setText("录音");
        }

        private void play() {
            if (path == null) {
                return;
            }
            // A new player is made per tap; it releases itself when playback completes, and is
            // released at once if setup fails.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.prepare();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            } catch (Exception e) {
                player.release();
                NewToast.makeText("播放失败");
            }
        }

        @Override
        protected String getValue() {
            return path;
        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            String value = answer.getValue();
            // Restores a saved answer only when its file still exists on disk; otherwise the
            // option stays without a path.
            if (value != null && new File(value).exists()) {
                setPath(value);
            }
        }

        private void setPath(String tpath) {
            // Both recording and restoring go through here: the file is registered with
            // questionManager under the question number, then its path is shown.
            String no = question.getNo();
            path = tpath;
            questionManager.addFile(no, new FileBean(no, path, 3));
            txtPath.setText(path);
        }
    }
}
