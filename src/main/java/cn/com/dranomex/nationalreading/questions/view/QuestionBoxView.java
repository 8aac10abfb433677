/*
 * Builds one question screen inside a linear layout. Each constructor inflates a shared layout and
 * keeps its title, number, type, content and progress widgets. loadData then fills those widgets
 * from a Question and asks the subclass's createOption for one view per Option, giving the views
 * alternating backgrounds and collecting them in optionViews. That list is the state later calls
 * share: setQuestionLogics applies option logic by 1-based option number, setAnswer restores
 * answers by option number, and getAnswers and checkAnswer read answers back. loadData must run
 * first, since those methods and getNo read the question field.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Style;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.QuestionManager;
import cn.com.dranomex.nationalreading.questions.model.MatrixMutex;
import cn.com.dranomex.nationalreading.questions.model.OLogic;
import cn.com.dranomex.nationalreading.questions.model.QLogic;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.HLog;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目视图基类：加载公共布局，显示题干、题号、题型，并管理所有选项视图及其回答。
 */
public abstract class QuestionBoxView extends AutoLinearLayout {
    protected TextView tvTitle;
    protected TextView tv_quesType;
    protected TextView tvNo;
    protected TextView tv_quesNo;
    protected TextView tv_Novisiable;
    protected LinearLayout questionContent;
    protected NumberProgressBar progressBar;
    private static final String TAG = "QuestionBoxView";

    /**
     * Forwards to each option's cleanText and skips null entries; the base QuestionOption version
     * does nothing, so the effect comes only from subclasses that override it.
     */
    public void cleanText() {
        for (QuestionOption qo : optionViews) {
            if (qo == null) {
                continue;
            } else {
                qo.cleanText();
            }
        }
    }

    /**
     * Filled in display order by loadData and by the two-argument addOption; setQuestionLogics
     * addresses an entry by its option number minus one.
     */
    protected List<QuestionOption> optionViews = new ArrayList<>();
    protected Question question;// 题目
    /**
     * Holds whatever setQuestionLogics last received, including null, so getQuestionLogics can
     * return it.
     */
    private QLogic qLogic; //逻辑
    protected QuestionManager questionManager;

    /**
     * Every constructor ends in init, so the shared layout is inflated and the widget fields are
     * set whichever constructor is used.
     */
    public QuestionBoxView(Context context) {
        super(context);
        init();
    }

    public QLogic getQuestionLogics() {
        return qLogic;
    }

    public void setQuestionLogics(QLogic qlogic, int isNext) {
        qLogic = qlogic;
        if (qlogic != null) {
            List<OLogic> oLogics = qlogic.getoLogicList();
            //首先处理OLogic
            if (oLogics != null && oLogics.size() > 0) {
                for (OLogic oLogic : oLogics) {
                    //处理自动填写
                    if (isNext == 1 && oLogic.getAutoText() != null && !"".equals(oLogic.getAutoText()) && oLogic.getNo() != null && !"".equals(oLogic.getNo()) && optionViews != null && optionViews.size() > Integer.parseInt(oLogic.getNo()) - 1) {
                        optionViews.get(Integer.parseInt(oLogic.getNo()) - 1).autoFillOption(oLogic.getAutoText());
                    }
                    //处理选项隐藏
                    if (oLogic.getOptionHideList() != null && oLogic.getOptionHideList().size() > 0 && oLogic.getNo() != null && !"".equals(oLogic.getNo()) && optionViews != null && optionViews.size() > Integer.parseInt(oLogic.getNo()) - 1) {
                        optionViews.get(Integer.parseInt(oLogic.getNo()) - 1).hideOption();
                    }
                    //处理不可选
                    if (oLogic.getToUnenableList() != null && oLogic.getToUnenableList().size() > 0 && oLogic.getNo() != null && !"".equals(oLogic.getNo()) && optionViews != null && optionViews.size() > Integer.parseInt(oLogic.getNo()) - 1) {
                        optionViews.get(Integer.parseInt(oLogic.getNo()) - 1).unEnableOption();
                    }
                    //处理自动选中
                    if (isNext == 1 && oLogic.getSelectList() != null && oLogic.getSelectList().size() > 0) {
                        HLog.e("relateChooses","relateChooses6=" +oLogic.getNo());
                        if (oLogic.getNo() != null && !"".equals(oLogic.getNo()) && optionViews != null && optionViews.size() > Integer.parseInt(oLogic.getNo()) - 1) {
                            optionViews.get(Integer.parseInt(oLogic.getNo()) - 1).autoSelectOption();
                        }

                    }
                }
            }
            // Matrix cells are disabled after all option logic; this step reads question, so
            // loadData must already have run.
            List<MatrixMutex> matrixMutices = qlogic.getMatrixMutexList();
            if (matrixMutices != null && matrixMutices.size() > 0) {
                for (int m_num = 0; m_num < matrixMutices.size(); m_num++) {
                    MatrixMutex matrix = matrixMutices.get(m_num);
                    if (question.getOptions() != null && question.getOptions().size() > 0 && question.getOptions().get(0) != null && question.getOptions().get(0).getMatrix() != null && question.getOptions().get(0).getMatrix().getCols() != null) {
                        // 行列均从1开始，换算成选项列表中的下标
                        int m = (matrix.getRow() - 1) * (question.getOptions().get(0).getMatrix().getCols().size()) + matrix.getCol() - 1;
                        optionViews.get(m).unEnableOption();

                    }

                }
            }
        }
    }

    public QuestionManager getQuestionManager() {
        return questionManager;
    }

    public QuestionBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public QuestionBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(21)
    public QuestionBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setQuestionManager(QuestionManager questionManager) {
        this.questionManager = questionManager;
    }

    /**
     * 初始化 加载公共布局，获取控件引用
     */
    protected void init() {
        // Passing this as the root attaches the question_box children to this view and returns
        // this, so the lookups below search those children.
        View view = View.inflate(getContext(), R.layout.question_box, this);
        tvTitle = ((TextView) view.findViewById(R.id.tvQuestionTitle));
        tv_quesType = ((TextView) view.findViewById(R.id.tv_quesType));
        tv_quesNo = ((TextView) view.findViewById(R.id.tv_quesNo));
        tv_Novisiable = ((TextView) view.findViewById(R.id.tv_Novisiable));
        tvNo = ((TextView) view.findViewById(R.id.tvQuestionNo));
        questionContent = ((LinearLayout) view.findViewById(R.id.questionContent));
        progressBar = (NumberProgressBar) view.findViewById(R.id.progressBar);
        // Runs after every widget field is set, so overrides can use them; because init runs
        // inside the super constructor, a subclass's own field initializers have not run yet when
        // initAfter is called.
        initAfter();
    }

    /**
     * Empty hook for subclasses.
     */
    protected void initAfter() {

    }

    /**
     * 加载题目内容，并进行视图装饰
     *
     * @param question 要显示的题目
     */
    public void loadData(Question question) {// 加载问题
        // A null question is ignored: the question field keeps its old value and no options are
        // added. A repeated call appends a second set of options, because optionViews is not
        // cleared here.
        if (question != null) {
            this.question = question;
            Gson gson = new Gson();
            // Logs the whole question as JSON through Gson.
            HLog.e("question","question" +gson.toJson(question));
            if (question.getFeature() != null) {
                List<Style> joStyle = question.getFeature().getStyle();
                SpannableString msp = new SpannableString(question.getTitle());
                if (joStyle != null && joStyle.size() > 0) {
                    for (Style textStting : joStyle) {
                        // Only styles tagged "title" whose text occurs in the title are applied,
                        // and only to the first occurrence; for title "Read the book daily" and
                        // text "book", indexOf gives 9, so the span covers 9 to 13.
                        if (textStting.getTag().equals("title") && question.getTitle().contains(textStting.getText())) {// 题干
                            // Bold is applied only when the bold field is exactly the string
                            // "true".
                            if (textStting.getBold().equals("true")) {
                                msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), question.getTitle().indexOf(textStting.getText()),// 指定要变为粗体的片段开始索引 指定要变为粗体的片段结束索引
                                        question.getTitle().indexOf(textStting.getText()) + textStting.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            if (!textStting.getColor().trim().equals("")) {
                                // The color is stored without '#', so "FF0000" becomes "#FF0000";
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // cannot parse.
                                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#" + textStting.getColor())), // 颜色
                                        question.getTitle().indexOf(textStting.getText()),// 指定要变色的片段开始索引 指定要变色的片段结束索引
                                        question.getTitle().indexOf(textStting.getText()) + textStting.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                        }
                    }
                    // The styled title is used only when the style list is non-empty; both other
                    // branches pass the plain title, which setTitle trims.
                    setTitle(msp, question.getNo());
                } else {
                    setTitle(question.getTitle(), question.getNo());
                }
            } else {
                setTitle(question.getTitle(), question.getNo());
            }
            setNo(question.getNo(),question.getTotal());
            setType(question.getqTypeId());
            List<Option> options = question.getOptions();
            if (options != null) {
                // Counting from 1 gives options at odd positions background 1 and even positions
                // background 2; only CheckOption and RadioOption views receive a color.
                int i=1;
                for (Option op : options) {
                    QuestionOption questionOption = createOption(op);
                    if (i % 2 == 1) {
                        if (questionOption instanceof CheckBox.CheckOption)
                            ((CheckBox.CheckOption) questionOption).setBgColor(1);
                        if (questionOption instanceof RadioBox.RadioOption)
                            ((RadioBox.RadioOption) questionOption).setBgColor(1);
                    }else
                    {
                        if (questionOption instanceof CheckBox.CheckOption)
                            ((CheckBox.CheckOption) questionOption).setBgColor(2);
                        if (questionOption instanceof RadioBox.RadioOption)
                            ((RadioBox.RadioOption) questionOption).setBgColor(2);
                    }
                    i++;
                    // The one-argument addOption only attaches the view, so the option is listed
                    // here by hand; the two-argument overload does both, and using it in this loop
                    // would list each option twice.
                    addOption(questionOption);
                    optionViews.add(questionOption);
                }
            }
        }
    }


    /**
     * 该方法留给具体使用者创建QuestionOption对象实例使用
     *
     * @param op 选项数据
     * @return 选项视图
     */
    protected abstract QuestionOption createOption(Option op);

    /**
     * 判定是否答题完成，必答题未填写时抛出异常
     */
    public void checkAnswer() throws QuestionException {
        // Only a required question with at least one option is checked. First, having no answer at
        // all fails; then any visible option whose getValue is "" fails. Options whose visibility
        // is not VISIBLE, such as ones hideOption has hidden, are exempt, and a null value is not
        // equal to "" and so passes.
        HLog.e("isRequired","isRequired" + question.isRequired());
        if (optionViews.size() > 0) {
            if (question.isRequired() && getAnswers() == null) {
                throw new QuestionException("该题目必须填写");
            }
            if (question.isRequired())
                for (QuestionOption qo : optionViews) {
                    if ("".equals(qo.getValue()) && qo.getView().getVisibility() == View.VISIBLE) {
                        throw new QuestionException("该题目必须全部填写！");
                    }
                }
        }
    }

    /**
     * 增加题目的选项
     *
     * @param optionView 选项视图
     */
    protected void addOption(QuestionOption optionView) {
        // A null option view is skipped rather than added.
        if (optionView != null) {
            questionContent.addView(optionView.getView());
        }
    }

    /**
     * Lets subclasses place an option in their own container and still register it, so option
     * logic, answers and checks include it.
     */
    protected void addOption(LinearLayout ll, QuestionOption optionView) {
        if (optionView != null) {
            ll.addView(optionView.getView());
            optionViews.add(optionView);
        }
    }

    /**
     * Holds a copy of the last non-null list given to setAnswer; each call replaces its whole
     * content.
     */
    List<QuestionAnswer> savedAnswerList = new ArrayList<>();

    //为View选项填充内容
    public void setAnswer(List<QuestionAnswer> answerList) {
        // A null list leaves both the saved copy and the views unchanged. Each option receives
        // every answer whose o_no equals its option number, once per match and in list order.
        if (answerList != null) {
            savedAnswerList.clear();
            savedAnswerList.addAll(answerList);
            for (QuestionOption qo : optionViews) {
                if (qo == null) {
                    continue;
                }
                for (QuestionAnswer qa : answerList) {
                    if (qo.getOption() != null && qo.getOption().getNo() != null && qo.getOption().getNo().equals(qa.getO_no())) {
                        qo.setAnswer(qa);
                    }
                }
            }
        }

    }

    /**
     * 从Question各选项控件中摘取回答，没有回答时返回null
     */
    public List<QuestionAnswer> getAnswers() {
        // Each non-null option answer is stamped with the question type, its option number, the
        // question number and the question id. An empty result becomes null rather than an empty
        // list, which is the case checkAnswer tests for.
        List<QuestionAnswer> answers = new ArrayList<>();
        for (QuestionOption qo : optionViews) {
            if (qo == null) {
                continue;
            }
            QuestionAnswer answer = qo.getAnswer();
            if (answer != null) {
                answer.setQtype(question.getqTypeId());
                answer.setO_no(qo.getOption().getNo());
                answer.setNo(question.getNo());
                answer.setQid(question.getQid());
                answers.add(answer);
            }
        }
        if (answers.size() <= 0) {
            answers = null;
        }
        return answers;
    }


    /**
     * The title is shown only when the question number is non-empty; otherwise tvTitle keeps its
     * previous text.
     */
    protected void setTitle(String title, String no) {
        if (no != null && !no.equals("")) {
            tvTitle.setText(title.trim());
        }
    }

    protected void setTitle(SpannableString title, String no) {
        if (no != null && !no.equals("")) {
            tvTitle.setText(title);
        }
    }

    /**
     * For no "3" and total 10, the label reads "第3题，共10题", the bar's maximum becomes 10 and its
     * progress 3. A non-numeric number is logged and leaves the progress unchanged. The final
     * write needs question to be set.
     */
    protected void setNo(String no,int total) {
        tvNo.setText(no);
        tv_quesNo.setText("第" + no + "题，" + "共" + total + "题");
        progressBar.setMax(total);
        try {
            progressBar.setProgress(Integer.parseInt(no));
        }catch (Exception e){
            HLog.e("Error","Exception"+e.getMessage());
            e.printStackTrace();
        }
        question.setNo(no);
    }

    /**
     * A null type leaves the label unchanged, several type ids share the text label,
     * q_matrix_select shows an empty label, and any id not listed shows the unknown-type label.
     */
    protected void setType(String type) {
        if (type != null) {
            String strType;
            switch (type) {
                case "q_radio":
                    strType = "单选题";
                    break;
                case "q_yes_no":
                    strType = "是非题";
                    break;
                case "q_text_some":
                    strType = "文本题";
                    break;
                case "q_text":
                    strType = "文本题";
                    break;
                case "q_text_contact":
                    strType = "文本题";
                    break;
                case "q_info":
                    strType = "信息题";
                    break;
                case "q_check":
                    strType = "多选题";
                    break;
                case "q_photo":
                    strType = "拍照题";
                    break;
                case "q_location":
                    strType = "离线定位题";
                    break;
                case "q_grade":
                    strType = "打分题";
                    break;
                case "q_video":
                    strType = "录像题";
                    break;
                case "q_matrix_checkbox":
                    strType = "矩阵多选题";
                    break;
                case "q_matrix_radio":
                    strType = "矩阵单选题";
                    break;
                case "q_matrix_multi":
                    strType = "矩阵选择题";
                    break;
                case "q_condition":
                    strType = "文本题";
                    break;
                case "q_matrix_select":
                    strType = "";
                    break;
                case "q_file_upload":
                    strType = "文件上传题";
                    break;
                case "q_audio":
                    strType = "录音题";
                    break;
                case "q_city":
                    strType = "城市题";
                    break;
                case "q_order":
                    strType = "排序题";
                    break;
                default:
                    strType = "未知题";
                    break;
            }
            tv_quesType.setText(strType);
        }
    }

    /**
     * Reads the question field, so it needs a prior loadData with a non-null question.
     */
    public String getNo() {

        return question.getNo();
    }

    /**
     * Returns the live list, so changes made by a caller affect this view's logic and answers.
     */
    public List<QuestionOption> getOptionViews() {
        return optionViews;
    }
}
