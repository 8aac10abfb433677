/*
 * Callback with the same parameters as Activity.onActivityResult, so result intents can be
 * forwarded to an implementer.
 */
package cn.com.dranomex.nationalreading.questions.model;

import android.content.Intent;

public interface OnActivityResult {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
