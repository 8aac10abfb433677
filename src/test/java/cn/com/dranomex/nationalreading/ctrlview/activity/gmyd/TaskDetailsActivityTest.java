/*
 * Checks TaskDetailsActivity against the server data held by TestSupport. The tests cover what the
 * screen shows for a task, and how reload downloads and caches the questionnaires before opening
 * the area or question screen. They also cover how a failed load or a reached quota is reported,
 * and how a half-answered interview is offered again. Tests that change server data do so while
 * holding the lock on server() and put it back afterwards, because that data is shared with other
 * tests.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.activity.WebViewActivity;
import cn.com.dranomex.nationalreading.entity.bean.Ls;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.datasupport.QuestionOffline;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

import static cn.com.dranomex.nationalreading.TestSupport.server;
import static cn.com.dranomex.nationalreading.TestSupport.waitFor;
import static cn.com.dranomex.nationalreading.ctrlview.activity.gmyd.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** TaskDetailsActivity as the home list opens it (the task as the data extra), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsActivityTest {
    private FlowSupport phone;

    @Before
    public void setUp() throws Exception {
        phone = new FlowSupport();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private static String text(TaskDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Stores the credential used for downloads; sn-revoked makes loads fail and sn-0001-live lets
     * them succeed.
     */
    private static void sn(TaskDetailsActivity a, String sn) {
        SharedPreferenceUtil.saveData(a, "save_file_name", "sn", sn);
    }

    @Test
    public void detailsShowTheTaskItsNoticesAuditorAndSharePage() {
        // Task 101 has a quota of 12, with none finished on the server and none kept locally.
        TaskDetailsActivity details = phone.task("101");
        assertEquals("全民阅读入户调查", text(details, R.id.task_project));
        assertEquals("12", text(details, R.id.task_num));
        assertEquals("0", text(details, R.id.task_fin_num));
        assertEquals("0", text(details, R.id.task_num_local));
        assertEquals("按Kish表在户内选取一名受访者。", text(details, R.id.task_text));

        ListView notices = details.findViewById(R.id.main_lv);        // getnotices for project 11, ntype 1
        // Notices load in the background, so waitFor polls until the list fills.
        waitFor(() -> notices.getCount() > 0);
        assertEquals(2, notices.getCount());
        assertEquals("入户调查开始", ((Ls) notices.getItemAtPosition(0)).getTitle());
        // Tapping a notice opens its page in WebViewActivity titled after the notice.
        notices.performItemClick(notices.getAdapter().getView(1, null, notices), 1, 1);
        assertEquals("Kish表使用说明", started(details, WebViewActivity.class).getStringExtra("title"));

        // callphone opens the dialer with the auditor's number rather than placing a call.
        details.findViewById(R.id.callphone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // submit opens the task's share page in a WebView.
        details.findViewById(R.id.submit).performClick();
        Intent share = started(details, WebViewActivity.class);
        assertEquals("https://reading.example/share/101", share.getStringExtra("url"));
        assertEquals("全民阅读入户调查", share.getStringExtra("title"));
    }

    @Test
    public void downloadSavesTheFourQuestionnairesOf701ThenOpensTheArea() {
        TaskDetailsActivity details = phone.task("101");
        // A revoked credential fails the download with a dialog and stores no questionnaire.
        sn(details, "sn-revoked");
        details.findViewById(R.id.reloadBtn).performClick();
        waitFor(() -> "加载失败".equals(dialog().getTitleText()));
        assertTrue(dialog().getContentText().contains("凭证无效"));
        confirm();
        assertFalse(QuestionOffline.hasQuestionId("701"));

        sn(details, "sn-0001-live");
        // phone.area reloads, confirms the success dialog and returns the area screen.
        AreaActivity area = phone.area(details);                       // 加载成功 → 确定 → execTask
        String[] titles = {"0-8岁问卷", "9-13岁问卷", "14-17岁问卷", "18岁及以上问卷"};
        // Each of 701 to 704 is stored with its age-group title.
        for (int i = 0; i < 4; i++) {
            assertTrue(QuestionOffline.getByQuestionId("70" + (i + 1)).getExamJson().contains(titles[i]));
        }
        assertEquals("101", area.getIntent().getStringExtra("taskId"));
        assertEquals("11", area.getIntent().getStringExtra("pid"));
        assertEquals("全民阅读入户调查", area.getIntent().getStringExtra("title"));

        // A second open finds the questionnaires cached and goes to the area, still leaving four
        // rows.
        TaskDetailsActivity again = phone.task("101");                 // cached: straight to the area
        again.findViewById(R.id.reloadBtn).performClick();
        started(again, AreaActivity.class);
        assertEquals(4, DataSupport.where("questionId like ?", "70%").find(QuestionOffline.class).size());
    }

    @Test
    public void partOf701FailingEndsTheDownloadInAnErrorWhicheverPartAnswersLast() {
        // Removing 701 from the shared server data under its lock makes only that part fail while
        // 702 to 704 still load.
        JsonObject questions = server().data().getAsJsonObject("questions");
        JsonElement first;
        synchronized (server()) {
            first = questions.remove("701");                               // 问卷不存在; 702-704 load
        }
        // The finally block puts 701 back so later tests see full data even if the wait fails.
        try {
            phone.task("101").findViewById(R.id.reloadBtn).performClick();
            waitFor(() -> "加载失败".equals(dialog().getTitleText()));
        } finally {
            synchronized (server()) {
                questions.add("701", first);
            }
        }
    }

    @Test
    public void normalTaskGivesTheQuestionScreenItsProjectAfterALoadCancelled() {
        JsonObject task;
        synchronized (server()) {
            // A deep copy is edited so the shared task list is left as it is.
            task = server().data().getAsJsonArray("tasks").get(1).getAsJsonObject().deepCopy();   // 102: question 801 of project 12
        }
        task.addProperty("act_num", "0");                                  // not yet done, whatever other tests uploaded
        TaskDetailsActivity details = phone.open(TaskDetailsActivity.class, new Intent().putExtra("data", task.toString()));
        synchronized (server()) {                                          // the server answers once the lock is let go
            details.findViewById(R.id.reloadBtn).performClick();
            cancel();                                                      // 取消 while loading
            idle(1000);
        }
        // A second reload after the cancel still completes.
        details.findViewById(R.id.reloadBtn).performClick();
        waitFor(() -> "加载成功".equals(dialog().getTitleText()));
        confirm();
        Intent question = started(details, QuestionActivity.class);
        // Task 102 goes straight to QuestionActivity, which gets project 12 in both the pid extra
        // and jsonData.
        assertEquals("12", question.getStringExtra("pid"));
        assertTrue(question.getStringExtra("jsonData").contains("\"project_id\":\"12\""));
    }

    @Test
    public void taskIsFinishedWhenItsQuotaIsReached() {
        TaskDetailsActivity details = phone.task("103");               // num 3, act_num 3
        sn(details, "sn-revoked");
        details.findViewById(R.id.reloadBtn).performClick();
        // With the credential refused, a finished-task dialog is shown but the screen stays open.
        waitFor(() -> dialog().getTitleText().startsWith("任务已完成，但"));
        confirm();
        assertFalse(details.isFinishing());

        sn(details, "sn-0001-live");
        details.findViewById(R.id.reloadBtn).performClick();
        // With a valid credential, the finished dialog closes the screen once confirmed.
        waitFor(() -> "任务已完成!".equals(dialog().getTitleText()));
        confirm();
        assertTrue(details.isFinishing());
    }

    @Test
    public void savedHistoryIsResumedFromTaskDetailsOrTheArea() {
        KishFormActivity kish = phone.kishForm(phone.area(phone.task("101")), 2, 1, 1, "123", "01");
        add(kish, "妈妈", 1, 0, "42");
        add(kish, "孩子", 0, 0, "5");
        kish.findViewById(R.id.ok).performClick();                      // ..01, 2 at home: the 2nd
        confirm();
        QuestionActivity question = phone.next(phone.next(kish, AgeRangeActivity.class), QuestionActivity.class);
        // The drawn respondent is 42, so the age screen chooses 704.
        assertEquals("704", question.getIntent().getStringExtra("question_id"));
        // One page is answered and then left, which keeps the partial answers as history.
        answer(question);
        question.onBackPressed();
        confirm();                                                      // 是否退出答题？ 是
        assertTrue(question.isFinishing());

        TaskDetailsActivity details = phone.task("101");
        // Reopening the task offers the history first.
        assertEquals("是否加载历史数据", dialog().getTitleText());
        confirm();
        Intent resume = started(details, QuestionActivity.class);
        // Accepting resumes the questionnaire with isToSave 1 and closes the details screen.
        assertTrue(details.isFinishing());
        assertEquals("1", resume.getStringExtra("isToSave"));
        assertEquals("11", resume.getStringExtra("pid"));
        question = phone.open(QuestionActivity.class, resume);
        // The resumed screen shows 704's adult-age question.
        assertEquals("受访者周岁年龄（18岁及以上）", ((TextView) question.findViewById(R.id.tvQuestionTitle)).getText().toString());
        question.onBackPressed();
        confirm();

        details = phone.task("101");
        cancel();                                                       // 否: then the area asks again
        details.findViewById(R.id.reloadBtn).performClick();
        AreaActivity area = phone.next(details, AreaActivity.class);
        assertEquals("是否加载历史数据", dialog().getTitleText());
        // Accepting at the area passes through the age screen again before the questionnaire.
        confirm();
        question = phone.next(phone.next(area, AgeRangeActivity.class), QuestionActivity.class);
        assertEquals("受访者周岁年龄（18岁及以上）", ((TextView) question.findViewById(R.id.tvQuestionTitle)).getText().toString());
        // Four more pages finish it, and the answer is saved with the drawn respondent before the
        // photo screen opens.
        for (int i = 0; i < 4; i++) answer(question);
        started(question, TakePhoneActivity.class);
        List<AnswerBean> beans = DataSupport.findAll(AnswerBean.class);
        assertEquals(1, beans.size());
        assertEquals("妈妈", beans.get(0).getKishname());
        assertEquals("0100012301", beans.get(0).getKishCode());
        assertEquals("704", beans.get(0).getQuestionId());
    }
}
