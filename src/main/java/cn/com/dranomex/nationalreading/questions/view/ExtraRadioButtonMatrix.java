/*
 * Builds the same option row as ExtraRadioButton from question_radio_juzhen: a radio with an
 * optional image and an optional text field, using 4 px of padding between indicator and label.
 * The row is added with RelativeLayout's default layout parameters. addExtra shows the image or
 * arms the text field, and each check change runs the listeners in a fixed order. Here the first
 * listener is called without a null check, and the third listener hears every change whatever
 * extra is set.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;

import com.bumptech.glide.Glide;

public class ExtraRadioButtonMatrix extends RelativeLayout {
    private RadioButton rb_option;
    private ImageView iv_rb_extra;
    private EditText et_rb_extra;
    private OnWidgetCheckedChangeListener mListener;
    private OnWidgetCheckedChangeListener2 mListener2;
    private OnWidgetCheckedChangeListener3 mListener3;
    private int mRadioId = 0;
    private int mImageId = 0;
    private Context mContext;
    /**
     * Defaults to false and is set only by addExtra(EXTRA_TEXT). Here it only decides whether
     * checking reveals the text field.
     */
    private boolean flag;

    public ExtraRadioButtonMatrix(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ExtraRadioButtonMatrix(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ExtraRadioButtonMatrix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.question_radio_juzhen, null);
        rb_option = (RadioButton) view.findViewById(R.id.rb_option);
        iv_rb_extra = (ImageView) view.findViewById(R.id.iv_rb_extra);
        et_rb_extra = (EditText) view.findViewById(R.id.et_rb_extra);
        // Replacing the platform button graphic with empty drawables hides the usual radio circle,
        // leaving the left compound drawable as the indicator.
        rb_option.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        rb_option.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        Drawable drawableAdd = getResources().getDrawable(R.drawable.ques_radio_select);
        if (drawableAdd != null) {
            // Bounds must be set explicitly because setCompoundDrawables does not use intrinsic
            // sizes. Width and height come from dimension resources read via the application
            // context.
            drawableAdd.setBounds(1, 0, (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix60width), (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix60height));
            rb_option.setCompoundDrawables(drawableAdd, null, null, null);
        }
        rb_option.setCompoundDrawablePadding(4);
        // No layout parameters are passed, so RelativeLayout's defaults apply and the inflated row
        // wraps its content in both directions.
        this.addView(view);
        rb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Called with no null check and before anything else, so a listener must be
                // registered before the radio can change state, including through setChecked.
                mListener.onCheckedChanged(ExtraRadioButtonMatrix.this, isChecked);
                // Example: with the text extra armed, checking shows the field and unchecking
                // hides it. If the extra is not armed, only the uncheck path changes visibility.
                if (isChecked && et_rb_extra != null && flag == true) {
                    et_rb_extra.setVisibility(View.VISIBLE); //显示
                } else if (isChecked == false && et_rb_extra != null) {
                    et_rb_extra.setVisibility(View.GONE);    //隐藏
                }
                // Evaluated after the visibility change, so it fires on any change that leaves the
                // field visible.
                if (mListener2 != null && et_rb_extra != null && et_rb_extra.getVisibility() == View.VISIBLE) {
                    mListener2.onChecked2();
                }

                // The third listener is told of every check and uncheck, whether or not a text
                // field is armed.
                if (mListener3 != null) {
                    mListener3.onChecked3(isChecked);
                }
            }
        });

    }

    public final static int EXTRA_IMAGE = 0;    // 选项右方有扩展图片
    public final static int EXTRA_TEXT = 1;     // 选项右方有扩展的文本框

    /**
     * 选项右方附加图片或文本框
     */
    public void addExtra(int type) {
        // Arming EXTRA_TEXT shows nothing immediately; the field appears on the next check.
        // Unknown type values fall through and do nothing.
        switch (type) {
            case EXTRA_IMAGE:
                iv_rb_extra.setVisibility(View.VISIBLE);
                break;
            case EXTRA_TEXT:
                flag = true;
                break;
        }
    }

    public boolean isChecked() {
        return rb_option.isChecked();
    }

    public void setChecked(boolean value) {
        rb_option.setChecked(value);
    }

    public void setEnabled(boolean value) {
        // Only the inner radio is disabled; the container itself keeps its enabled state because
        // super is not called.
        rb_option.setEnabled(value);
    }

    public void setText(String text) {
        rb_option.setText(text);
    }

    /**
     * 获取右方扩展文本框的值
     *
     * @return 如果没有文本框，返回null
     */
    public String getExtraEditText() {
        // et_rb_extra is null only if the inflated layout lacks that id. In that case null is
        // returned rather than an empty string.
        if (et_rb_extra != null) {
            return et_rb_extra.getText().toString();
        }
        return null;
    }

    /**
     * 获取footedittext
     */
    public EditText getExtraEdit() {
        if (et_rb_extra != null) {
            return et_rb_extra;
        }
        return null;
    }

    /**
     * 设置扩展的图片资源
     */
    public void setExtraImageUrl(String url) {
        if (iv_rb_extra != null) {
            // The image view is loaded asynchronously by Glide; loading does not change its
            // visibility.
            Glide.with(mContext).load(url).into(iv_rb_extra);
        }
    }

    public void setOnWidgetCheckedChangeListenr(OnWidgetCheckedChangeListener listenr) {
        mListener = listenr;
    }

    public void setOnWidgetCheckedChangeListenr2(OnWidgetCheckedChangeListener2 listenr) {
        mListener2 = listenr;
    }

    public void setOnWidgetCheckedChangeListenr3(OnWidgetCheckedChangeListener3 listenr) {
        mListener3 = listenr;
    }

    public interface OnWidgetCheckedChangeListener {
        void onCheckedChanged(ExtraRadioButtonMatrix button, boolean isChecked);
    }

    public interface OnWidgetCheckedChangeListener2 {
        void onChecked2();
    }

    public interface OnWidgetCheckedChangeListener3 {
        void onChecked3(boolean isChecked);
    }
}
