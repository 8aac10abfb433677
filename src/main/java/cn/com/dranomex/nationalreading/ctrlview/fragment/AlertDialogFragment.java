/*
 * Confirmation dialog with two text buttons and a round avatar, shown without a title bar over a
 * transparent window background. Its arguments carry an image location under "content", loaded
 * through Glide with a circle transform, and an optional "flag" that relabels the buttons. The
 * activity saved in onAttach, which the lifecycle calls before onCreateView, supplies the context
 * for that transform. Each button tap goes to the ConfirmListener, if one was set, as
 * onConfirmComplete1 or onConfirmComplete2.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

	private String content;
	private int flag;

	private TextView fag_tv;
	private TextView fag_tv1;
	private TextView fag_tv2;
	private ImageView fag_iv_avat;
	private Context context;
	private View view ;
	private ConfirmListener confirmListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	public void setOnConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public interface ConfirmListener {
		void onConfirmComplete1();
		void onConfirmComplete2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle data = this.getArguments();
		if (data != null) {
			content = data.getString("content");
			// Without arguments, or without a "flag" key, flag stays 0 and the layout's own button
			// labels remain.
			flag = data.getInt("flag", 0);
		}

		view = inflater.inflate(R.layout.fragment_alertdialog, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fag_tv1 = (TextView) view.findViewById(R.id.fag_tv1);
		fag_tv2 = (TextView) view.findViewById(R.id.fag_tv2);
		fag_tv = (TextView) view.findViewById(R.id.fag_tv);
		fag_iv_avat = (ImageView) view.findViewById(R.id.fag_iv_avat);
		initEvent();
		initContent();
		return view;
	}

	private void initEvent() {
		fag_tv1.setOnClickListener(this);
		fag_tv2.setOnClickListener(this);
	}

	private void initContent() {
		// Null or empty content skips the image load, leaving the avatar view as the layout
		// defines it.
		if (content != null && !content.equals("")) {
			Glide.with(getActivity()).load(content).transform(new GlideCircleTransform(context)).into(fag_iv_avat);
		}
		// Only flag 1 replaces the labels; any other value, such as 0 or 2, keeps those from the
		// layout.
		if (flag == 1) {
			fag_tv1.setText("确定");
			fag_tv2.setText("取消");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fag_tv1:
			if (confirmListener != null) {
				confirmListener.onConfirmComplete1();
			}
			break;
		case R.id.fag_tv2:
			if (confirmListener != null) {
				confirmListener.onConfirmComplete2();
			}
			break;
		default:
			break;
		}
	}
}
