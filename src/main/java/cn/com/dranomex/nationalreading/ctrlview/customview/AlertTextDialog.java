/*
 * Dialog fragment that shows a title, a message and two buttons, and reports which button was
 * tapped to a listener. The texts and the listener are set through setters before showing. The
 * view is built in onCreateView, which is the only place the texts are read.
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
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;

/**
 * 带标题、内容和两个按钮的提示框
 */
public class AlertTextDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Read only in onCreateView, so changes made after the view exists are not applied.
	 */
	private String titleText;
	private String contentText;
	private AlertTextListener alertTextListener;

	public void setOnAlertTextListener(AlertTextListener alertTextListener) {
		this.alertTextListener = alertTextListener;
	}

	public interface AlertTextListener {
		void onAlertTextComplete1();

		void onAlertTextComplete2();
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_alert_text, container, false);
		// Removes the dialog's own title bar and makes the window background transparent, so only
		// the inflated layout is visible.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) view.findViewById(R.id.alert_title)).setText(titleText);
		((TextView) view.findViewById(R.id.alert_content)).setText(contentText);
		view.findViewById(R.id.alert_cancel).setOnClickListener(this);
		view.findViewById(R.id.alert_confirm).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps do nothing. The dialog never dismisses itself, so closing it is
		// left to the listener.
		if (alertTextListener == null) {
			return;
		}
		// Cancel maps to onAlertTextComplete1; any other click, which here is confirm, maps to
		// onAlertTextComplete2.
		if (v.getId() == R.id.alert_cancel) {
			alertTextListener.onAlertTextComplete1();
		} else {
			alertTextListener.onAlertTextComplete2();
		}
	}
}
