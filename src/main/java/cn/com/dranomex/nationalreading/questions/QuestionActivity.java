/*
 * Runs a questionnaire one question at a time. onCreate loads the questionnaire JSON, either
 * cached by question id or taken from the project's offline data, resumes matching saved progress,
 * and shows the first visible question. Each answer returned by the fragment goes into answers,
 * which stays index-aligned with questions. refresh then rebuilds the shown flags and per-question
 * logic from all answers, so it must run before find or show. Progress is saved after every move,
 * and finishAnswer turns the answers into a stored answer record: inserted for a new answer, or
 * updated in place for style 3.
 */
package cn.com.dranomex.nationalreading.questions;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Button;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.constant.AnswerStatic;
import cn.com.dranomex.nationalreading.constant.LocationConstant;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.ctrlview.activity.gmyd.TakePhoneActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.bean.KishAreaEntity;
import cn.com.dranomex.nationalreading.entity.bean.TaskListEntity;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.datasupport.ProjectOfflineBean;
import cn.com.dranomex.nationalreading.entity.datasupport.QuestionOffline;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUnUploadEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.HideDotEvent;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.BatchShow;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Col;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Feature;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Matrix;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.MutexInner;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Padding;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.QuestionData;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.RelateChoose;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.RelateShow;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Setting;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.questions.model.MatrixMutex;
import cn.com.dranomex.nationalreading.questions.model.OLogic;
import cn.com.dranomex.nationalreading.questions.model.OnActivityResult;
import cn.com.dranomex.nationalreading.questions.model.QLogic;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.questions.model.TempAnswers;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnCleanBtnClickListener;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnNextBtnClickListener;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnNextReturnListener;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnPreBtnClickListener;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnPreReturnListener;
import cn.com.dranomex.nationalreading.utils.FilePathTool;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.com.dranomex.nationalreading.utils.TimeFormatTool;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.litepal.crud.DataSupport;

/**
 * 答题：每道题一个QuestionFragment，按题目的逻辑跳题，进度存入QuestionOffline，答完存为AnswerBean
 * question_style 1短卷、2长卷(或gmyd问卷)、3修改已存的答案
 */
public class QuestionActivity extends BaseActivity implements OnNextReturnListener, OnPreReturnListener {
    private Gson gson = new Gson();
    /**
     * Registered by the current QuestionFragment through the setters at the end. The next,
     * previous and clear buttons, and onActivityResult, only forward to these.
     */
    private OnNextBtnClickListener onNextBtnClickListener;
    private OnPreBtnClickListener onPreBtnClickListener;
    private OnCleanBtnClickListener onCleanBtnClickListener;
    private OnActivityResult onActivityResult;
    private Button btnNext;

    /**
     * id is the stored AnswerBean row edited in style 3. isTape 1 records audio for the whole
     * session.
     */
    private int style, id, age, isTape;
    /**
     * projectFlow is true when no question_id extra came in. newUkey marks a ukey generated here,
     * which finishAnswer then stores per task.
     */
    private boolean projectFlow, newUkey;
    private String taskId, questionId, qid, title, qtype, ukey, jsonData, json, pid, locationDescribe;
    private String kishCode, kishno, perference, ssqCode, kishname, changereason;
    private TaskListEntity task;
    private QuestionData questionData;
    private List<Question> questions;
    private TempAnswers tempAnswers;
    /**
     * One entry per question index, null while unanswered. It is taken from tempAnswers, which is
     * what saveTemp and finishAnswer serialize.
     */
    private List<List<QuestionAnswer>> answers;
    /**
     * Files keyed by number. finishAnswer removes entries by 1-based question number, and
     * stopRecord removes the "10000" entry.
     */
    private Map<String, FileBean> fileMap = new HashMap<>();
    /**
     * 0-based index of the displayed question.
     */
    private int nowIndex;
    /**
     * Both are rebuilt by refresh. shown[i] false means question i is skipped, and logics[i] is
     * the QLogic handed to that question's fragment.
     */
    private boolean[] shown;
    private List<QLogic> logics;
    private MediaRecorder recorder;
    private String audioPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        Intent intent = getIntent();
        // Defaults to 2 when the extra is missing.
        style = intent.getIntExtra("question_style", 2);
        // Read through the raw extras so any value type is accepted; an absent value becomes an
        // empty string.
        Object type = intent.getExtras() == null ? null : intent.getExtras().get("qtype");
        qtype = type == null ? "" : String.valueOf(type);   //长卷、gmyd传int，修改答案时传String
        taskId = intent.getStringExtra("task_id");
        questionId = intent.getStringExtra("question_id");
        title = intent.getStringExtra("title");
        ukey = intent.getStringExtra("ukey");
        jsonData = intent.getStringExtra("jsonData");
        json = intent.getStringExtra("json");
        pid = intent.getStringExtra("pid");
        locationDescribe = intent.getStringExtra("location_describe");
        id = intent.getIntExtra("id", 0);
        age = intent.getIntExtra("age", 0);
        kishCode = intent.getStringExtra("kishCode");
        kishno = intent.getStringExtra("kishno");
        perference = intent.getStringExtra("perference");
        ssqCode = intent.getStringExtra("ssqCode");
        kishname = intent.getStringExtra("kishname");
        changereason = intent.getStringExtra("changereason");
        boolean isToSave = "1".equals(intent.getStringExtra("isToSave"));
        // Kish data is restored from preferences only when no kishCode extra came in and the
        // caller asked to resume.
        if (kishCode == null && isToSave) {
            restoreKish();
        }
        if (ukey == null || ukey.equals("")) {
            // A 36-character UUID without its four dashes gives a 32-character key.
            ukey = UUID.randomUUID().toString().replace("-", "");
            newUkey = true;
        }

        //问卷：gmyd与修改答案按question_id取QuestionOffline，项目详情的短卷/长卷取ProjectOfflineBean
        projectFlow = questionId == null;
        // Editing case: jsonData holds the saved answers, and the files come from the stored row.
        // No task is built, so in this style the questionnaire can only be found through a
        // question_id extra.
        if (style == 3) {
            tempAnswers = gson.fromJson(jsonData, TempAnswers.class);
            List<AnswerBean> beans = DataSupport.where("id=?", String.valueOf(id)).find(AnswerBean.class);
            // If no row matches, files stays null and fileMap stays empty.
            List<FileBean> files = beans.size() == 0 ? null : gson.<List<FileBean>>fromJson(beans.get(0).getFilePath(), new TypeToken<List<FileBean>>() {
            }.getType());
            for (int i = 0; files != null && i < files.size(); i++) {
                fileMap.put(files.get(i).getNo(), files.get(i));
            }
        } else {
            task = gson.fromJson(jsonData, TaskListEntity.class);
            if (task == null) {
                // An empty entity keeps the task getters below usable when jsonData is missing.
                task = new TaskListEntity();
            }
            isTape = task.getIs_tape();
            if (!projectFlow && task.getQuestion_id() != null) {
                questionId = task.getQuestion_id();   //加载历史时以保存的问卷为准
            }
        }
        String exam = null;
        if (!projectFlow) {
            // A missing cache entry leaves exam null, which fails the load below.
            QuestionOffline offline = QuestionOffline.getByQuestionId(questionId);
            exam = offline == null ? null : offline.getExamJson();
        } else if (task != null) {
            ProjectOfflineBean project = ProjectOfflineBean.getByProject(task.getProject_id());
            // Style 1 takes the short form; other styles take the long form. Only style 2 keeps a
            // question id, so style 1 later uses qid "1".
            exam = style == 1 ? project.getShortQuestionData() : project.getQuestionData();
            questionId = style == 2 ? task.getQuestion_id() : null;
            // A copy is written only when none exists for this question id, so an already cached
            // questionnaire is not overwritten here.
            if (questionId != null && exam != null && QuestionOffline.getByQuestionId(questionId) == null) {
                QuestionOffline offline = new QuestionOffline();   //修改答案时按question_id取问卷
                offline.setQuestionId(questionId);
                offline.setExamJson(exam);
                offline.save();
            }
        }
        questionData = exam == null || exam.equals("") ? null : gson.fromJson(exam, QuestionData.class);
        // A missing questionnaire, or one without questions, ends the screen before any other
        // state is used.
        if (questionData == null || questionData.getQuestions() == null || questionData.getQuestions().size() == 0) {
            NewToast.makeText("问卷加载失败，请先下载问卷");
            finish();
            return;
        }
        questions = questionData.getQuestions();
        // qid keys the saved progress: the question id when known, otherwise the style number,
        // e.g. "1" for a short form without a question id.
        qid = questionId != null ? questionId : String.valueOf(style);

        //继续未完成的答题
        if (tempAnswers == null) {
            tempAnswers = new TempAnswers();
            tempAnswers.setPid(taskId);
            QuestionOffline temp = QuestionOffline.getByTaskIdAndQid(taskId, qid);
            // Saved progress is reused only for resume or project launches. It must also belong to
            // this qid and the same questionnaire version, so saved answers are not applied to a
            // different version.
            if ((isToSave || projectFlow) && qid.equals(temp.getQid()) && temp.getVersion() == questionData.getVersion()
                    && temp.getAnswerJson() != null && !temp.getAnswerJson().equals("")) {
                tempAnswers = gson.fromJson(temp.getAnswerJson(), TempAnswers.class);
                Map<String, FileBean> files = gson.fromJson(temp.getLogicData(), new TypeToken<Map<String, FileBean>>() {
                }.getType());   //已拍照、录像等的文件
                if (files != null) {
                    fileMap.putAll(files);
                }
                // A saved index beyond the current question count falls back to the first
                // question.
                nowIndex = temp.getNowIndex() < questions.size() ? temp.getNowIndex() : 0;
            }
        }
        answers = tempAnswers.getAnswers();
        // Pads with nulls so every question index exists; e.g. 3 saved answers for 5 questions get
        // 2 null entries.
        while (answers.size() < questions.size()) {
            answers.add(null);
        }
        // isTape is only read from the task, so editing in style 3 never records.
        if (isTape == 1) {
            startRecord();
        }

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle(title);
        titleBarView.getBtnBack().setOnClickListener(v -> onBackPressed());
        btnNext = (Button) findViewById(R.id.btn_next);
        // The fragment checks the answer; any QuestionException it throws is shown as a toast.
        btnNext.setOnClickListener(v -> {
            try {
                onNextBtnClickListener.OnNextBtnClick();
            } catch (QuestionException e) {
                NewToast.makeText(e.getMessage());
            }
        });
        findViewById(R.id.btn_pre).setOnClickListener(v -> {
            try {
                onPreBtnClickListener.OnPreBtnClick();
            } catch (QuestionException e) {
                NewToast.makeText(e.getMessage());
            }
        });
        findViewById(R.id.btn_clean).setOnClickListener(v -> {
            try {
                onCleanBtnClickListener.OnCleanBtnClick();
            } catch (QuestionException e) {
                NewToast.makeText(e.getMessage());
            }
        });
        // shown must exist before find is called. If no question at or after nowIndex is visible,
        // find returns the size and nowIndex is kept.
        refresh();
        int first = find(nowIndex, 1);
        nowIndex = first < questions.size() ? first : nowIndex;
        show();
    }

    /**
     * Restores the Kish values that saveTemp stored for this task. kish is null when nothing was
     * parsed. A json extra that came in takes priority over the stored one.
     */
    private void restoreKish() {
        KishAreaEntity kish = gson.fromJson((String) SharedPreferenceUtil.getData(this, "save_file_name", "area_kish" + taskId, ""), KishAreaEntity.class);
        if (kish != null) {
            kishCode = kish.getKishCode();
            kishno = kish.getKishno();
            perference = kish.getPerference();
            ssqCode = kish.getSsqCode();
            kishname = kish.getKishname();
            changereason = kish.getChangereason();
            age = kish.getAge();
            json = json == null ? kish.getJson() : json;
        }
    }

    //全程录音
    private void startRecord() {
        // The recording goes under the video base path with a time-stamped .amr name.
        audioPath = FilePathTool.videoBasePath + TimeFormatTool.getTimeFormat() + ".amr";
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, file, prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Any failure releases the recorder and clears audioPath, so fragments get a null path
            // and the session continues without recording.
            recorder.release();
            recorder = null;
            audioPath = null;
        }
    }

    private void stopRecord() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured; in that case
                // the "10000" file entry is dropped.
                recorder.stop();
            } catch (RuntimeException e) {
                fileMap.remove("10000");
            }
            // Release and null happen in both cases, so the later call from onDestroy after
            // finishAnswer does nothing.
            recorder.release();
            recorder = null;
        }
    }

    private void show() {
        Bundle bundle = new Bundle();
        // The index is 1-based for display.
        bundle.putInt("index", nowIndex + 1);
        bundle.putString("question", gson.toJson(questions.get(nowIndex)));
        bundle.putString("answer", gson.toJson(answers.get(nowIndex)));
        bundle.putString("logic", gson.toJson(logics.get(nowIndex)));
        bundle.putInt("total", questions.size());
        bundle.putInt("is_tape", isTape);
        bundle.putInt("next", answers.get(nowIndex) == null ? 1 : 0);   //已作答的题不再自动填写/选中
        bundle.putString("audioPath", audioPath);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(bundle);
        fragment.setOnNextReturnListener(this);
        fragment.setOnPreReturnListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_question, fragment).commit();
        // Applies the replace now instead of later on the main thread.
        getSupportFragmentManager().executePendingTransactions();
        // The last visible question shows the finish label instead of the next label.
        btnNext.setText(find(nowIndex + 1, 1) >= questions.size() ? "完成" : "下一题");
    }

    //从start起按dir方向找第一道显示的题
    private int find(int start, int dir) {
        // Steps from start by dir (+1 or -1) past hidden questions, and returns questions.size()
        // or -1 when none is left. Example: with shown [T,F,F,T], find(1,1) is 3 and find(2,-1) is
        // 0.
        int i = start;
        while (i >= 0 && i < questions.size() && !shown[i]) {
            i += dir;
        }
        return i;
    }

    @Override
    public void OnNextReturn(String answersJson, Map<String, FileBean> files) {
        // The answer is stored before refresh because the visibility and logic of later questions
        // depend on it.
        answers.set(nowIndex, parse(answersJson));
        fileMap.putAll(files);
        refresh();
        int next = find(nowIndex + 1, 1);
        // When no visible question is left, the questionnaire finishes; that path does not call
        // saveTemp.
        if (next >= questions.size()) {
            finishAnswer();
        } else {
            nowIndex = next;
            // Progress is saved with the new index before the next question is shown.
            saveTemp();
            show();
        }
    }

    @Override
    public void OnPreReturn(String answersJson) {
        // Going back keeps the current answer but adds no new files; files are only merged on
        // next.
        answers.set(nowIndex, parse(answersJson));
        refresh();
        int pre = find(nowIndex - 1, -1);
        if (pre < 0) {
            // The screen stays on the current question.
            NewToast.makeText("已经是第一题");
        } else {
            nowIndex = pre;
            saveTemp();
            show();
        }
    }

    private List<QuestionAnswer> parse(String answersJson) {
        // A JSON "null" parses to null, which leaves the question unanswered.
        return gson.fromJson(answersJson, new TypeToken<List<QuestionAnswer>>() {
        }.getType());
    }

    private void saveTemp() {
        // Editing a stored record never touches saved progress.
        if (style == 3) {
            return;
        }
        // Stores the answers, files, index, version and qid, which are the values onCreate checks
        // before resuming.
        QuestionOffline.saveTempAnswer(taskId, tempAnswers, gson.toJson(fileMap), nowIndex, questionData.getVersion(), qid);
        // Kish data is saved alongside, so restoreKish can rebuild it when the task is resumed.
        if (kishCode != null) {   //"是否加载历史数据"
            KishAreaEntity kish = new KishAreaEntity();
            kish.setTaskId(taskId);
            kish.setTitle(title);
            kish.setKishCode(kishCode);
            kish.setSsqCode(ssqCode);
            kish.setKishno(kishno);
            kish.setPerference(perference);
            kish.setAge(age);
            kish.setKishname(kishname);
            kish.setChangereason(changereason);
            kish.setJsonData(jsonData);
            kish.setJson(json);
            SharedPreferenceUtil.saveData(this, "save_file_name", "area_kish" + taskId, gson.toJson(kish));
        }
    }

    /**
     * 按各题feature的规则和已有答案算出每题的QLogic与是否显示(规则只作用于其后的题)：
     * relate_show 题qid选了option_no时才显示本题选项no，选项全隐藏时跳过本题；
     * relate_choose 选中本题选项no；padding 向本题选项no填写text(为空时填题qid该选项的答案)；
     * mutex.outer 第no题选过的options在本题不可选(矩阵题为同一单元格)；
     * batch_show 题qid选了option_no时显示第nos题，否则隐藏；
     * setting 本题选项no的评分在min_grade与max_grade之间或拒答时显示reason_qid题，否则隐藏。
     */
    private void refresh() {
        // The array is fresh and all false on each call, so while walking forward, valueOf only
        // sees questions already decided.
        shown = new boolean[questions.size()];
        logics = new ArrayList<>();
        // Qids hidden by the batch_show or setting rules of earlier visible questions; a question
        // whose qid is on this list is skipped.
        List<String> hideList = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            Feature feature = question.getFeature() == null ? new Feature() : question.getFeature();
            QLogic logic = new QLogic();
            logic.setQid(question.getQid());
            boolean skip = hideList.contains(question.getQid());
            if (feature.getRelate_show() != null && feature.getRelate_show().size() > 0) {
                Map<String, Boolean> relate = new HashMap<>();
                for (RelateShow rs : feature.getRelate_show()) {
                    String no = String.valueOf(rs.getNo());
                    // Rules for the same option are combined with OR: an option with several rules
                    // is shown if any one of them is met.
                    relate.put(no, Boolean.TRUE.equals(relate.get(no)) || valueOf(rs.getQid(), rs.getOption_no() + "") != null);
                }
                for (Map.Entry<String, Boolean> entry : relate.entrySet()) {
                    if (!entry.getValue()) {
                        oLogic(logic, entry.getKey()).getOptionHideList().add(entry.getKey());
                    }
                }
                // The false entries are counted against the option count. For example, 3 options
                // with unmet rules for all 3 skip the question, while unmet rules for only 2 of 3
                // do not.
                skip = skip || (question.getOptions() != null && Collections.frequency(relate.values(), false) >= question.getOptions().size());
            }
            logic.setSkip(skip);
            // Set before the rules below, so setting can read this question's own answer through
            // valueOf.
            shown[i] = !skip;
            if (feature.getRelate_choose() != null) {
                for (RelateChoose rc : feature.getRelate_choose()) {
                    if (valueOf(rc.getQid(), rc.getOption_no() + "") != null) {
                        // The selected option is keyed by the same no.
                        oLogic(logic, rc.getNo() + "").getSelectList().add(rc.getNo() + "");
                    }
                }
            }
            if (feature.getPadding() != null) {
                for (Padding padding : feature.getPadding()) {
                    String value = valueOf(padding.getQid(), padding.getOption_no() + "");
                    if (value != null) {
                        // An empty text copies the source answer's value.
                        oLogic(logic, padding.getNo() + "").setAutoText(padding.getText() == null || padding.getText().equals("") ? value : padding.getText());
                    }
                }
            }
            if (feature.getMutex() != null && feature.getMutex().getOuter() != null) {
                for (MutexInner mutex : feature.getMutex().getOuter()) {
                    // The mutex no is 1-based and must be numeric. Only earlier questions that are
                    // visible and answered count.
                    int j = Integer.parseInt(mutex.getNo().trim()) - 1;
                    if (j < 0 || j >= i || !shown[j] || answers.get(j) == null) {
                        continue;
                    }
                    // Spaces are dropped, so "1, 3" gives ["1","3"].
                    List<String> options = Arrays.asList(mutex.getOptions().replace(" ", "").split(","));
                    Matrix matrix = matrixOf(questions.get(j));
                    for (QuestionAnswer qa : answers.get(j)) {
                        // Plain questions: an option answered in question j and listed in options
                        // is disabled under the same option no here.
                        if (matrix == null) {
                            if (options.contains(qa.getO_no())) {
                                oLogic(logic, qa.getO_no()).getToUnenableList().add(qa.getO_no());
                            }
                        } else {
                            // Matrix questions: the row comes from the answer title before ":",
                            // and the column from the answer value, both 1-based. E.g. with rows
                            // [A, B], title "B:x" and a value matching the second column give row
                            // 2, col 2, which is blocked when options contains "2".
                            int row = indexOf(matrix.getRows(), qa.getTitle() == null ? null : qa.getTitle().split(":")[0]);
                            int col = indexOf(matrix.getCols(), qa.getValue());
                            if (row > 0 && options.contains(col + "")) {
                                MatrixMutex matrixMutex = new MatrixMutex();
                                matrixMutex.setRow(row);
                                matrixMutex.setCol(col);
                                logic.getMatrixMutexList().add(matrixMutex);
                            }
                        }
                    }
                }
            }
            BatchShow batch = feature.getBatch_show();
            if (batch != null && batch.getNos() != null) {
                boolean on = valueOf(batch.getQid(), batch.getOption_no() + "") != null;
                for (String no : batch.getNos().split(",")) {
                    // nos are 1-based; numbers outside the questionnaire are ignored.
                    int n = Integer.parseInt(no.trim()) - 1;
                    if (n >= 0 && n < questions.size()) {
                        (on ? logic.getQidshowList() : logic.getQidhideList()).add(questions.get(n).getQid());
                    }
                }
            }
            if (feature.getSetting() != null) {
                for (Setting setting : feature.getSetting()) {
                    if (setting.getReason_qid() != null && !setting.getReason_qid().equals("")) {
                        // Uses this question's own answer for option no. An unanswered option, or
                        // a grade out of range, hides reason_qid.
                        boolean on = inGrade(valueOf(question.getQid(), setting.getNo()), setting);
                        (on ? logic.getQidshowList() : logic.getQidhideList()).add(setting.getReason_qid());
                    }
                }
            }
            // Hides coming from a skipped question have no effect.
            if (shown[i]) {
                hideList.addAll(logic.getQidhideList());
            }
            logics.add(logic);
        }
    }

    //已显示的题qid中选项optionNo的答案，未作答时返回null
    private String valueOf(String qid, String optionNo) {
        // Returns from the first visible, answered question with this qid. An answer whose value
        // is null reads the same as no answer.
        for (int j = 0; j < questions.size(); j++) {
            if (shown[j] && answers.get(j) != null && qid != null && qid.equals(questions.get(j).getQid())) {
                for (QuestionAnswer qa : answers.get(j)) {
                    if (optionNo.equals(qa.getO_no())) {
                        return qa.getValue();
                    }
                }
            }
        }
        return null;
    }

    private boolean inGrade(String value, Setting setting) {
        try {
            // The range is inclusive: with min 1 and max 3, "2" is in and "5" is out. A null or
            // other non-numeric text is in only when it is the refusal word.
            int grade = Integer.parseInt(value);
            return grade >= setting.getMin_grade() && grade <= setting.getMax_grade();
        } catch (NumberFormatException e) {
            return "拒答".equals(value);
        }
    }

    /**
     * Find-or-create, so several rules on one option share a single OLogic.
     */
    private OLogic oLogic(QLogic logic, String no) {
        for (OLogic oLogic : logic.getoLogicList()) {
            if (no.equals(oLogic.getNo())) {
                return oLogic;
            }
        }
        OLogic oLogic = new OLogic();
        oLogic.setNo(no);
        logic.getoLogicList().add(oLogic);
        return oLogic;
    }

    private Matrix matrixOf(Question question) {
        // A question counts as a matrix when its first option carries a Matrix.
        return question.getOptions() != null && question.getOptions().size() > 0 ? question.getOptions().get(0).getMatrix() : null;
    }

    //标题在行或列中的位置(从1开始)，没有时返回0
    private int indexOf(List<Col> cols, String title) {
        // A null title never matches, so it gives 0.
        for (int i = 0; cols != null && i < cols.size(); i++) {
            if (cols.get(i).getTitle() != null && cols.get(i).getTitle().equals(title)) {
                return i + 1;
            }
        }
        return 0;
    }

    private void finishAnswer() {
        // Stopped first, so the recording is finished, or its entry dropped, before the file list
        // is serialized.
        stopRecord();
        for (int i = 0; i < questions.size(); i++) {
            // Each skipped question's answer becomes a single marker with isSkip set, and its
            // files are removed by 1-based number.
            if (!shown[i]) {   //跳过的题
                QuestionAnswer skip = new QuestionAnswer();
                skip.setQid(questions.get(i).getQid());
                skip.setNo(String.valueOf(i + 1));
                skip.setQtype(questions.get(i).getqTypeId());
                skip.setIsSkip(true);
                List<QuestionAnswer> skipList = new ArrayList<>();
                skipList.add(skip);
                answers.set(i, skipList);
                fileMap.remove(String.valueOf(i + 1));
            }
        }
        String answerData = gson.toJson(tempAnswers);
        String filePath = gson.toJson(new ArrayList<>(fileMap.values()));
        long saveId;
        // Editing updates the stored row by id and keeps that id as saveId.
        if (style == 3) {
            ContentValues values = new ContentValues();
            values.put("answerData", answerData);
            values.put("filePath", filePath);
            values.put("state", AnswerStatic.STATE_NORMAL);
            DataSupport.update(AnswerBean.class, values, id);
            saveId = id;
            EventBus.getDefault().post(new AnswerUnUploadEvent());   //离线数据列表重新读取修改后的答案
        } else {
            AnswerBean bean = new AnswerBean();
            bean.setTaskId(taskId);
            bean.setProjectId(task.getProject_id());
            bean.setProjectName(title);
            bean.setQtype(qtype);
            bean.setQuestionId(questionId);
            bean.setVersion(questionData.getVersion());
            bean.setAnswerData(answerData);
            bean.setFilePath(filePath);
            bean.setLatitude(String.valueOf(LocationConstant.latitude));
            bean.setLongitude(String.valueOf(LocationConstant.longitude));
            bean.setInfoJson(json);
            bean.setKishAge(kishCode == null ? null : String.valueOf(age));
            bean.setKishCode(kishCode);
            bean.setKishno(kishno);
            bean.setKishname(kishname);
            bean.setSsqCode(ssqCode);
            bean.setChangereason(changereason);
            bean.setUkey(ukey);
            bean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            bean.setState(AnswerStatic.STATE_NORMAL);
            bean.setLocation_describe(locationDescribe);
            bean.setSite_name(task.getSite_name());
            // The new row's id becomes saveId, which is later passed to the photo screen.
            saveId = new AnswerDao().save(bean);
            // A ukey generated in onCreate is stored per task.
            if (newUkey) {
                SharedPreferenceUtil.saveData(this, "save_file_name", "ukey" + taskId, ukey);
            }
            if (style == 1) {
                // Style 1 stores true under the bare taskId key.
                SharedPreferenceUtil.saveData(this, "save_file_name", taskId, true);
            }
            if (projectFlow && style == 2 && !"4".equals(qtype)) {   //项目详情中隐藏已做完的任务
                // Appends the task id to a comma-separated list per project; e.g. "" becomes "t1",
                // then "t1,t2".
                String key = task.getProject_id() + "hidedot";
                String hide = (String) SharedPreferenceUtil.getData(this, "hide_file_name", key, "");
                SharedPreferenceUtil.saveData(this, "hide_file_name", key, hide == null || hide.equals("") ? taskId : hide + "," + taskId);
                EventBus.getDefault().post(new HideDotEvent());
            }
        }
        // On the Kish path, the saved record goes on to the photo screen and the progress record
        // is kept; only the other path deletes it.
        if (style != 3 && kishCode != null) {   //Kish入户：记录已用的问卷编号与本区块份数，再拍照、定位
            String num = (String) SharedPreferenceUtil.getData(this, "save_file_name", "question_num", "");
            // Appends pid, kishCode and ssqCode plus a comma to a running list.
            SharedPreferenceUtil.saveData(this, "save_file_name", "question_num", num + pid + kishCode + ssqCode + ",");
            // The counter for pid+perference starts from a default of 1, so the first save stores
            // 2.
            SharedPreferenceUtil.saveData(this, "save_file_name", pid + perference, (Integer) SharedPreferenceUtil.getData(this, "save_file_name", pid + perference, 1) + 1);
            // Clears the Kish data that saveTemp stored.
            SharedPreferenceUtil.saveData(this, "save_file_name", "area_kish" + taskId, "");
            Intent intent = new Intent(this, TakePhoneActivity.class);
            intent.putExtra("save", saveId);
            intent.putExtra("qid", qid);
            startActivity(intent);
        } else if (style != 3) {
            QuestionOffline.deleteByTaskIdAndQid(taskId, qid);
        }
        NewToast.makeText("数据已保存");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation, and super is not called, so back only exits through the
        // confirm button. Progress stays as last saved by saveTemp.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("是否退出答题？")
                .setCancelText("否")
                .setConfirmText("是")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    finish();
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the fragment's handler only when one is registered.
        if (onActivityResult != null) {
            onActivityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder when the screen closes mid-questionnaire.
        stopRecord();
        super.onDestroy();
    }

    /**
     * Called by the fragment so it receives the button taps wired in onCreate.
     */
    public void setOnNextBtnClickListener(OnNextBtnClickListener onNextBtnClickListener) {
        this.onNextBtnClickListener = onNextBtnClickListener;
    }

    public void setOnPreBtnClickListener(OnPreBtnClickListener onPreBtnClickListener) {
        this.onPreBtnClickListener = onPreBtnClickListener;
    }

    public void setOnCleanBtnClickListener(OnCleanBtnClickListener onCleanBtnClickListener) {
        this.onCleanBtnClickListener = onCleanBtnClickListener;
    }

    public void setOnActivityResult(OnActivityResult onActivityResult) {
        this.onActivityResult = onActivityResult;
    }
}
