/*
 * These Robolectric tests drive ProjectDetailActivity against the shared test server. Each test
 * opens the screen through controller with a project id, a project type and a mobile extra, then
 * checks the header, the task rows and the SweetAlertDialogs the screen raises. Before any task
 * button is tapped, the questionnaires are downloaded with the download button. Answering means
 * running QuestionActivity with the intent the detail screen started, and the tests then check how
 * the detail screen reacts. The device's position is set by posting NormalLocationEvent on the
 * default EventBus, and the list helpers come from GetProjectActivityTest.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.entity.datasupport.ProjectOfflineBean;
import cn.com.dranomex.nationalreading.entity.eventclass.NormalLocationEvent;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;
import de.greenrobot.event.EventBus;

import static cn.com.dranomex.nationalreading.ctrlview.activity.GetProjectActivityTest.list;
import static cn.com.dranomex.nationalreading.ctrlview.activity.GetProjectActivityTest.row;
import static cn.com.dranomex.nationalreading.ctrlview.activity.GetProjectActivityTest.rows;
import static cn.com.dranomex.nationalreading.ctrlview.activity.GetProjectActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ProjectDetailActivity: project 12 (type 1: short 802 then long 801, task 102 with a 500 m site at 39.9139/116.4103),
 * project 13 (type 3: long 801 only, task 103 without a site).
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {

    /**
     * Login runs before every test, so each screen opened below starts from a logged-in session.
     */
    @Before
    public void setUp() {
        TestSupport.login();
    }

    @Test
    public void showsTheProjectAndItsTasks() {
        ProjectDetailActivity detail = open("12", 1);
        // The customer name is empty until the project detail arrives, so its text having content
        // is the signal to start the equality checks.
        TestSupport.waitFor(() -> text(detail, R.id.tvCustomName).length() > 0);
        assertEquals("书店神秘顾客", text(detail, R.id.tvTitle));
        assertEquals("新华书店", text(detail, R.id.tvCustomName));
        assertEquals("13900000002", text(detail, R.id.tvCustomTel));
        assertTrue(ProjectOfflineBean.getByProject("12").getDetailData().contains("新华书店"));   // kept for offline use
        // A project whose questionnaires are not yet stored opens with this download prompt;
        // downloadsTheQuestionnairesForOfflineUse confirms the same prompt.
        assertEquals("是否下载问卷？", latest().getTitleText());

        // Project 12 lists exactly one row, task 102.
        assertEquals(1, rows(list(detail, R.id.listview)));
        View task = row(list(detail, R.id.listview), 0);
        assertEquals("王府井书店", text(task, R.id.tvTitle));
        assertEquals("5", text(task, R.id.targetNum));
        // other tests in the JVM may have completed answers on the shared server: its own count
        String done = TestSupport.server().data().getAsJsonArray("tasks").get(1).getAsJsonObject().get("complete_num").getAsString();
        // Index 1 of the server's tasks array is read as task 102's entry.
        assertEquals(done, text(task, R.id.completeNum));
        assertEquals(View.VISIBLE, task.findViewById(R.id.btnShort).getVisibility());
        assertFalse(task.findViewById(R.id.btnLong).isEnabled());   // the long questionnaire waits for the short one
        assertEquals(View.GONE, task.findViewById(R.id.yuyuerenwu).getVisibility());
    }

    @Test
    public void downloadsTheQuestionnairesForOfflineUse() {
        ProjectDetailActivity detail = open("12", 1);
        confirm(latest());   // 是否下载问卷？
        // Confirming the prompt starts the download, and the 下载成功 title marks its end; the offline
        // record is read only after that.
        TestSupport.waitFor(() -> "下载成功".equals(latest().getTitleText()));
        // Both questionnaires land in the project's offline record: the long one in questionData,
        // the short one in shortQuestionData.
        ProjectOfflineBean saved = ProjectOfflineBean.getByProject("12");
        assertTrue(saved.getQuestionData().contains("阅读习惯调查"));
        assertTrue(saved.getShortQuestionData().contains("书店神秘顾客短卷"));
        confirm(latest());
        assertFalse(latest().isShowing());

        // The dialog record is cleared before reopening, so the null check below proves that the
        // second open raised no dialog at all.
        ShadowDialog.reset();
        open("12", 1);
        assertNull(ShadowDialog.getLatestDialog());   // nothing more to download
    }

    @Test
    public void shortThenLongQuestionnaireOfATask() {
        // The controller is kept, not only the activity, so the screen can be paused and resumed
        // around the questionnaire run, as when another screen covers it.
        ActivityController<ProjectDetailActivity> controller = controller("12", 1);
        ProjectDetailActivity detail = controller.get();
        download(detail);
        // 39.9149 is 0.001 degrees of latitude north of the site, about 111 m, inside the 500 m
        // radius; that is why the tap below opens at once.
        EventBus.getDefault().post(new NormalLocationEvent(39.9149, 116.4103));   // 111 m from the site
        row(list(detail, R.id.listview), 0).findViewById(R.id.btnShort).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the next tap started.
        Intent shortOne = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), shortOne.getComponent().getClassName());
        assertEquals("102", shortOne.getStringExtra("task_id"));
        // question_style is 1 for the short questionnaire and 2 for the long one, as the two
        // intents in this test show.
        assertEquals(1, shortOne.getIntExtra("question_style", 0));
        assertEquals("1", shortOne.getStringExtra("location_describe"));

        // The pause and resume pair mirrors QuestionActivity covering the detail screen and then
        // leaving it; the long button is checked only after resume.
        controller.pause();
        answerAll(shortOne);
        controller.resume();
        View task = row(list(detail, R.id.listview), 0);
        assertTrue(task.findViewById(R.id.btnLong).isEnabled());
        // The short run stores a ukey for task 102 under ukey102 in the save_file_name
        // preferences; it must be non-empty for the equality checks below to mean anything.
        String ukey = (String) SharedPreferenceUtil.getData(detail, "save_file_name", "ukey102", "");
        assertFalse(ukey.isEmpty());

        task.findViewById(R.id.btnLong).performClick();
        Intent longOne = shadowOf(detail).getNextStartedActivity();
        // The long questionnaire receives the project's qtype and title, plus the ukey the short
        // run stored.
        assertEquals(2, longOne.getIntExtra("question_style", 0));
        assertEquals(1, longOne.getIntExtra("qtype", 0));
        assertEquals("书店神秘顾客", longOne.getStringExtra("title"));
        assertEquals(ukey, longOne.getStringExtra("ukey"));

        task.findViewById(R.id.btnShort).performClick();   // once more: asks first, then keeps the answer's ukey
        assertEquals("短卷已执行过，是否再次执行", latest().getContentText());
        confirm(latest());
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(ukey, again.getStringExtra("ukey"));
        assertEquals("1", again.getStringExtra("location_describe"));
    }

    @Test
    public void aTaskIsHiddenOnceItsQuestionnaireIsDone() {
        ProjectDetailActivity detail = open("13", 3);
        download(detail);
        ListView tasks = list(detail, R.id.listview);
        assertEquals(1, rows(tasks));
        View task = row(tasks, 0);
        // Project 13 is type 3 and has only a long questionnaire, so the short button is gone from
        // its row.
        assertEquals(View.GONE, task.findViewById(R.id.btnShort).getVisibility());
        task.findViewById(R.id.btnLong).performClick();
        Intent longOne = shadowOf(detail).getNextStartedActivity();
        // qtype follows the type the screen was opened with: 1 for project 12, 3 here.
        assertEquals(3, longOne.getIntExtra("qtype", 0));

        answerAll(longOne);
        // The row leaves the same list as soon as the run finishes, without the screen being
        // reopened.
        assertEquals(0, rows(tasks));
        assertEquals(0, rows(list(open("13", 3), R.id.listview)));   // still hidden when the screen opens again
        // The same project opened with type 4 lists the task again, so hiding depends on the type
        // passed in as well as on the saved answer.
        assertEquals(1, rows(list(open("13", 4), R.id.listview)));   // appointments keep their tasks
    }

    @Test
    public void distanceRuleForOpeningAQuestionnaire() {
        ProjectDetailActivity near = open("12", 1);   // 1: within the site's 500 m, opens at once
        download(near);
        EventBus.getDefault().post(new NormalLocationEvent(39.9149, 116.4103));
        row(list(near, R.id.listview), 0).findViewById(R.id.btnShort).performClick();
        assertEquals("1", shadowOf(near).getNextStartedActivity().getStringExtra("location_describe"));

        // Each open builds a fresh activity; the earlier screens are not destroyed.
        ProjectDetailActivity far = open("12", 1);   // 2: 1.1 km away, asks; 确定 stays, 就是要打开 opens
        // 39.9239 is 0.01 degrees north of the site, about 1.1 km, more than twice the 500 m
        // radius, so the tap starts nothing and shows a dialog instead.
        EventBus.getDefault().post(new NormalLocationEvent(39.9239, 116.4103));
        row(list(far, R.id.listview), 0).findViewById(R.id.btnShort).performClick();
        assertNull(shadowOf(far).getNextStartedActivity());
        assertEquals("请抵达指定地点后，再次打开问卷!", latest().getTitleText());
        // Closing with cancel_button is the staying choice, so the tap has to be repeated to reach
        // the dialog again.
        latest().findViewById(R.id.cancel_button).performClick();
        assertNull(shadowOf(far).getNextStartedActivity());
        row(list(far, R.id.listview), 0).findViewById(R.id.btnShort).performClick();
        assertEquals("就是要打开", latest().getConfirmText());
        confirm(latest());
        assertEquals("2", shadowOf(far).getNextStartedActivity().getStringExtra("location_describe"));

        ProjectDetailActivity noFix = open("12", 1);   // 4: no location yet, asks
        row(list(noFix, R.id.listview), 0).findViewById(R.id.btnShort).performClick();
        assertEquals("暂未定位到，请稍后执行!", latest().getTitleText());
        confirm(latest());
        assertEquals("4", shadowOf(noFix).getNextStartedActivity().getStringExtra("location_describe"));

        ProjectDetailActivity noSite = open("13", 3);   // 3: the task has no site, opens at once
        download(noSite);
        row(list(noSite, R.id.listview), 0).findViewById(R.id.btnLong).performClick();
        assertEquals("3", shadowOf(noSite).getNextStartedActivity().getStringExtra("location_describe"));
    }

    @Test
    public void downloadRulesByProjectType() {
        ProjectDetailActivity noShort = open("13", 3);   // only a long questionnaire: the short slot says so
        download(noShort);
        ProjectOfflineBean saved = ProjectOfflineBean.getByProject("13");
        assertTrue(saved.getQuestionData().contains("阅读习惯调查"));
        // A project without a short questionnaire stores this fixed text in the short slot rather
        // than null.
        assertEquals("not smgk project,no shortQusetionData!", saved.getShortQuestionData());

        ProjectDetailActivity missing = open("11", 1);   // type 1 without a short questionnaire: fails, saves nothing
        // The button is clicked directly rather than through download(), because only a 下载成功 title
        // would end that helper's wait.
        missing.findViewById(R.id.tv_download_task).performClick();
        TestSupport.waitFor(() -> latest().getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertTrue(latest().getTitleText().startsWith("下载失败"));
        // After the failure not even the long questionnaire is stored: questionData stays null.
        assertNull(ProjectOfflineBean.getByProject("11").getQuestionData());
    }

    /**
     * Opens the screen with the extras it reads: project_id, type and mobile. The wait ends on a
     * task row or on a title. A title is needed because project 13 can open with every task hidden
     * and therefore zero rows, as aTaskIsHiddenOnceItsQuestionnaireIsDone shows. settle() runs
     * before the controller is returned.
     */
    private static ActivityController<ProjectDetailActivity> controller(String projectId, int type) {
        Intent intent = new Intent().putExtra("project_id", projectId).putExtra("type", type).putExtra("mobile", "13900000002");
        ActivityController<ProjectDetailActivity> controller = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup();
        TestSupport.waitFor(() -> rows(list(controller.get(), R.id.listview)) > 0 || text(controller.get(), R.id.tvTitle).length() > 0);
        settle();
        return controller;
    }

    /**
     * Drops the controller; use controller() when the test needs pause or resume.
     */
    private static ProjectDetailActivity open(String projectId, int type) {
        return controller(projectId, type).get();
    }

    /**
     * Downloads the project's questionnaires and closes the success dialog; only a 下载成功 title ends
     * the wait.
     */
    private static void download(ProjectDetailActivity detail) {
        detail.findViewById(R.id.tv_download_task).performClick();
        TestSupport.waitFor(() -> "下载成功".equals(latest().getTitleText()));
        confirm(latest());
    }

    /** Runs the questionnaire the intent opens, each question answered with its first option, to its end. */
    private static void answerAll(Intent intent) {
        // The loop ends only once QuestionActivity marks itself finishing. Every call passes the
        // same JSON, o_no 1 with answer 1, and an empty map, so the number of calls follows the
        // questionnaire's length.
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        while (!question.isFinishing()) question.OnNextReturn("[{\"o_no\":\"1\",\"answer\":\"1\"}]", new HashMap<>());
    }

    /**
     * The most recent dialog Robolectric recorded, cast to SweetAlertDialog; null when none was
     * shown since the last ShadowDialog.reset.
     */
    private static SweetAlertDialog latest() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the dialog's confirm button as a user would, so its click listener runs.
     */
    private static void confirm(SweetAlertDialog dialog) {
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same TextView lookup, made inside a list row instead of the activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
