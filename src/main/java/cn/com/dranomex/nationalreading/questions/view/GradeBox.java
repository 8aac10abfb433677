/*
 * Renders each option of a rating question as a title, a star bar, a refusal checkbox and a
 * caption, and turns that state back into a string answer. GradeBox supplies GradeOption through
 * createOption and otherwise leaves loading and checking to QuestionBoxView. Each GradeOption
 * takes its allowed score range from the option data. It takes its refusal switch and per-score
 * captions from the question's feature settings. The checkbox and bar listeners keep each other in
 * step: checking the box zeroes the bar, and picking a score unchecks the box. getValue and
 * setAnswer convert between that state and stored answer strings.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.GradesText;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Setting;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.NewToast;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class GradeBox extends QuestionBoxView {


    public GradeBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GradeBox(Context context) {
        super(context);
    }

    public GradeBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradeBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question) {
        super.loadData(question);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
    }


    /**
     * Every Option handed to this box gets a GradeOption as its view.
     */
    @Override
    protected QuestionOption createOption(Option option) {
        return new GradeOption(option, getContext());
    }

    /**
     * Returns true only for a numeric value below start. The refusal and prompt strings count as
     * not less, and any other non-numeric value makes parseInt throw NumberFormatException.
     */
    private boolean lessGrade(String value, int start) {
        boolean b = false;
        if (!value.equals("拒答") && !value.equals("请打分")) {
            int anInt = Integer.parseInt(value);
            if (anInt < start) {
                b = true;
            }
        }
        return b;
    }

    protected class GradeOption extends QuestionOption {
        private int limit = 0;
        /**
         * start and end give the default range 1 to 5 when the option data does not override it.
         */
        private int start = 1;
        private int end = 5;
        protected final TextView tvTitle;
        protected  final MaterialRatingBar ratingBar;
        protected  final android.widget.CheckBox cb;
        protected final TextView tv_info;
        /**
         * Captions keyed by score. The constructor replaces this list with the matching Setting's
         * list, which is why the listener checks it for null before use.
         */
        private List<GradesText> gradesTexts = new ArrayList<>();

        public GradeOption(Option option, Context context) {
            super(option);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_grade_new, null);
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            ratingBar = (MaterialRatingBar) rootView.findViewById(R.id.ratingbar_grade);
            cb = (android.widget.CheckBox) rootView.findViewById(R.id.cb_grade);
            tv_info = (TextView) rootView.findViewById(R.id.tv_info);
            String data = option.getData();


            // Data is read as "start,end,..." and only when it splits into more than two parts:
            // "2,8,x" gives 2 to 8, but "2,8" keeps 1 to 5. A parse error is swallowed, so
            // "3,abc,x" leaves start 3 and end 5.
            if (data != null && !data.isEmpty()) {
                try {
                    String[] split = data.split(",");
                    if (split.length > 2) {
                        start = Integer.parseInt(split[0]);
                        end = Integer.parseInt(split[1]);
                    }

                } catch (Exception e) {

                }


            }
            // Caps the bar at ten stars, so data "1,15,x" ends up as 1 to 10 with a toast.
            if (end > 10) {
                NewToast.makeText("设置的最高评分数超过了10，已自动转为10");
                end = 10;
            }

            // The bar shows end whole stars. The lower bound start is not enforced by the bar
            // itself but by the rating listener below.
            ratingBar.setNumStars(end);
            ratingBar.setStepSize(1);
            // One-element array so the anonymous listeners can update it. It holds the last
            // accepted nonzero score, starting at start.
            final float[] ratingNum = {start};



            cb.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                    // setRating(0) re-enters the rating listener, whose first branch ignores a
                    // zero while the box is checked, so the box stays checked. Unchecking restores
                    // the last accepted score.
                    if (isChecked) {
                        Log.e("start", "start=" + start);
                        ratingBar.setRating(0);
                        tv_info.setText("不清楚");
                    }else{
                        ratingBar.setRating(ratingNum[0]);
                    }
                }
            });



            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // A zero while refusing comes from the checkbox listener and is left alone;
                    // any other change is handled as a score.
                    if (cb.isChecked() && rating == 0) {

                    } else {
                        // With start 3, tapping 2 resets the bar to the last accepted score (3 at
                        // first) and shows the range toast. The nested call caused by setRating
                        // passes because that value is at least start.
                        if (rating < start && rating != 0) {
                            ratingBar.setRating(ratingNum[0]);
                            NewToast.makeText("评分必须在" + start + "到" + end + "之间");
                        } else if (rating != 0) {
                            ratingNum[0] = rating;
                        }

                        // Shows the caption whose grade equals the rating. If nothing matches,
                        // tv_info keeps its earlier text, and a grade that doesn't parse is logged
                        // and skipped.
                        if (gradesTexts != null && gradesTexts.size() > 0) {
                            for (GradesText gradesText : gradesTexts) {
                                try {
                                    int grade = Integer.parseInt(gradesText.getGrade());
                                    if (rating == grade) {
                                        if (rating == 0) {
                                            if (cb.isChecked()) {
                                                tv_info.setText("不清楚");
                                            } else {
                                                tv_info.setText("");
                                            }

                                        } else {
                                            tv_info.setText(gradesText.getText());
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Any handled score change clears the refusal, so a score and a refusal
                        // never stand together.
                        cb.setChecked(false);
                    }

                }
            });

            tvTitle.setText(option.getTitle());

            // Settings are matched to this option by number compared as strings, and the last
            // match wins. INVISIBLE hides the checkbox but keeps its space in the layout.
            if (question != null && question.getFeature() != null) {
                if (question.getFeature() != null && question.getFeature().getSetting() != null && question.getFeature().getSetting().size() > 0) {
                    for (Setting setting : question.getFeature().getSetting()) {
                        if (String.valueOf(setting.getNo()).equals(option.getNo())) {
                            if (!setting.isRefuse()) {
                                cb.setVisibility(View.INVISIBLE);
                            }
                            gradesTexts = setting.getGrades_text();
                        }
                    }
                }
            }


        }

        @Override
        protected String getValue() {
            String value;
            // Refusal gives "拒答", an empty bar gives "", and otherwise the whole-star count is
            // used, so 4.0 gives "4".
            if (cb.isChecked())
                value = "拒答";
            else if (ratingBar.getRating() == 0) value = "";
            else value = String.valueOf((int) Math.floor(ratingBar.getRating()));
            Log.e("value", "value=" + value);
            return value;

        }

        @Override
        public void cleanText() {
            super.cleanText();
            // The box is unchecked first because unchecking restores the last score through the
            // listener; the setRating(0) after it clears that score again.
            cb.setChecked(false);
            ratingBar.setRating(0);
            tv_info.setText("");
        }

        @Override
        protected String getTitle() {
            return tvTitle.getText().toString();
        }

        @Override
        public void setAnswer(QuestionAnswer questionAnswer) {
            // Only an answer whose title equals this option's title is applied, so answers meant
            // for other options are ignored.
            if (questionAnswer != null && questionAnswer.getValue() != null && getTitle() != null && getTitle().equals(questionAnswer.getTitle())) {
                String value = questionAnswer.getValue();
                if (value != null) {

                    Log.e("value1", "value1=" + value);
                    // The refusal string restores an empty bar with the box checked, and the
                    // prompt string restores an empty bar only.
                    if (value.equals("拒答")) {
                        ratingBar.setRating(0);
                        cb.setChecked(true);
                    } else if (value.equals("请打分")) {
                        ratingBar.setRating(0);
                    } else {
                        Log.e("value2", "value2=" + value);

                        try {
                            // "4" gives four stars. A value below start is pushed back by the
                            // rating listener, and a value that doesn't parse gives an empty bar.
                            float grade = Float.parseFloat(value);
                            Log.e("value3", "value3=" + grade);
                            ratingBar.setRating(grade);
                        } catch (Exception e) {
                            ratingBar.setRating(0);
                        }
                    }


                }
            }

        }

        @Override
        public void hideOption() {
            // GONE removes the option from the layout as well as hiding it.
            getView().setVisibility(View.GONE);
        }
    }
}
