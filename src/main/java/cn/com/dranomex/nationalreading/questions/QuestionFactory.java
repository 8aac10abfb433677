/*
 * Turns a Question into the view that displays it. createQuestionView picks a QuestionBoxView
 * subclass from the question's type id through getQuestionBoxView, attaches the QuestionManager,
 * and then loads the question into it. Any exception in that sequence is printed, and an UnKonwBox
 * loaded with the same question is returned in its place. One example is a null type id, which
 * makes the String switch throw NullPointerException. As a result, a question that fails to build
 * still yields a view, provided the fallback loads.
 */
package cn.com.dranomex.nationalreading.questions;

import android.content.Context;

import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.view.AllCityBox;
import cn.com.dranomex.nationalreading.questions.view.AllTextBox;
import cn.com.dranomex.nationalreading.questions.view.CheckBox;
import cn.com.dranomex.nationalreading.questions.view.ConditionBox;
import cn.com.dranomex.nationalreading.questions.view.ContactTextBox;
import cn.com.dranomex.nationalreading.questions.view.FileUploadBox;
import cn.com.dranomex.nationalreading.questions.view.GradeBox;
import cn.com.dranomex.nationalreading.questions.view.InfoBox;
import cn.com.dranomex.nationalreading.questions.view.LocationBox;
import cn.com.dranomex.nationalreading.questions.view.MatrixCheckBox;
import cn.com.dranomex.nationalreading.questions.view.MatrixMultiBox;
import cn.com.dranomex.nationalreading.questions.view.MatrixRadioBox;
import cn.com.dranomex.nationalreading.questions.view.OrderBox;
import cn.com.dranomex.nationalreading.questions.view.PhotoBox;
import cn.com.dranomex.nationalreading.questions.view.QuestionBoxView;
import cn.com.dranomex.nationalreading.questions.view.RadioBox;
import cn.com.dranomex.nationalreading.questions.view.RecordBox;
import cn.com.dranomex.nationalreading.questions.view.TextBox;
import cn.com.dranomex.nationalreading.questions.view.UnKonwBox;
import cn.com.dranomex.nationalreading.questions.view.VideoBox;

public class QuestionFactory {


    /**
     * The manager is attached before loadData runs. The fallback in the catch block gets only
     * loadData and is never given the manager.
     */
    public QuestionBoxView createQuestionView(Question question, QuestionManager questionManager) {
        QuestionBoxView questionBoxView;

        try {
            // A switch on a String throws NullPointerException when getqTypeId() returns null, and
            // that exception is handled by the catch below.
            questionBoxView = getQuestionBoxView(question.getqTypeId(), questionManager.getActivity());
            questionBoxView.setQuestionManager(questionManager);
            questionBoxView.loadData(question);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("加载单道题目异常"+e.getMessage());
            questionBoxView = new UnKonwBox(questionManager.getActivity());
            questionBoxView.loadData(question);
        }


        return questionBoxView;
    }






    /**
     * Matching uses exact, case-sensitive String equality, and more than one id can map to the
     * same view class. For example, "q_yes_no" gives a RadioBox just like "q_radio", "q_audio"
     * gives a RecordBox, and any other string, such as "Q_RADIO", falls to UnKonwBox. Because the
     * method is protected, a subclass can override the mapping.
     */
    protected QuestionBoxView getQuestionBoxView(String type, Context context) {
        QuestionBoxView questionBoxView = null;
        switch (type) {
            case "q_radio":
                questionBoxView = new RadioBox(context);
                break;
            case "q_yes_no":
                questionBoxView = new RadioBox(context);
                break;
            case "q_text_some":
                questionBoxView = new TextBox(context);
                break;
            case "q_text":
                questionBoxView = new AllTextBox(context);
                break;
            case "q_text_contact":
                questionBoxView = new ContactTextBox(context);
                break;
            case "q_info":
                questionBoxView = new InfoBox(context);
                break;
            case "q_check":
                questionBoxView = new CheckBox(context);
                break;
            case "q_photo":
                questionBoxView = new PhotoBox(context);
                break;
            case "q_location":
                questionBoxView = new LocationBox(context);
                break;
            case "q_grade":
                questionBoxView = new GradeBox(context);
                break;
            case "q_video":
                questionBoxView = new VideoBox(context);
                break;
            case "q_matrix_checkbox":
                questionBoxView = new MatrixCheckBox(context);
                break;
            case "q_matrix_radio":
                questionBoxView = new MatrixRadioBox(context);
                break;
            case "q_matrix_multi":
                questionBoxView = new MatrixMultiBox(context);
                break;
            case "q_condition":
                questionBoxView = new ConditionBox(context);
                break;
            case "q_file_upload":
                questionBoxView = new FileUploadBox(context);
                break;
            case "q_audio":
                questionBoxView = new RecordBox(context);
                break;
            case "q_city":
                questionBoxView = new AllCityBox(context);
                break;
            case "q_order":
                questionBoxView = new OrderBox(context);
                break;
            // Any unlisted type id gets UnKonwBox instead of null, so callers never receive a null
            // view from this method.
            default:
                questionBoxView = new UnKonwBox(context);
        }
        return questionBoxView;
    }
}
