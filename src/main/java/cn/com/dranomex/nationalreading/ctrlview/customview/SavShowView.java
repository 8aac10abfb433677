/*
 * Compound view that inflates an image, a title and a content text into itself and fills them from
 * XML attributes. The constructors that take attributes read all three from the SavEditText
 * styleable set, while the plain constructor keeps whatever the layout defines. After that, only
 * the content text can be changed, read or clicked from outside.
 */
package cn.com.dranomex.nationalreading.ctrlview.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;

public class SavShowView extends LinearLayout {

	private ImageView ivImg;
	private TextView tvTitle;
	private TextView tvContent;

	public SavShowView(Context context) {
		super(context);
		init();
	}

	public SavShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initStyleable(attrs);
	}

	public SavShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initStyleable(attrs);
	}

	private void init() {
		View v = View.inflate(getContext(), R.layout.view_showview, this);
		ivImg = (ImageView) v.findViewById(R.id.view_img);
		tvTitle = (TextView) v.findViewById(R.id.view_title);
		tvContent = (TextView) v.findViewById(R.id.view_content);
	}

	private void initStyleable(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SavEditText);

		Drawable img = typedArray.getDrawable(R.styleable.SavEditText_sav_img);
		String title = typedArray.getString(R.styleable.SavEditText_sav_title);
		String content = typedArray.getString(R.styleable.SavEditText_sav_content);
		// All values are read out before recycling, since the TypedArray must not be used after
		// recycle.
		typedArray.recycle();

		ivImg.setImageDrawable(img);
		tvTitle.setText(title);
		tvContent.setText(content);
	}

	/**
	 * Only the content text receives the listener, so clicks elsewhere in the view do nothing.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		tvContent.setOnClickListener(l);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	/**
	 * Surrounding whitespace is trimmed, so text made only of spaces reads as an empty string.
	 */
	public String getContent() {
		return tvContent.getText().toString().trim();
	}
}
