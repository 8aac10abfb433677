/*
 * Collects a location answer from three edit fields in the first option's view: latitude,
 * longitude and a free-text address. A button fills latitude and longitude from the static
 * coordinates in LocationConstant. getAnswers turns the fields into three QuestionAnswer entries
 * in a fixed order, and setAnswer reads them back by position. The per-option getValue and
 * getTitle return null because the box builds its answers itself.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.constant.LocationConstant;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocationBox extends QuestionBoxView {

    public LocationBox(Context context) {
        super(context);
    }

    public LocationBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LocationBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question) {
        super.loadData(question);
    }

    /**
     * Set to true by LocationOption.setAnswer when a skipped answer arrives, and reset to false
     * whenever a LocationOption is constructed.
     */
    public boolean flag = false;

    @Override
    public List<QuestionAnswer> getAnswers() {
        List<QuestionAnswer> result = null;
        // Returns null when there are no options or when either coordinate field is empty.
        // Otherwise it returns longitude, latitude and address in that order, each tagged with the
        // question's type id, and setAnswer depends on that order.
        if (optionViews.size() > 0) {
            result = new ArrayList<>();
            LocationOption answerOption = (LocationOption) optionViews.get(0);
            if (TextUtils.isEmpty(answerOption.getLat()) || TextUtils.isEmpty(answerOption.getLot())) {
                return null;
            }
            //0 经度
            QuestionAnswer lot = new QuestionAnswer();
            lot.setQtype(question.getqTypeId());
            lot.setTitle("经度");
            lot.setValue(answerOption.getLot());
            result.add(lot);
            //1 纬度
            QuestionAnswer lat = new QuestionAnswer();
            lat.setQtype(question.getqTypeId());
            lat.setTitle("纬度");
            lat.setValue(answerOption.getLat());
            result.add(lat);

            QuestionAnswer address = new QuestionAnswer();
            address.setQtype(question.getqTypeId());
            address.setTitle("地址");
            // The address is not checked, so it may be an empty string.
            address.setValue(answerOption.getAddress());
            result.add(address);
        }
        return result;
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new LocationOption(option);
    }

    @Override
    public void setAnswer(List<QuestionAnswer> questionAnswers) {
        // Entries are read by position (0 longitude, 1 latitude, 2 address) into the first option
        // only. A list with fewer than three entries is ignored.
        if (questionAnswers != null && questionAnswers.size() >= 3) {
            LocationOption option = (LocationOption) optionViews.get(0);
            option.etLot.setText(questionAnswers.get(0).getValue());
            option.etLat.setText(questionAnswers.get(1).getValue());
            option.etAddress.setText(questionAnswers.get(2).getValue());
        }
    }

    protected class LocationOption extends QuestionOption {
        private final EditText etLat;
        private final EditText etLot;
        private final EditText etAddress;

        public LocationOption(Option option) {
            super(option);
            rootView = (LinearLayout) View.inflate(getContext(), R.layout.question_location, null);
            flag = false;
            etLat = (EditText) rootView.findViewById(R.id.etLat);
            etLot = (EditText) rootView.findViewById(R.id.etLot);
            etAddress = (EditText) rootView.findViewById(R.id.etAddress);
            rootView.findViewById(R.id.btnLocation).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Coordinates are used only when both lie strictly between 20 and 140; any
                    // other value, such as a zero from having no fix, takes the else branch.
                    if ((LocationConstant.latitude > 20 && LocationConstant.latitude < 140) && (LocationConstant.longitude > 20 && LocationConstant.longitude < 140)) {
                        // Latitude keeps six decimals and longitude five, so 39.9042 and 116.4074
                        // become "39.904200" and "116.40740".
                        DecimalFormat format = new DecimalFormat("#.000000");
                        String latitude = format.format(LocationConstant.latitude);
                        format = new DecimalFormat("#.00000");
                        String longitude = format.format(LocationConstant.longitude);
                        etLat.setText(latitude);
                        etLot.setText(longitude);
                    } else {
                        // "0.0" is not empty, so getAnswers still returns answers after the button
                        // has been pressed without a usable fix.
                        etLat.setText("0.0");
                        etLot.setText("0.0");
                    }


                }
            });
        }


        public String getLat() {
            return etLat.getText().toString();
        }

        public String getLot() {
            return etLot.getText().toString();
        }

        public String getAddress() {
            return etAddress.getText().toString();
        }

        @Override
        protected String getValue() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        public void setAnswer(QuestionAnswer questionAnswer) {
            // A skipped answer marks the box through flag; no field values are restored here.
            if (questionAnswer != null && questionAnswer.isSkip()) {
                flag = true;
            }
        }
    }
}
