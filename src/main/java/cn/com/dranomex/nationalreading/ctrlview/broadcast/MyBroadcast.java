/*
 * Broadcast receiver that ignores the incoming intent and only shows a short fixed toast, using
 * the application context from SvaApplication instead of the receiver's context.
 */
package cn.com.dranomex.nationalreading.ctrlview.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.com.dranomex.nationalreading.SvaApplication;

public class MyBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(SvaApplication.getContext(), "广播",
				Toast.LENGTH_SHORT).show();
	}

}
