/*
 * These Robolectric tests cover RegisterActivity against the shared SurveyServer. Each test opens
 * the screen, waits for the company spinner to hold three entries and picks the second. It then
 * fills the form, taps submit and reads the SweetAlertDialog title or content. The success test
 * checks the user the server appended, then removes it in a finally block while holding the
 * server's lock, so other tests on the same server never see it.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ScreenCase;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.entity.webclass.CompanyBean;
import server.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ScreenCase {
    /**
     * The title view id comes from the SweetAlert library's resources, not the app's.
     */
    private static final int TITLE = cn.pedant.SweetAlert.R.id.title_text;
    private final SurveyServer server = TestSupport.server();
    private RegisterActivity register;

    /**
     * Position 1 is 上海调查公司, whose company_id the success test expects to be 2.
     */
    private void openWithCompanies() {
        register = open(RegisterActivity.class);
        Spinner companies = (Spinner) register.findViewById(R.id.spCompany);
        TestSupport.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3);
        companies.setSelection(1);
        assertEquals("上海调查公司", ((CompanyBean) companies.getSelectedItem()).getName());
    }

    /**
     * Nickname and phone are fixed and the other four fields vary per case; each call is one
     * submit attempt.
     */
    private void fill(String user, String pwd, String rpwd, String email) {
        ((EditText) register.findViewById(R.id.etUsername)).setText(user);
        ((EditText) register.findViewById(R.id.etNickname)).setText("访客");
        ((EditText) register.findViewById(R.id.etPass)).setText(pwd);
        ((EditText) register.findViewById(R.id.etRPwd)).setText(rpwd);
        ((EditText) register.findViewById(R.id.etEmail)).setText(email);
        ((EditText) register.findViewById(R.id.etTel)).setText("13800000009");
        click(register, R.id.btn_login);
    }

    @Test
    public void registersAVisitorWithTheChosenCompany() {
        JsonArray users = server.data().getAsJsonArray("users");
        openWithCompanies();
        fill("visitor-reg", "pw1234", "pw1234", "v@reading.example");
        // The try starts right after submitting, so the appended user is removed even when an
        // assertion fails.
        try {
            TestSupport.waitFor(() -> dialogText(TITLE).equals("注册成功"));
            JsonObject added;
            // The last entry of the server's users array is read as the new user, under the same
            // lock the cleanup takes.
            synchronized (server) {
                added = users.get(users.size() - 1).getAsJsonObject();
            }
            assertEquals("visitor-reg", added.get("username").getAsString());
            assertEquals("2", added.get("company_id").getAsString());
            assertEquals("访客", added.get("nickname").getAsString());
            clickDialog(cn.pedant.SweetAlert.R.id.confirm_button);
            assertTrue(register.isFinishing());
        } finally {
            synchronized (server) {
                // The scan runs backwards so that a removal does not shift entries still to be
                // checked; every visitor-reg entry is removed, not just the last.
                for (int i = users.size() - 1; i >= 0; i--)
                    if (users.get(i).getAsJsonObject().get("username").getAsString().equals("visitor-reg")) users.remove(i);
            }
        }
    }

    @Test
    public void refusesEmptyFieldsMismatchedPasswordsAndATakenName() {
        openWithCompanies();
        // All cases run on one screen in sequence, and each reads the newest dialog's title right
        // after the tap.
        fill("visitor-x", "", "", "v@reading.example");
        assertEquals("请填写密码", dialogText(TITLE));
        fill("visitor-x", "pw1", "pw2", "v@reading.example");
        assertEquals("密码不一致", dialogText(TITLE));
        fill("", "pw1", "pw1", "v@reading.example");
        assertEquals("请填写用户名", dialogText(TITLE));
        fill("visitor-x", "pw1", "pw1", "");
        assertEquals("请填写邮箱", dialogText(TITLE));
        // 13800000001 is a name the server already holds; unlike the four cases above, this one
        // waits for the reply before checking.
        fill("13800000001", "pw1", "pw1", "v@reading.example");
        TestSupport.waitFor(() -> dialogText(TITLE).equals("注册失败"));
        assertEquals("用户名已存在", dialogText(cn.pedant.SweetAlert.R.id.content_text));
    }
}
