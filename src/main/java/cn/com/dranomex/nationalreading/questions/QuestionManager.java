/*
 * Owns the view for one question along with the state that views share through it: the activity,
 * the file map and the activity-result handlers. buildQuestionView creates the view once through
 * QuestionFactory, which gives the view this manager, and then applies the saved answers and logic
 * again on every call. Views can start activities for a result and register handlers, and
 * onActivityResult sends each result to every handler in the order they registered. checkAnswer
 * and getQuestionAnswer pass straight to the view, so buildQuestionView must run first; before
 * that, checkAnswer throws NullPointerException while getQuestionAnswer returns null.
 */
package cn.com.dranomex.nationalreading.questions;

import android.app.Activity;
import android.content.Intent;

import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.questions.model.OnActivityResult;
import cn.com.dranomex.nationalreading.questions.model.QLogic;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.questions.model.TempAnswers;
import cn.com.dranomex.nationalreading.questions.view.QuestionBoxView;
import cn.com.dranomex.nationalreading.utils.HLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题解析入口
 * 1、根据传递过来的数据解析出对应的题目View
 */
public class QuestionManager {

    private static final String TAG = "QuestionManager";
    protected Activity activity;
    private List<QuestionAnswer> questionAnswers;
    /**
     * Set to true by startRecorderAudio and never reset in this class.
     */
    protected boolean globalAudio = false;
    private Question question;
    private QuestionBoxView questionBoxView;
    private QuestionFactory questionFactory = new QuestionFactory();
    protected List<OnActivityResult> onActivityResultList = new ArrayList<>();
    /**
     * Keyed by a string number; adding a key that already exists replaces its entry.
     */
    protected Map<String, FileBean> fileMap = new HashMap<>();
    private QLogic qLogic;
    protected TempAnswers tempAnswers;
    private int isNext;

    public QuestionManager(Activity activity, Question question, List<QuestionAnswer> questionAnswers, QLogic qLogic, int isNext) {

        this.activity = activity;
        this.question = question;
        this.tempAnswers = new TempAnswers();
        this.questionAnswers = questionAnswers;
        this.qLogic = qLogic;
        this.isNext = isNext;
    }

    public void startRecorderAudio(String audioPath) {
        globalAudio = true;

        // The recording is always stored under the fixed key "10000", so a second call replaces
        // the first entry.
        addFile("10000",new FileBean("10000",audioPath,3));
        HLog.e(TAG,"10000");
    }

    public QLogic getQLogic() {
        return qLogic;
    }

    public List<QuestionAnswer> getQuestionAnswer() {
        // Returns null instead of throwing when buildQuestionView has not run yet.
        return questionBoxView == null? null: questionBoxView.getAnswers();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Handlers are called in the order they were added; a handler that registers another
        // during this loop makes the ArrayList iterator throw ConcurrentModificationException.
        for(OnActivityResult onActivityResult: onActivityResultList){
            onActivityResult.onActivityResult(requestCode,resultCode,data);
        }
    }

    public QuestionBoxView buildQuestionView() {
        // Only the first call creates the view; later calls reuse it but still apply the answers
        // and logic again.
        if(questionBoxView == null) {
            questionBoxView = questionFactory.createQuestionView(question, this);
        }
        questionBoxView.setAnswer(questionAnswers);
        questionBoxView.setQuestionLogics(qLogic,isNext);
        return questionBoxView;
    }

    public void registerOnActivityResult(OnActivityResult onActivityResult){
        // There is no duplicate check, so a handler registered twice is called twice per result.
        onActivityResultList.add(onActivityResult);
    }

    public void addFile(String no, FileBean fileBean){
        fileMap.put(no,fileBean);
    }

    public Activity getActivity() {
        return activity;
    }

    public Map<String, FileBean> getFileMap() {
        return fileMap;
    }

    public void startActivity(Intent intent, int code){
        // The result comes back to onActivityResult above only if the activity forwards it, as
        // QuestionFragment sets up.
        activity.startActivityForResult(intent,code);
    }

    public void checkAnswer() throws QuestionException {
        // Throws NullPointerException if buildQuestionView has not created the view yet.
        questionBoxView.checkAnswer();
    }
}
