/*
 * Dialog with two tappable text buttons and a spinner, drawn without a title bar over a
 * transparent window background. Taps are routed through onClick to a ConfirmListener set by the
 * caller: the first button fires onConfirmComplete1 directly, while the second fires
 * onConfirmComplete2 with the spinner's index only after a non-zero entry has been picked.
 */
package cn.com.dranomex.nationalreading.ctrlview.customview;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dranomex.nationalreading.R;

public class AlertDiaFragment extends DialogFragment implements View.OnClickListener {
	private String content;
	private TextView fag_tv1 ;
	private TextView fag_tv2;
	private Spinner changeType_sp ;
	private View view ;
	private ConfirmListener confirmListener;
	public void setOnConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	/**
	 * When no listener has been set, taps on either button are ignored.
	 */
	public interface ConfirmListener
	{
		void onConfirmComplete1();
		void onConfirmComplete2(int type);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle data = this.getArguments();
		if (data != null) {
			content = data.getString("content");
		}
		view = inflater.inflate(R.layout.fragment_alertdia, container,
				false);
		// Removing the title and clearing the window background let the inflated layout's own
		// shape stand as the whole dialog.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fag_tv1 = (TextView) view.findViewById(R.id.fag_tv1);
		fag_tv2 = (TextView) view.findViewById(R.id.fag_tv2);
		changeType_sp = (Spinner) view.findViewById(R.id.changeType_sp);
		initEvent();
		initContent();
		return view;
	}
	private void initEvent() {
		fag_tv1.setOnClickListener(this);
		fag_tv2.setOnClickListener(this);
	}
	private void initContent() {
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
			// Index 0 counts as no choice and only shows a prompt; choosing the third entry, for
			// example, passes 2 to onConfirmComplete2.
			if (changeType_sp.getSelectedItemPosition() == 0) {
				Toast.makeText(getActivity(), "请选择注销类型", Toast.LENGTH_SHORT).show();
			} else {
				if (confirmListener != null) {
					confirmListener.onConfirmComplete2(changeType_sp
							.getSelectedItemPosition());
				}
			}
			break;
		default:
			break;
		}
	}
}
