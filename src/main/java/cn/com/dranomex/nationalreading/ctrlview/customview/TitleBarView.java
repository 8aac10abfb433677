/*
 * Title bar with a back button, a title and a right-side image, inflated from a layout into this
 * LinearLayout. The XML constructors also read styleable attributes: the title, the right-button
 * text, and whether the back and right items are visible. The back button finishes the activity
 * passed to setActivity; until that is called, it does nothing.
 */
package cn.com.dranomex.nationalreading.ctrlview.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;

/**
 * 标题
 */
public class TitleBarView extends LinearLayout {
	private TextView tvTitle;
	private Button btnSubmit;
	private ImageView btnBack;
	private ImageView right_iv;
	private View viewLine;
	private Activity activity;
	public TitleBarView(Context context) {
		super(context);
		init();
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// Attributes are read after init because they write into the views that init looks up.
		initStyleable(attrs);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initStyleable(attrs);
	}

	private void init() {
		inflate(getContext(), R.layout.view_title_bar1, this);

		tvTitle = (TextView) findViewById(R.id.titlebar_title);
		btnSubmit = (Button) findViewById(R.id.submit);
		btnBack = (ImageView) findViewById(R.id.back);
		right_iv = (ImageView) findViewById(R.id.right_iv);
		btnBack.setOnClickListener(backOnClick);
		right_iv.setOnClickListener(right_ivOnClick);

		viewLine = findViewById(R.id.title_bar_line);
	}


	private void initStyleable(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarView);

		// Both flags default to true when the attribute is missing.
		boolean submitVisible = typedArray.getBoolean(R.styleable.TitleBarView_tb_submit_visible, true);
		boolean backVisible = typedArray.getBoolean(R.styleable.TitleBarView_tb_back_visible, true);
		String strTitle = typedArray.getString(R.styleable.TitleBarView_tb_title);
		String rightTitle = typedArray.getString(R.styleable.TitleBarView_tb_submit_text);
		// All values are copied out before recycling, so the TypedArray is not read afterwards.
		typedArray.recycle();
		tvTitle.setText(strTitle);
		btnSubmit.setText(rightTitle);

		setSubmitVisibility(submitVisible);
		setBackVisibility(backVisible);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public Button getBtnSubmit() {
		return btnSubmit;
	}

	private OnClickListener backOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (activity != null) {
				activity.finish();
			}
		}
	};
	
	private OnClickListener right_ivOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (activity != null) {
			}
			
		}
	};

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Drives the right image, not btnSubmit. INVISIBLE keeps the image's space in the layout.
	 */
	public void setSubmitVisibility(boolean visible) {
		if (visible) {
			right_iv.setVisibility(VISIBLE);
		} else {
			right_iv.setVisibility(INVISIBLE);
		}
	}

	public void setBackVisibility(boolean visible) {
		if (visible) {
			btnBack.setVisibility(VISIBLE);
		} else {
			// GONE, unlike the right image's INVISIBLE, frees the back button's space in the
			// layout.
			btnBack.setVisibility(GONE);
		}
	}

	public ImageView getBtnBack() {
		return btnBack;
	}
	public ImageView getBtnRight() {
		return right_iv;
	}

}
