/*
 * Exercises the personal centre screen after a login made before each test. It covers the profile
 * and answer counts, logging out, the database backup, clearing the cache, uploading the log,
 * checking for an update and opening the two agreement pages. Local answers are written through
 * AnswerDao, while server state is read or changed through the shared SurveyServer under its lock
 * and restored in finally blocks. Dialog contents are read with the ScreenCase helpers dialogText
 * and clickDialog, and toasts through ShadowToast.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ScreenCase;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.ctrlview.activity.LoginActivity;
import cn.com.dranomex.nationalreading.ctrlview.activity.PersonActivity;
import cn.com.dranomex.nationalreading.ctrlview.activity.WebViewActivity;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.utils.FileLog;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import server.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePersonFragmentTest extends ScreenCase {
    /**
     * The SweetAlert title view id, used to read the title of whichever alert is showing.
     */
    private static final int TITLE = cn.pedant.SweetAlert.R.id.title_text;
    private final SurveyServer server = TestSupport.server();
    private PersonActivity person;

    @Before
    public void logIn() {
        TestSupport.login();
    }

    private void openPerson() {
        person = open(PersonActivity.class);
    }

    private String text(int id) {
        return ((TextView) person.findViewById(id)).getText().toString();
    }

    /**
     * Saves n new local answers for task 101 in the given state, each as its own row through a
     * fresh AnswerDao.
     */
    private void saveAnswers(int state, int n) {
        for (int i = 0; i < n; i++) {
            AnswerBean a = new AnswerBean();
            a.setTaskId("101");
            a.setState(state);
            new AnswerDao().save(a);
        }
    }

    @Test
    public void showsTheProfileAndStatistics() {
        saveAnswers(1, 2);
        // The expected figures are counted from the server's answers of user 1: month counts all
        // of them, and week counts only those with status 2.
        int total = 0, done = 0;
        for (JsonObject a : server.answers()) {
            if (a.get("uid").getAsString().equals("1")) {
                total++;
                if (a.get("status").getAsString().equals("2")) done++;
            }
        }
        String week = String.valueOf(done), month = String.valueOf(total);
        openPerson();
        // The screen fills its numbers asynchronously, so the test waits for all three to match at
        // once; today's figure is expected to be 3.
        TestSupport.waitFor(() -> text(R.id.task_num_today).equals("3") && text(R.id.task_num_week).equals(week)
                && text(R.id.task_num_month).equals(month));
        assertEquals("张访员", text(R.id.nickname));
        assertEquals("用户ID：1", text(R.id.user_id));
        assertEquals("当前版本：v2.0", text(R.id.app_version_name));
        assertEquals("2", text(R.id.tv11));
    }

    @Test
    public void logsOutAfterConfirming() {
        openPerson();
        click(person, R.id.tcdl);
        // The exit confirmation is a DialogFragment added under the tag "123", and it is found by
        // that tag to reach its views.
        DialogFragment dialog = (DialogFragment) person.getFragmentManager().findFragmentByTag("123");
        assertEquals("是否退出程序？", ((TextView) dialog.getDialog().findViewById(R.id.alert_content)).getText().toString());
        dialog.getDialog().findViewById(R.id.alert_confirm).performClick();
        // Confirming leads to LoginActivity, empties the saved sn and leaves a login user whose
        // uid is 0.
        started(person, LoginActivity.class);
        assertEquals("", SharedPreferenceUtil.getData(person, "save_file_name", "sn", ""));
        assertEquals(0, SvaApplication.getInstance().getLoginUser().getUid());
    }

    @Test
    public void backsUpTheDatabase() throws Exception {
        saveAnswers(1, 1);
        openPerson();
        click(person, R.id.backup_db);
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        File backup = new File(Environment.getExternalStorageDirectory(), "dranomex/db/ydy_db.db");
        assertTrue(backup.length() > 0);
        // The backup is a copy of the survey database on external storage, so both files must have
        // the same length.
        assertEquals(person.getDatabasePath("survey").length(), backup.length());

        // the backup folder cannot be made (a file holds its name): the copy fails and the user is told so
        assertTrue(backup.delete() && backup.getParentFile().delete() && backup.getParentFile().createNewFile());
        click(person, R.id.backup_db);
        assertEquals("备份失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearsTheCacheOnlyWhenAllIsUploaded() throws Exception {
        // An answer in state 3 counts as not yet uploaded, which blocks the clearing below.
        saveAnswers(3, 1);
        // The photo under sva/photo stands for cached media. It must survive the refused clear and
        // be gone after the real one.
        File photo = new File(Environment.getExternalStorageDirectory(), "sva/photo/p.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        openPerson();
        click(person, R.id.clearCache);
        assertEquals("您还有未上传的离线数据，无法清空缓存", dialogText(cn.pedant.SweetAlert.R.id.content_text));
        assertEquals(1, new AnswerDao().findAll().size());

        // After the warning is dismissed, the answer moves to state 4, the uploaded state, so the
        // next click asks for confirmation instead.
        clickDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        AnswerBean a = new AnswerDao().findAll().get(0);
        a.setState(4);
        new AnswerDao().update(a);
        click(person, R.id.clearCache);
        assertEquals("请是否确定清空缓存", dialogText(TITLE));
        clickDialog(cn.pedant.SweetAlert.R.id.cancel_button);
        // The clearing runs asynchronously, so the test waits for the dialog title to change
        // before checking that the answers and the photo are gone.
        TestSupport.waitFor(() -> dialogText(TITLE).equals("清理完成"));
        assertEquals(0, new AnswerDao().findAll().size());
        assertFalse(photo.exists());
    }

    @Test
    public void uploadsTodaysLog() {
        // Writing a line through FileLog.fw makes sure a log file exists for the upload.
        FileLog.fw("HomePersonFragmentTest", "上传日志");
        openPerson();
        click(person, R.id.app_upload_log);
        TestSupport.waitFor(() -> dialogText(TITLE).equals("上传成功"));
    }

    @Test
    public void checksForAnUpdate() {
        openPerson();
        click(person, R.id.checkUpdateBtn);
        // With the stock server version, the check reports the app as current through a toast
        // rather than a dialog.
        TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject version = server.data().getAsJsonObject("version");
        // Raising the server's version makes the next check offer an update in a dialog. The
        // finally block sets it back so other tests see the current version again.
        synchronized (server) {
            version.addProperty("ver", "3");
        }
        try {
            click(person, R.id.checkUpdateBtn);
            TestSupport.waitFor(() -> dialogText(TITLE).equals("发现新版本"));
            assertEquals("立即更新", dialogText(cn.pedant.SweetAlert.R.id.confirm_button));
        } finally {
            synchronized (server) {
                version.addProperty("ver", "2");
            }
        }
    }

    @Test
    public void readsTheAgreements() {
        openPerson();
        // Each agreement button starts WebViewActivity with its own page url and title as extras.
        click(person, R.id.yhxy);
        Intent user = started(person, WebViewActivity.class);
        assertEquals("http://www.readingapp.example/edy/Public/yonghu.html", user.getStringExtra("url"));
        assertEquals("用户协议", user.getStringExtra("title"));
        click(person, R.id.ysxy);
        Intent privacy = started(person, WebViewActivity.class);
        assertEquals("http://www.readingapp.example/edy/Public/yinsi.html", privacy.getStringExtra("url"));
        assertEquals("隐私协议", privacy.getStringExtra("title"));
    }
}
