/*
 * Displays one question inside the hosting QuestionActivity. onCreateView reads the question, its
 * saved answers and its logic as JSON strings from the fragment arguments and decodes them with
 * Gson. It then builds a QuestionManager and adds that manager's view to the layout. Next,
 * previous, clear and activity-result handlers are registered on the activity: next validates and
 * then passes the answer JSON and file map to the OnNextReturnListener, previous passes the answer
 * JSON to the OnPreReturnListener, clear empties the view's text, and results go to the manager.
 * Both return listeners must be set through the setters before those buttons fire, since the
 * handlers call them without a null check.
 */
package cn.com.dranomex.nationalreading.questions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.OnActivityResult;
import cn.com.dranomex.nationalreading.questions.model.QLogic;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnCleanBtnClickListener;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnNextBtnClickListener;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnNextReturnListener;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnPreBtnClickListener;
import cn.com.dranomex.nationalreading.questions.quesinterface.OnPreReturnListener;
import cn.com.dranomex.nationalreading.questions.view.QuestionBoxView;
import cn.com.dranomex.nationalreading.utils.HLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class QuestionFragment extends Fragment {

    private static final String TAG = "QuestionFragment";
    private QuestionManager questionManager;
    private Question question;
    private List<QuestionAnswer> questionAnswers;
    /**
     * Stays -1 when there are no arguments; otherwise it is also stored on the question as its
     * number.
     */
    private int index = -1;
    /**
     * Only the value 1 turns on recording in recorderAudio.
     */
    private int is_tape;
    private QLogic qLogic;
    private LinearLayout rootView;
    private OnNextReturnListener onNextReturnListener;
    private OnPreReturnListener onPreReturnListener;
    /**
     * Read from the "next" argument and passed to the manager, which hands it to the view together
     * with the logic.
     */
    private int isNext;
    private String audioPath;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_question, container, false);
        Gson gson = new Gson();
        Bundle bundle = getArguments();
        // With no arguments, every field keeps its default value and question stays null.
        if (bundle != null) {
            index = bundle.getInt("index", -1);
            String oneQuestion = bundle.getString("question");
            String oneAnswer = bundle.getString("answer");
            String oneLogic = bundle.getString("logic");
            int total = bundle.getInt("total",0);
            is_tape = bundle.getInt("is_tape",0);
            isNext = bundle.getInt("next",0);
            audioPath = bundle.getString("audioPath");
            // Gson returns null for a null string, so the "question" argument must be present;
            // otherwise setNo below throws NullPointerException.
            question = gson.fromJson(oneQuestion, Question.class);
            // The TypeToken supplies the generic List<QuestionAnswer> type, which a plain class
            // literal cannot express because of erasure.
            questionAnswers = gson.fromJson(oneAnswer, new TypeToken<List<QuestionAnswer>>() {
            }.getType());
            qLogic = gson.fromJson(oneLogic, QLogic.class);
            // For example, index 3 is stored as the string "3".
            question.setNo(index + "");
            question.setTotal(total);
        }

        // The manager has to be created after decoding, because it takes the decoded question,
        // answers and logic.
        questionManager = new QuestionManager(getActivity(), question, questionAnswers, qLogic,isNext);

        QuestionBoxView questionBoxView = questionManager.buildQuestionView();
        rootView.addView(questionBoxView);
        ((QuestionActivity) getActivity()).setOnNextBtnClickListener(
                new OnNextBtnClickListener() {
                    @Override
                    public void OnNextBtnClick() throws QuestionException {
                        // Validation runs first, so if checkAnswer throws a QuestionException, the
                        // listener is not called and the exception goes to whoever invoked
                        // OnNextBtnClick.
                        questionManager.checkAnswer();
                        // getFileMap hands over the manager's own map, which includes the
                        // recording entry under "10000" when recording started.
                        onNextReturnListener.OnNextReturn(gson.toJson(questionManager.getQuestionAnswer()), questionManager.getFileMap());
                        HLog.e(TAG,gson.toJson( questionManager.getFileMap().values()));
                    }
                }
        );
        ((QuestionActivity) getActivity()).setOnPreBtnClickListener(
                new OnPreBtnClickListener() {
                    @Override
                    public void OnPreBtnClick() throws QuestionException {
                        // Unlike next, previous skips checkAnswer, so an incomplete answer is
                        // still passed on.
                        onPreReturnListener.OnPreReturn(gson.toJson(questionManager.getQuestionAnswer()));
                    }
                }
        );
        ((QuestionActivity) getActivity()).setOnCleanBtnClickListener(
                new OnCleanBtnClickListener() {
                    @Override
                    public void OnCleanBtnClick() throws QuestionException {
                        // Uses the view built above, captured as an effectively final local
                        // variable.
                        questionBoxView.cleanText();
                    }
                }
        );
        ((QuestionActivity) getActivity()).setOnActivityResult(new OnActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Passing results through lets views that registered with the manager receive
                // results for the activities they started through it.
                questionManager.onActivityResult(requestCode,resultCode,data);
            }
        });

        // Recording starts only after the view and all the handlers are in place.
        recorderAudio();
        return rootView;
    }



    private void recorderAudio() {
        // For example, is_tape 1 with an empty path does nothing, and is_tape 0 with any path also
        // does nothing.
        if(is_tape == 1 && audioPath != null && !audioPath.equals("")){
            questionManager.startRecorderAudio(audioPath);
        }
    }

    public void setOnNextReturnListener(OnNextReturnListener onNextReturnListener) {
        this.onNextReturnListener = onNextReturnListener;
    }

    public void setOnPreReturnListener(OnPreReturnListener onPreReturnListener) {
        this.onPreReturnListener = onPreReturnListener;
    }
}
