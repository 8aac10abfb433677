/*
 * A dialog that collects a sample number and a reason for changing the sample, and passes them to
 * the hosting activity. Both buttons go through onClick. Confirm hands the values to
 * ConfirmListener, which the activity must implement, and the dialog stays open until someone
 * dismisses it. Spinner position 0 stands for no reason chosen.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.dranomex.nationalreading.R;

/**
 * 更换样本：输入样本序号并选择更换原因
 */
public class AlertDiaFragment extends DialogFragment implements View.OnClickListener {
    private EditText et_number;
    private Spinner sp_reason;

    /**
     * The callback the host activity implements; reason is the spinner position, at least 1 when
     * it is called.
     */
    public interface ConfirmListener {
        void onConfirmComplete(int number, int reason);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar; this has to happen before the content view is attached, which is
        // why it comes first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_change_sample, container, false);
        et_number = (EditText) view.findViewById(R.id.et_number);
        sp_reason = (Spinner) view.findViewById(R.id.sp_reason);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Position 0 is turned away with a toast asking the user to pick a reason.
                if (sp_reason.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "请选择更换原因", Toast.LENGTH_SHORT).show();
                } else {
                    // Empty input becomes 0. Otherwise, for example, "12" with the reason at
                    // position 3 calls onConfirmComplete(12, 3).
                    String number = et_number.getText().toString().trim();
                    ((ConfirmListener) getActivity()).onConfirmComplete(number.equals("") ? 0 : Integer.parseInt(number),
                            sp_reason.getSelectedItemPosition());
                }
                break;
        }
    }
}
