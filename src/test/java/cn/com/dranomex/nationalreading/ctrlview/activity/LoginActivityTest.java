/*
 * Covers LoginActivity, reached the way a user without a session reaches it. Each test opens
 * HomeProjectActivity, which finishes and starts LoginActivity, and follow builds that screen. The
 * tests check that the enter button depends on the agreement checkbox and that a good login stores
 * the sn and user and goes home. They also check that a wrong password shows the server's message
 * and stores nothing, that the agreement and settings links work, and that a back press asks
 * before quitting.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ScreenCase;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ScreenCase {
    private LoginActivity login;

    @Before
    public void startWithoutLogin() {
        // The returned server is not kept; the call only makes sure it is there before the home
        // screen starts.
        TestSupport.server();
        HomeProjectActivity home = open(HomeProjectActivity.class);
        // No login has happened, so the home screen must already be finishing.
        assertTrue(home.isFinishing());
        login = follow(home, LoginActivity.class);
    }

    private void logIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ps)).setText(password);
        click(login, R.id.enter);
    }

    @Test
    public void logsInOnlyWithTheAgreementTicked() {
        // Enter stays disabled until the agreement box is ticked.
        assertFalse(login.findViewById(R.id.enter).isEnabled());
        // Tick then untick: the second click shows the toast and leaves enter disabled.
        click(login, R.id.cb_protocol);
        click(login, R.id.cb_protocol);
        assertEquals("勾选用户及隐私协议才可登录！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.findViewById(R.id.enter).isEnabled());
        // A third click leaves the box ticked, so the login can go ahead.
        click(login, R.id.cb_protocol);
        logIn("13800000001", "123456");
        TestSupport.waitFor(login::isFinishing);
        // On success the sn is saved in the save_file_name preferences under key "sn".
        assertEquals("sn-0001-live", SharedPreferenceUtil.getData(login, "save_file_name", "sn", ""));
        assertEquals(1, SvaApplication.getInstance().getLoginUser().getUid());
        assertEquals("张访员", SvaApplication.getInstance().getLoginUser().getNickname());
        started(login, HomeProjectActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        click(login, R.id.cb_protocol);
        logIn("13800000001", "654321");
        // The error title comes from a SweetAlert dialog. After it shows, the screen stays open
        // and no sn has been saved.
        TestSupport.waitFor(() -> dialogText(cn.pedant.SweetAlert.R.id.title_text).equals("用户名或密码错误"));
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferenceUtil.getData(login, "save_file_name", "sn", ""));
    }

    @Test
    public void readsTheAgreements() {
        click(login, R.id.tv_protocol);
        Intent user = started(login, WebViewActivity.class);
        assertEquals("http://www.reading.example/edy/Public/yonghu.html", user.getStringExtra("url"));
        assertEquals("用户协议", user.getStringExtra("title"));
        click(login, R.id.tv_protocol2);
        Intent privacy = started(login, WebViewActivity.class);
        assertEquals("http://www.reading.example/edy/Public/yinsi.html", privacy.getStringExtra("url"));
        assertEquals("隐私协议", privacy.getStringExtra("title"));
    }

    @Test
    public void opensTheSystemSettings() {
        click(login, R.id.iv_setting);
        // The settings icon starts a plain ACTION_SETTINGS intent instead of an app component.
        assertEquals(Settings.ACTION_SETTINGS, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void quitsAfterAsking() {
        login.onBackPressed();
        TestSupport.waitFor(() -> dialog() != null && dialog().getDialog() != null);
        // Cancel closes the dialog without finishing the screen.
        dialog().getDialog().findViewById(R.id.alert_cancel).performClick();
        // Waits until the old dialog is gone, so the next lookup by tag cannot return it.
        TestSupport.waitFor(() -> dialog() == null || !dialog().isAdded());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        TestSupport.waitFor(() -> dialog() != null && dialog().getDialog() != null);
        assertEquals("是否退出程序？", ((android.widget.TextView) dialog().getDialog().findViewById(R.id.alert_content)).getText().toString());
        dialog().getDialog().findViewById(R.id.alert_confirm).performClick();
        // Confirm finishes the screen at once, with no wait.
        assertTrue(login.isFinishing());
    }

    private DialogFragment dialog() {
        // The dialog lives in the platform FragmentManager under the tag alertTextDialog.
        return (DialogFragment) login.getFragmentManager().findFragmentByTag("alertTextDialog");
    }
}
