/*
 * Renders a multi-select matrix question in which each row is an option whose comma-separated data
 * becomes a wrap of tappable labels. loadData first measures the longest row title after
 * half-width to full-width conversion and stores it in maxLong. Each row constructor then pads its
 * own converted title to that length so the titles line up. A label's selection lives in its view
 * tag ("1" selected, "" not), and the click handler, getValue, setAnswer and cleanText all read or
 * write that tag. A label named "其他" shows a free-text EditText whose content is appended to the
 * value and must not be blank when checkAnswer runs.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.GradesText;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述：多选矩阵题视图.
 */
public class MatrixMultiBox extends QuestionBoxView {
    /**
     * Widest row title, measured after ToSBC conversion. It is only ever raised, so it keeps the
     * largest title seen across loadData calls on this view.
     */
    private int maxLong = 0;    //用来存放每行标题的最大长度

    public MatrixMultiBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MatrixMultiBox(Context context) {
        super(context);
    }

    public MatrixMultiBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixMultiBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question) {
        // Titles are scanned before super.loadData so maxLong is already set when the
        // MatrixMultiOption constructor reads it for padding. Null titles are skipped, and length
        // is taken after ToSBC, so titles "ab" and "Q 12" give maxLong 4.
        List<Option> Options = question.getOptions();       //拿到这道题总共tr有几行
        if (Options != null && Options.size() > 0) {
            for (int i = 0; i < Options.size(); i++) {      //通过循环，找出title最长的一个tv
                if (Options.get(i).getTitle() != null && ToSBC(Options.get(i).getTitle()).length() > maxLong) {
                    maxLong = ToSBC(Options.get(i).getTitle()).length();
                }
            }
        }
        super.loadData(question);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        // The base checks run first. Only rows with at least one selected label are then asked to
        // validate their 其他 text, so an unanswered row never throws here.
        super.checkAnswer();
        for (QuestionOption qo : optionViews) {
            if (!"".equals(qo.getValue())) {
                qo.checkAnswer();
            }
        }
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new MatrixMultiOption(option, getContext());
    }

    /**
     * 半角字符转全角字符.
     */
    public String ToSBC (String input) {
        // Works on a copy of the chars. A space becomes the ideographic space U+3000, and each
        // char from '!' (0x21) to '~' (0x7E) is shifted by 65248 (0xFEE0) into the full-width
        // block, so 'A' 0x41 becomes 0xFF21. All other chars are kept, so the length never
        // changes.
        char c [] = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177' && c[i] > ' ') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    protected class MatrixMultiOption extends QuestionOption {

        protected final TextView tvTitle;
        /**
         * Labels in data order; a label counts as selected when its tag equals "1".
         */
        private List<TextView> textViewList = new ArrayList<>();
        protected final WarpLinearLayout warpLinearLayout;
        private List<GradesText> gradesTexts = new ArrayList<>();
        /**
         * Created only when the data contains a "其他" entry and null otherwise, so it is reached
         * only through that label or behind a null check.
         */
        private EditText editText;
        /**
         * When this is "1", the click handler makes the labels behave as a single choice.
         */
        private String radio;

        public MatrixMultiOption(Option option, Context context) {
            super(option);
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_matrix_multi, null);
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);   //tr标题的tv
            warpLinearLayout = (WarpLinearLayout) rootView.findViewById(R.id.warpLinearLayout);
            String str = option.getData();
            radio = option.getRadio();
            // Null or empty data leaves the row with no labels and therefore no click handlers.
            if (str != null && !str.isEmpty()) {
                try {
                    // Entries are split on commas without trimming, so "A,B,其他" yields labels with
                    // exactly the texts "A", "B" and "其他", which the later "其他" comparisons rely
                    // on.
                    String[] labels = str.split(",");
                    List<String> list = Arrays.asList(labels);
                    if (list != null && list.size() > 0) {
                        textViewList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            TextView textView;
                            textView = new TextView(context);
                            textView.setText(list.get(i));
                            textView.setBackgroundResource(R.drawable.btn_multi_tran);
                            textView.setTextColor(ContextCompat.getColor(context, R.color.black_text_color));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSmallSize));
                            // Padding on every side is 20/750 of the screen width in pixels, so a
                            // 1080 px screen gives 28.8, cast to 28. The Activity cast throws for
                            // any other context, and the empty catch below swallows it, leaving
                            // the labels not yet added missing.
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int width = displayMetrics.widthPixels;
                            textView.setPadding((int) (width / 750f * 20), (int) (width / 750f * 20), (int) (width / 750f * 20), (int) (width / 750f * 20));
                            warpLinearLayout.addView(textView);
                            textViewList.add(textView);
                        }
                        // The EditText is placed after all labels and starts hidden.
                        if (list.contains("其他")) {
                            editText = new EditText(context);
                            int textSize = getResources().getDimensionPixelSize(R.dimen.textSmallSize);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int width = displayMetrics.widthPixels;
                            editText.setPadding((int) (width / 750f * 20), (int) (width / 750f * 20), (int) (width / 750f * 20), (int) (width / 750f * 20));
                            editText.setBackgroundResource(R.drawable.bg_separate_two);
                            editText.setHint("请输入其他内容");
                            editText.setVisibility(View.GONE);
                            warpLinearLayout.addView(editText);
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Listeners are attached outside the try, to whatever labels were created. Each click
            // recounts the selected labels instead of caching a count.
            if (textViewList != null && textViewList.size() > 0) {
                for (int i = 0; i < textViewList.size(); i++) {
                    textViewList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int num = 0;
                            if (textViewList != null && textViewList.size() > 0) {
                                for (int i = 0; i < textViewList.size(); i++) {
                                    if ("1".equals(textViewList.get(i).getTag())) {
                                        num++;
                                    }
                                }
                            }
                            // Single-choice path, taken when radio is "1", something is already
                            // selected and the tapped label is not. Every selected label is
                            // cleared (hiding the EditText for "其他") and the tapped one is
                            // selected, so with "B" selected, tapping "C" leaves only "C".
                            if ("1".equals(radio) && num > 0 && !("1".equals(v.getTag()))) {
                                for (int i = 0; i < textViewList.size(); i++) {
                                    if ("1".equals(textViewList.get(i).getTag())) {
                                        textViewList.get(i).setTag("");
                                        textViewList.get(i).setTextColor(getResources().getColor(R.color.black_text_color));
                                        textViewList.get(i).setBackgroundResource(R.drawable.btn_multi_tran);
                                        if ("其他".equals(textViewList.get(i).getText().toString())) {
                                            editText.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                v.setTag("1");
                                v.setBackgroundResource(R.drawable.btn_multi_the);
                                ((TextView) v).setTextColor(getResources().getColor(R.color.text_selcet_color));
                                if ("其他".equals(((TextView) v).getText().toString())) {
                                    editText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Otherwise the tap toggles the label. This path also covers the
                                // first pick in single-choice mode and tapping the current pick
                                // there.
                                if ("1".equals(v.getTag())) {
                                    v.setTag("");
                                    v.setBackgroundResource(R.drawable.btn_multi_tran);
                                    ((TextView) v).setTextColor(getResources().getColor(R.color.black_text_color));
                                    if ("其他".equals(((TextView) v).getText().toString())) {
                                        editText.setVisibility(View.GONE);
                                    }
                                } else {
                                    v.setTag("1");
                                    v.setBackgroundResource(R.drawable.btn_multi_the);
                                    ((TextView) v).setTextColor(getResources().getColor(R.color.text_selcet_color));
                                    if ("其他".equals(((TextView) v).getText().toString())) {
                                        editText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                }
            }
            // While the title is shorter than maxLong, an ideographic space is added on both sides
            // if at least two are missing, else one on the right. For example, length 2 with
            // maxLong 5 grows 2 → 4 → 5. This padded, converted text is what getTitle returns.
            String title = ToSBC(option.getTitle());
            while (title.length() < maxLong) {
                if (maxLong - title.length() > 1) {
                    title = "　" + title + "　";
                } else {
                    title = title + "　";
                }
            }
            tvTitle.setText(title);
        }

        @Override
        protected String getValue() {
            // Joins the selected label texts with commas in label order. Right after a label
            // ending in "其他" is appended while the EditText is visible, ":" and the trimmed text
            // are added, giving e.g. "A,其他:note". No selection gives "", which the outer
            // checkAnswer skips.
            String result = "";
            if (textViewList != null && textViewList.size() > 0) {
                for (int i = 0; i < textViewList.size(); i++) {
                    if ("1".equals(textViewList.get(i).getTag())) {
                        if ("".equals(result)) {
                            result = textViewList.get(i).getText().toString();
                        } else {
                            result = result + "," + textViewList.get(i).getText().toString();
                        }
                        if (result.endsWith("其他") && editText != null && editText.getVisibility() == View.VISIBLE) {
                            result = result + ":" + editText.getText().toString().trim();
                        }
                    }
                }
            }
            Log.e("value", "value=" + result);
            return result;
        }

        @Override
        public void cleanText() {
            super.cleanText();
            if (textViewList != null && textViewList.size() > 0) {
                for (int i = 0; i < textViewList.size(); i++) {
                    textViewList.get(i).setTag("");
                    textViewList.get(i).setTextColor(getResources().getColor(R.color.black_text_color));
                    textViewList.get(i).setBackgroundResource(R.drawable.btn_multi_tran);
                }
            }
            if (editText != null) {
                editText.setVisibility(View.GONE);
            }
        }

        @Override
        protected String getTitle() {
            // Returns the padded full-width title, so a saved answer must carry the same padded
            // text for setAnswer to match it.
            return tvTitle.getText().toString();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // Applied only when the answer's title equals this row's displayed title. Its value is
            // split on commas, and each part is matched against every label without clearing
            // earlier selections.
            if (answer != null && answer.getValue() != null
                    && getTitle() != null && getTitle().equals(answer.getTitle())) {
                String answerValue = answer.getValue();
                if (answerValue != null && !answerValue.equals("")) {
                    Log.e("value1", "value1=" + answerValue);
                    String[] strings = answerValue.split(",");
                    if (strings != null && strings.length > 0) {
                        List<String> values = Arrays.asList(strings);
                        if (values !=null && values.size() >0) {
                            for (int i = 0; i < values.size(); i++) {
                                if (textViewList != null && textViewList.size() > 0) {
                                    for (int j = 0; j < textViewList.size(); j++) {
                                        if (values.get(i) != null && (values.get(i).equals(textViewList.get(j).getText().toString().trim()))) {
                                            textViewList.get(j).setTag("1");
                                            textViewList.get(j).setBackgroundResource(R.drawable.btn_multi_the);
                                            textViewList.get(j).setTextColor(getResources().getColor(R.color.text_selcet_color));
                                        }
                                        // A part starting with "其他", such as "其他:note", selects
                                        // the "其他" label and shows the EditText. The text is
                                        // filled only when the split on ":" gives exactly two
                                        // pieces, so "其他" alone or "其他:a:b" leaves the field as it
                                        // was.
                                        if (values.get(i) != null && values.get(i).startsWith("其他") && "其他".equals(textViewList.get(j).getText().toString().trim())) {
                                            String[] strs = values.get(i).split(":");
                                            editText.setVisibility(VISIBLE);
                                            if (strs.length == 2) {
                                                editText.setText(strs[1]);
                                            }
                                            textViewList.get(j).setTag("1");
                                            textViewList.get(j).setBackgroundResource(R.drawable.btn_multi_the);
                                            textViewList.get(j).setTextColor(getResources().getColor(R.color.text_selcet_color));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void hideOption() {
            getView().setVisibility(GONE);
        }

        @Override
        public void checkAnswer() throws QuestionException {
            // Throws only when "其他" is selected (the EditText exists and is visible) and its
            // trimmed text is empty. The message starts with the padded row title.
            if (editText != null && editText.getVisibility()==View.VISIBLE) {
                String content = editText.getText().toString().trim();
                if ("".equals(content)) {
                    throw new QuestionException(getTitle() + ":请填写其他内容！");
                }
            }

        }
    }

}
