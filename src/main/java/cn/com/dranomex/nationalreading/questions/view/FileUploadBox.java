/*
 * A question view for file-upload questions. loadData parses the question's data string into a
 * size limit and a list of allowed extensions before passing the question to QuestionBoxView, and
 * checkAnswer rejects a chosen file larger than that limit. Each option is a FileUploadOption
 * whose button opens a FileSelectorDialog. The first path picked, or one restored from a saved
 * answer, is stored in the shared path field and registered with questionManager as a FileBean
 * keyed by the question number. The extension list is written to the static
 * FileFilter.CUSTOM_FILTER, so the last loadData call on any instance decides its contents.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.FileSizeUtil;
import cn.com.dranomex.nationalreading.utils.fileselector.FileSelectorDialog;
import cn.com.dranomex.nationalreading.utils.fileselector.config.FileConfig;
import cn.com.dranomex.nationalreading.utils.fileselector.utils.FileFilter;

import java.io.File;
import java.util.ArrayList;

public class FileUploadBox extends QuestionBoxView {
    /**
     * Shared by every option of this box. It is "" until a file is chosen or restored, and it is
     * the value each option reports as its answer.
     */
    protected String path = "";
    protected FileConfig fileConfig;
    protected String[] fileFilter = new String[0];
    /**
     * Text before the first ';' of the question data. It is null until loadData runs, and
     * checkAnswer skips the size test while it is null or empty.
     */
    private String strfront;//文件大小
    /**
     * Starts as everything after the first ';'. It is then trimmed and loses a leading dot before
     * being split into extensions.
     */
    private String strhide;//文件格式
    public boolean flag = false;

    public FileUploadBox(Context context) {
        super(context);
    }

    public FileUploadBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileUploadBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FileUploadBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new FileUploadOption(option);
    }

    /**
     * 解析文件格式，大小非空验证
     */
    @Override
    public void loadData(Question question) {

        Log.e("question", "question=" + question.toString());
        String fileData = question.getData();//格式如：100;.jpg|.jpeg|.gif|...;10
        Log.e("fileData", "fileData=" + fileData);
        // A missing or empty data string falls back to a limit of 100, a fixed list of media and
        // archive extensions and a third field, so the parsing below always finds a ';'.
        if (fileData == null || fileData.equals("")) {
            fileData = "100" + ";" + ".jpg|.jpeg|.gif|.bmp|.png|.mp3|.wma|.avi|.mp4|.rmvb|.mpg|.3gp|.wmv|.amr|.mov|.rar|.m4a|.ogg|.wav" + ";" + "10";
        }
        if (fileData.contains(";")) {
            // Example with the default string: index is 3, strfront becomes "100" and strhide
            // becomes ".jpg|.jpeg|...|.wav;10".
            int index = fileData.indexOf(";");
            Log.e("index", "index=" + index);
            if (fileData.length() > index) {
                strfront = fileData.substring(0, index);//文件大小

            }
            // When ';' is the last character nothing follows it, so strhide and the static filter
            // keep whatever values they already had.
            if (fileData.length() > index + 1) {
                strhide = fileData.substring(index + 1, fileData.length());
                Log.e("strhide", "strhide=" + strhide);//文件格式
                if (strhide != null && !strhide.equals("")) {
                    strhide = strhide.trim();
                    // The leading dot is dropped so that splitting on "|." yields bare extensions.
                    // For example, "jpg|.jpeg|.gif;10" loses everything from the next ';' onward
                    // and becomes ["jpg", "jpeg", "gif"].
                    if (strhide.startsWith(".")) {
                        strhide = strhide.substring(1, strhide.length());
                    }
                    Log.e("strhide", "strhide=" + strhide);
                    String[] values = strhide.split(";")[0].split("\\|\\.");
                    Log.e("values", "values=" + values.length);
                    FileFilter.CUSTOM_FILTER = values;
                }
            }
        }
        super.loadData(question);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        // With no file chosen, the size test is skipped and only the base class checks run.
        if (path != null && !path.equals("")) {
            double fileSize = FileSizeUtil.getFileOrFilesSize(path, 3);
            Log.e("fileSize", "fileSize=" + fileSize);
            if (strfront != null && !strfront.equals("")) {
                // strfront is parsed as a whole number, so a value like "1.5" makes parseInt throw
                // NumberFormatException. Example: with limit "100", a file measured at 120 is
                // rejected with the message naming 100MB, while exactly 100 passes.
                if (fileSize > Integer.parseInt(strfront)) {//格式转化
                    throw new QuestionException("请上传小于" + strfront + "MB");
                }
            }
        }
        super.checkAnswer();
    }

    protected class FileUploadOption extends QuestionOption {
        private TextView tv_uploadfile;
        private TextView tv_selectuploadfile;
        private TextView tv_showuploadfile;

        public FileUploadOption(Option option) {
            super(option);
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_fileupload, null);
            // Creating an option resets the box's public flag to false.
            flag = false;
            tv_uploadfile = (TextView) rootView.findViewById(R.id.tv_uploadfile);
            tv_selectuploadfile = (TextView) rootView.findViewById(R.id.tv_selectuploadfile);
            tv_showuploadfile = (TextView) rootView.findViewById(R.id.tv_showuploadfile);
            tv_selectuploadfile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileConfig = new FileConfig();
                    fileConfig.filterModel = 10;
                    // A fresh FileConfig is built on every tap. Browsing starts at the external
                    // storage directory with "/" as the root, and the config reaches the dialog in
                    // a Bundle under "fileConfig".
                    fileConfig.startPath = Environment.getExternalStorageDirectory().getPath();
                    fileConfig.rootPath = "/";
                    FileSelectorDialog fileDialog = new FileSelectorDialog();
                    fileDialog.setOnSelectFinish(new FileSelectorDialog.OnSelectFinish() {
                        @Override
                        public void onSelectFinish(ArrayList<String> filePaths) {
                            // Only the first returned path is kept; a null or empty result leaves
                            // the previous selection in place.
                            if (filePaths != null && filePaths.size() > 0) {
                                path = filePaths.get(0);
                                tv_showuploadfile.setVisibility(View.VISIBLE);
                                tv_showuploadfile.setText("路径为：" + path);
                                setPath(path);
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fileConfig", fileConfig);

                    fileDialog.setArguments(bundle);

                    // The dialog is shown through the platform FragmentManager of the activity
                    // obtained from questionManager, so questionManager must be available when the
                    // button is tapped.
                    FragmentTransaction fragmentTransaction = questionManager.getActivity().getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fileDialog.show(fragmentTransaction, "fileDialog");
                }
            });
        }

        @Override
        protected String getValue() {
            // Every option of this box returns the same outer path, so they all report the last
            // file chosen.
            return path;//文件路径
        }

        @Override
        protected String getTitle() {
            return option.getTitle();//题目描述
        }

        /**
         * 恢复答案中已存在的文件
         *
         * @param qa 答案条目
         */
        @Override
        public void setAnswer(QuestionAnswer qa) {
            String value = qa.getValue();
            Log.e("value", "value=" + value);
            if (value != null && !value.equals("")) {
                File file = new File(value);
                // A saved path is restored only if the file still exists on this device. Otherwise
                // path and the registered file stay as they were.
                if (file.exists()) {
                    setPath(value);
                }
            }
        }

        /**
         * 判断文件格式---保存文件路径
         *
         * @param tpath 文件路径
         */
        private void setPath(String tpath) {
            String no = question.getNo();
            // The file is registered under the question number via addFile, with kind code 1 for
            // paths ending in .jpg, .jpeg, .gif or .png and 3 for anything else.
            path = tpath;
            Log.e("path", "path=" + path);
            // The suffix test is case-sensitive and leaves out .bmp, so "a.JPG" or "a.bmp" is
            // registered with code 3.
            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".gif") || path.endsWith(".png")) {
                questionManager.addFile(no, new FileBean(no, path, 1));
            } else {
                questionManager.addFile(no, new FileBean(no, path, 3));
            }
            tv_showuploadfile.setVisibility(View.VISIBLE);
            tv_showuploadfile.setText("路径为：" + path);
        }

    }

}
