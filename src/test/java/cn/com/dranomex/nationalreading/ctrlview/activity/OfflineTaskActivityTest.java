/*
 * Drives OfflineTaskActivity's two fragment tabs: UnUploadFragment for stored answers and
 * UploadedFragment for uploaded ones. Each test saves AnswerBean rows in the LitePal store with
 * store, opens the screen with open, then acts through tap, longPress, the tabs' buttons and the
 * title-bar button. It checks the adapters' rows, each answer's stored state (1 when saved, 0
 * after a failed upload, 4 once uploaded) and what SurveyServer received. Server records are
 * matched by each answer's random ukey. Recorder listens on the default EventBus to trace an
 * upload row by row, and tearDown takes the screen through pause, stop and destroy.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.ctrlview.fragment.UnUploadFragment;
import cn.com.dranomex.nationalreading.ctrlview.fragment.UploadedFragment;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.datasupport.QuestionOffline;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUnUploadEvent;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.questions.model.TempAnswers;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;
import de.greenrobot.event.EventBus;
import okhttp3.Call;
import server.SurveyServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 离线数据 (OfflineTaskActivity): its two tabs, editing a stored answer, and uploads to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTaskActivityTest {
    /**
     * Short aliases for the two tab classes, passed to tab, rows, row and the other helpers.
     */
    private static final Class<UnUploadFragment> UN = UnUploadFragment.class;
    private static final Class<UploadedFragment> UP = UploadedFragment.class;
    private static final Gson GSON = new Gson();
    /**
     * Kept so tearDown can take the same screen through its end of life.
     */
    private ActivityController<OfflineTaskActivity> controller;
    private OfflineTaskActivity activity;

    @Before
    public void setUp() {
        TestSupport.login();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();   // its fragments leave the shared EventBus
    }

    /** An answer to questionnaire 802 of task 102 (project 12, 神秘顾客) as QuestionActivity.finishAnswer saves it. */
    private static AnswerBean store(String questionId, int version, String time, FileBean... files) {
        // The saved answer data has pid 102, one answer each for questions 80201 and 80202, and a
        // null third slot.
        TempAnswers t = new TempAnswers();
        t.setPid("102");
        t.getAnswers().add(Collections.singletonList(answer("80201", "1", "q_radio", "2", "2", "没有")));
        t.getAnswers().add(Collections.singletonList(answer("80202", "2", "q_grade", "1", "4", "服务")));
        t.getAnswers().add(null);
        AnswerBean bean = new AnswerBean();
        bean.setTaskId("102");
        bean.setProjectId("12");
        bean.setProjectName("书店神秘顾客");
        bean.setQtype("1");
        bean.setQuestionId(questionId);
        bean.setVersion(version);
        bean.setAnswerData(GSON.toJson(t));
        // The file list is stored as JSON. With no FileBean arguments it becomes an empty array.
        bean.setFilePath(GSON.toJson(Arrays.asList(files)));
        bean.setLatitude("39.9139");
        bean.setLongitude("116.4103");
        // A 32-character ukey, different for every answer, lets onServer find exactly that
        // answer's records.
        bean.setUkey(UUID.randomUUID().toString().replace("-", ""));
        // The time sets row order: every test expects the latest time at row 0.
        bean.setTime(time);
        bean.setState(1);
        bean.setLocation_describe("1");
        bean.setSite_name("王府井书店");
        // Saving assigns the id that stored later uses to reload the row.
        new AnswerDao().save(bean);
        return bean;
    }

    private static QuestionAnswer answer(String qid, String no, String qtype, String option, String value, String title) {
        QuestionAnswer a = new QuestionAnswer();
        a.setO_no(option);
        a.setQid(qid);
        a.setNo(no);
        a.setQtype(qtype);
        a.setValue(value);
        a.setTitle(title);
        return a;
    }

    private static String path(String name) {
        return new File(SvaApplication.getInstance().getFilesDir(), name).getPath();
    }

    private static byte[] file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeat from run to run. The returned bytes are
        // compared with the server's copy.
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(path(name))) {
            out.write(bytes);
        }
        return bytes;
    }

    /** The server's answers sent with this answer's ukey. */
    private static List<JsonObject> onServer(AnswerBean a) {
        List<JsonObject> found = new ArrayList<>();
        // Records without a ukey are skipped rather than read.
        for (JsonObject s : TestSupport.server().answers())
            if (s.has("ukey") && s.get("ukey").getAsString().equals(a.getUkey())) found.add(s);
        return found;
    }

    private static byte[] serverFile(AnswerBean a, String no) {
        // "files" maps a file key such as "3" or "10000" to the server's path for it. Only the
        // first matching record is read.
        return TestSupport.server().file(onServer(a).get(0).getAsJsonObject("files").get(no).getAsString());
    }

    private static AnswerBean stored(AnswerBean a) {
        // Returns null once the answer has been deleted.
        List<AnswerBean> l = DataSupport.where("id=?", String.valueOf(a.getId())).find(AnswerBean.class);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Stops the server stand-in (HTTP and upload socket); the returned runnable starts it again on the same ports. */
    private static Runnable stopServer() throws Exception {
        SurveyServer server = TestSupport.server();
        String host = System.getProperty("survey.host");
        // survey.host is read as "host:port", and the port is taken from after the colon. Both
        // ports are captured so the runnable can start the server again where the app expects it.
        int http = Integer.parseInt(host.substring(host.indexOf(':') + 1)), upload = server.uploadPort();
        server.stop();
        return () -> {
            try {
                server.start(http, upload);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    private void open() {
        // setup runs create, start and resume, so the fragments exist when this returns.
        controller = Robolectric.buildActivity(OfflineTaskActivity.class, new Intent(SvaApplication.getInstance(), OfflineTaskActivity.class)).setup();
        activity = controller.get();
        TestSupport.waitFor(() -> true);
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Finds the tab among the support fragments by class and throws AssertionError if none
        // matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }

    private PullToRefreshListView pullList(Class<? extends Fragment> type) {
        return (PullToRefreshListView) tab(type).getView().findViewById(R.id.pr_listview);
    }

    private int rows(Class<? extends Fragment> type) {
        ListView lv = pullList(type).getRefreshableView();
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private View rowView(Class<? extends Fragment> type, int i) {
        ListView lv = pullList(type).getRefreshableView();
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Row i as the list shows it: title, state, the progress message and bar when shown. */
    private String row(Class<? extends Fragment> type, int i) {
        View v = rowView(type, i);
        TextView msg = v.findViewById(R.id.progressBarMsg);
        NumberProgressBar bar = v.findViewById(R.id.progressBar);
        // Concatenates title and state, then " msg" and " bar N" only when those views show, for
        // example "书店神秘顾客(上传中) 正在上传第3题 bar 40".
        return "" + ((TextView) v.findViewById(R.id.task_title)).getText() + ((TextView) v.findViewById(R.id.task_state)).getText()
                + (msg.getVisibility() == View.VISIBLE ? " " + msg.getText() : "")
                + (bar.getVisibility() == View.VISIBLE ? " bar " + bar.getProgress() : "");
    }

    private boolean ticked(int i) {
        // A row counts as ticked when its select icon was created from icon_offline_select.
        return shadowOf(((ImageView) rowView(UN, i).findViewById(R.id.select_item)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_offline_select;
    }

    private void tap(Class<? extends Fragment> type, int i) {
        ListView lv = pullList(type).getRefreshableView();
        int pos = i + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    private void longPress(int i) {
        ListView lv = pullList(UN).getRefreshableView();
        int pos = i + lv.getHeaderViewsCount();
        // Calls the long-click listener directly with the same header-adjusted position a real
        // press reports.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    private Button button(Class<? extends Fragment> type, int id) {
        return tab(type).getView().findViewById(id);
    }

    private Button titleButton() {
        // The title-bar submit button acts as select all / select none.
        return ((TitleBarView) activity.findViewById(R.id.title_bar)).getBtnSubmit();
    }

    private static SweetAlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a SweetAlertDialog that is still showing.
        assertTrue("no dialog showing", d instanceof SweetAlertDialog && d.isShowing());
        return (SweetAlertDialog) d;
    }

    private static void confirm() {
        dialog().findViewById(R.id.confirm_button).performClick();
        TestSupport.waitFor(() -> true);
    }

    private static View find(View v, String text) {
        // Depth-first search for a RadioButton whose text matches exactly, so "有" never matches
        // "没有".
        if (v instanceof RadioButton && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Records row 0 of the un-uploaded tab each time the upload reports progress (after the tab has reloaded). */
    public class Recorder {
        /**
         * Holds only changes: repeated events that leave row 0 the same add nothing.
         */
        final List<String> seen = new ArrayList<>();
        Runnable onRow;

        /**
         * greenrobot EventBus calls public methods named onEventMainThread on the main thread for
         * the matching event type, which is why the class and method are public.
         */
        public void onEventMainThread(AnswerUnUploadEvent event) {
            // Records an empty string when the tab has no rows.
            String r = rows(UN) == 0 ? "" : row(UN, 0);
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(r)) seen.add(r);
            // Runs the optional hook after each recording.
            if (onRow != null) onRow.run();
        }
    }

    @Test
    public void unUploadedTabSelectsDeletesAndUploadsTheSelectedWithTheirFiles() throws Exception {
        // 3000 random bytes written as the answer's recording file.
        byte[] rec = file("rec.amr", 3000);
        try (FileOutputStream out = new FileOutputStream(path("shop.jpg"))) {
            // A small real JPEG, so the image file can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answer a carries two files under keys "3" and "10000". b and c have none, and c, the
        // newest, is row 0.
        AnswerBean a = store("802", 1, "2024-05-01 10:00:00", new FileBean("3", path("shop.jpg"), 1), new FileBean("10000", path("rec.amr"), 3));
        AnswerBean b = store("802", 1, "2024-05-01 10:05:00");
        AnswerBean c = store("802", 1, "2024-05-01 10:10:00");
        Context app = SvaApplication.getInstance();
        // Marks tasks 102 and 105 in project 12's hidden-dot list. Deleting a task-102 answer is
        // expected to leave "105".
        SharedPreferenceUtil.saveData(app, "hide_file_name", "12hidedot", "102,105");
        open();
        assertEquals(3, rows(UN));
        assertEquals("书店神秘顾客(未上传)", row(UN, 0));
        assertEquals("神秘顾客", ((TextView) rowView(UN, 0).findViewById(R.id.tag_view)).getText().toString());
        Button upload = button(UN, R.id.submit), delete = button(UN, R.id.btn_delete);
        // With nothing selected, both upload and delete refuse with a toast.
        upload.performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        delete.performClick();
        assertEquals("请先选择删除的问卷答案", ShadowToast.getTextOfLatestToast());

        // tap toggles a row; the title button selects all, then none
        tap(UN, 0);
        assertTrue(ticked(0));
        assertEquals("全否", titleButton().getText().toString());
        tap(UN, 0);
        assertFalse(ticked(0));
        assertEquals("全选", titleButton().getText().toString());
        titleButton().performClick();
        assertTrue(ticked(0) && ticked(1) && ticked(2));
        assertEquals("全否", titleButton().getText().toString());
        titleButton().performClick();
        assertFalse(ticked(0) || ticked(1) || ticked(2));
        assertEquals("全选", titleButton().getText().toString());

        // delete the newest: gone from the store and from the project's hidden-dot list
        tap(UN, 0);
        // Row 0 is c, so c is the answer expected to be deleted.
        delete.performClick();
        assertEquals("您确定要删除吗?", dialog().getTitleText());
        confirm();
        assertEquals("删除成功", dialog().getTitleText());
        assertNull(stored(c));
        assertEquals(2, rows(UN));
        assertEquals("105", SharedPreferenceUtil.getData(app, "hide_file_name", "12hidedot", ""));

        // upload both: the answers and their files reach the server, the rows move to the uploaded tab
        tap(UN, 0);
        tap(UN, 1);
        upload.performClick();
        // Both buttons stay disabled while the upload runs.
        assertFalse(upload.isEnabled() || delete.isEnabled());
        TestSupport.waitFor(() -> upload.isEnabled() && rows(UN) == 0);
        assertTrue(delete.isEnabled());
        // Once uploaded, an answer's state becomes 4.
        assertEquals(4, stored(a).getState());
        assertEquals(4, stored(b).getState());
        assertEquals(2, rows(UP));
        assertEquals("书店神秘顾客(已上传)", row(UP, 1));
        JsonObject s = onServer(a).get(0);
        // The aid assigned by the server is written back to the local row as answerId.
        assertEquals(s.get("aid").getAsString(), stored(a).getAnswerId());
        assertEquals("102", s.get("task_id").getAsString());
        assertEquals("802", s.get("qid").getAsString());
        assertEquals("1", s.get("version").getAsString());
        assertEquals(a.getAnswerData(), s.get("answer_data").getAsString());
        assertEquals("2", s.get("status").getAsString());
        assertArrayEquals(rec, serverFile(a, "10000"));
        // For the image, only that some bytes arrived is checked.
        assertTrue(serverFile(a, "3").length > 0);
        assertEquals(1, onServer(b).size());
        assertEquals("2", onServer(b).get(0).get("status").getAsString());
    }

    @Test
    public void uploadedTabShowsTenAPageAndReuploadsAnAnswerWithItsFiles() throws Exception {
        byte[] rec = file("visit.amr", 2000);
        // Ten answers plus last, which has the latest time and a recording: eleven rows in all,
        // with last at row 0.
        for (int i = 0; i < 10; i++) store("802", 1, "2024-05-02 09:0" + i + ":00");
        AnswerBean last = store("802", 1, "2024-05-02 10:00:00", new FileBean("10000", path("visit.amr"), 3));
        open();
        Button upload = button(UN, R.id.submit);
        titleButton().performClick();
        upload.performClick();
        TestSupport.waitFor(() -> upload.isEnabled() && rows(UN) == 0);
        // The uploaded tab shows ten rows, one page, before any load-more.
        assertEquals(10, rows(UP));
        PullToRefreshListView pull = pullList(UP);
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");   // as a pull from the end does
        mode.setAccessible(true);
        mode.set(pull, PullToRefreshBase.Mode.PULL_FROM_END);
        // With the mode set to PULL_FROM_END, starting a refresh runs the load-more path and adds
        // the eleventh row. The false argument skips the scroll.
        pull.setRefreshing(false);
        TestSupport.waitFor(() -> true);
        assertEquals(11, rows(UP));

        // The recording's server path after the first upload, so the re-upload can be seen to
        // store a new copy.
        String firstPath = onServer(last).get(0).getAsJsonObject("files").get("10000").getAsString();
        // Selecting a row in the uploaded tab turns its submit button into a re-upload button.
        tap(UP, 0);
        Button again = button(UP, R.id.submit);
        assertEquals("重新上传", again.getText().toString());
        again.performClick();
        assertFalse(again.isEnabled());
        TestSupport.waitFor(again::isEnabled);
        assertEquals(4, stored(last).getState());
        List<JsonObject> s = onServer(last);
        assertEquals("the same answer, no second one", 1, s.size());
        String path = s.get(0).getAsJsonObject("files").get("10000").getAsString();
        assertNotEquals("the file is sent again", firstPath, path);
        assertArrayEquals(rec, TestSupport.server().file(path));
        assertEquals(0, rows(UN));
        // After the re-upload the uploaded tab is back to one page of ten, and nothing has moved
        // back to the first tab.
        assertEquals(10, rows(UP));
    }

    @Test
    public void longPressEditsAStoredAnswerOnlyWhenItsQuestionnaireVersionMatches() throws Exception {
        // A null slot means no reply yet and "" means the request failed, so the wait below ends
        // on either outcome.
        String[] exam = new String[1];   // the questionnaire downloaded and kept as TaskDetailsActivity does
        Map<String, String> params = new HashMap<>();
        params.put("question_id", "802");
        NetManager.sendPostQuestion(ApiAddress.getQuestion, params, new NetCallBack() {
            public void onSuccess(String s) {
                exam[0] = s;
            }

            public void onError(String e, Call call) {
                exam[0] = "";
            }
        });
        TestSupport.waitFor(() -> exam[0] != null);
        QuestionOffline offline = new QuestionOffline();
        offline.setQuestionId("802");
        offline.setExamJson(exam[0]);
        // Only questionnaire 802 is stored offline.
        offline.save();
        // Rows are ordered newest first. Row 0 is the 801 answer, which has no stored
        // questionnaire. Row 1 is the version-0 answer, which the app refuses with a version
        // toast. Row 2 is a, the only one that opens the editor.
        AnswerBean a = store("802", 1, "2024-05-03 10:00:00");
        store("802", 0, "2024-05-03 10:05:00");
        store("801", 3, "2024-05-03 10:10:00");
        open();

        longPress(0);
        assertEquals("您确认要修改答案吗?", dialog().getTitleText());
        confirm();
        assertEquals("需要先下载问卷", ShadowToast.getTextOfLatestToast());
        longPress(1);
        confirm();
        assertEquals("问卷的version与之前不一致，无法修改答案", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        longPress(2);
        confirm();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is started with question_style 3.
        assertEquals(3, edit.getIntExtra("question_style", 0));
        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, edit).setup().get();
        assertTrue("the stored answer is shown", ((RadioButton) find(q.getWindow().getDecorView(), "没有")).isChecked());
        find(q.getWindow().getDecorView(), "有").performClick();
        // Up to three next clicks, stopping as soon as the editor finishes, so the loop always
        // ends.
        for (int i = 0; i < 3 && !q.isFinishing(); i++) q.findViewById(R.id.btn_next).performClick();
        assertTrue(q.isFinishing());
        assertEquals("数据已保存", ShadowToast.getTextOfLatestToast());
        // Editing saves the answer but keeps state 1, so it is still waiting for upload.
        assertEquals(1, stored(a).getState());
        String edited = stored(a).getAnswerData();
        assertTrue(edited, edited.contains("\"answer\":\"1\",\"title\":\"有\""));

        // uploaded from the list: the server holds the edited answer
        tap(UN, 2);
        button(UN, R.id.submit).performClick();
        TestSupport.waitFor(() -> stored(a).getState() == 4);
        assertEquals(edited, onServer(a).get(0).get("answer_data").getAsString());
        assertEquals(edited, stored(a).getAnswerData());
    }

    @Test
    public void uploadWithoutANetworkShowsTheErrorAndKeepsTheAnswer() throws Exception {
        AnswerBean a = store("802", 1, "2024-05-04 10:00:00");
        open();
        Button upload = button(UN, R.id.submit);
        ConnectivityManager cm = (ConnectivityManager) SvaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Removing the active network makes the upload stop at the connectivity check, before
        // anything is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(UN, 0);
        upload.performClick();
        assertEquals("请连接网络后再上传文件!", ShadowToast.getTextOfLatestToast());
        assertEquals("书店神秘顾客(未上传)", row(UN, 0));
        assertTrue(upload.isEnabled());

        // a network, but the server cannot be reached
        shadowOf(cm).setActiveNetworkInfo(network);
        // The server is stopped so the request fails, and it is started again in finally so later
        // steps and tests can reach it.
        Runnable restart = stopServer();
        try {
            upload.performClick();
            TestSupport.waitFor(upload::isEnabled);
        } finally {
            restart.run();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("提交String答案失败error:"));
        assertTrue(row(UN, 0), row(UN, 0).startsWith("书店神秘顾客(上传失败) error:"));
        // A failed upload sets state 0 and leaves nothing on the server.
        assertEquals(0, stored(a).getState());
        assertTrue(onServer(a).isEmpty());

        // kept: it uploads once the server answers again
        tap(UN, 0);
        upload.performClick();
        TestSupport.waitFor(() -> stored(a).getState() == 4);
        assertEquals(1, onServer(a).size());
        assertEquals(0, rows(UN));
    }

    @Test
    public void anAnswerGoesThroughWaitingUploadingFailedAndUploaded() throws Exception {
        // 2500 bytes for question 3's recording and 700 bytes for the whole-visit recording.
        byte[] part = file("q3.amr", 2500), whole = file("all.amr", 700);
        AnswerBean first = store("802", 1, "2024-05-05 10:00:00");
        AnswerBean second = store("802", 1, "2024-05-05 10:05:00", new FileBean("3", path("q3.amr"), 3), new FileBean("10000", path("all.amr"), 3));
        open();
        Button upload = button(UN, R.id.submit);
        Recorder recorder = new Recorder();
        Runnable[] restart = new Runnable[1];
        recorder.onRow = () -> {   // the server goes away once the whole-visit recording is sent
            // restart[0] stays null until the first stop, so the server is stopped only once.
            if (restart[0] == null && recorder.seen.get(recorder.seen.size() - 1).endsWith("全程录音 bar 100")) {
                try {
                    restart[0] = stopServer();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        EventBus.getDefault().register(recorder);
        try {
            // Selects both rows. The older answer, at row 1, uploads first while row 0 waits its
            // turn.
            titleButton().performClick();
            upload.performClick();
            assertEquals("sent first, no files yet", "书店神秘顾客(上传中) 等待上传 bar 0", row(UN, 1));
            assertEquals("waiting its turn", "书店神秘顾客(未上传)", row(UN, 0));
            TestSupport.waitFor(upload::isEnabled);
        } finally {
            EventBus.getDefault().unregister(recorder);
            if (restart[0] != null) restart[0].run();
        }
        // The last change recorded is the failure row, which carries the error text. It is checked
        // on its own, and the rest must match the full progress sequence.
        String failed = recorder.seen.remove(recorder.seen.size() - 1);
        assertEquals(Arrays.asList("书店神秘顾客(未上传)",
                "书店神秘顾客(上传中) 正在上传第3题 bar 0", "书店神秘顾客(上传中) 正在上传第3题 bar 40",
                "书店神秘顾客(上传中) 正在上传第3题 bar 81", "书店神秘顾客(上传中) 正在上传第3题 bar 100",
                "书店神秘顾客(上传中) 正在上传全程录音 bar 0", "书店神秘顾客(上传中) 正在上传全程录音 bar 100"), recorder.seen);
        assertTrue(failed, failed.startsWith("书店神秘顾客(上传失败) error:"));
        assertEquals(1, rows(UN));
        // The second answer failed, with state 0, while the first finished, with state 4, and
        // moved to the uploaded tab.
        assertEquals(0, stored(second).getState());
        assertEquals("书店神秘顾客(已上传)", row(UP, 0));
        assertEquals(4, stored(first).getState());

        // retried: the same answer on the server gets its files, not a second answer
        tap(UN, 0);
        upload.performClick();
        TestSupport.waitFor(() -> stored(second).getState() == 4);
        // The retry attaches the files to the server's existing record rather than creating a
        // second one.
        assertEquals(1, onServer(second).size());
        assertEquals("2", onServer(second).get(0).get("status").getAsString());
        assertArrayEquals(part, serverFile(second, "3"));
        assertArrayEquals(whole, serverFile(second, "10000"));
        assertEquals(2, rows(UP));
    }

    @Test
    public void aTabWhoseViewIsMadeAgainStillFollowsTheStoredAnswers() {
        open();
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().detach(tab(UN)).commitNow();   // as a pager does with a page out of reach
        fm.beginTransaction().attach(tab(UN)).commitNow();
        // The answer is stored after the view was made again, and the posted event must still
        // reload the tab. This shows its subscription outlived the detach and attach.
        store("802", 1, "2024-05-06 10:00:00");
        EventBus.getDefault().post(new AnswerUnUploadEvent());
        assertEquals(1, rows(UN));
    }
}
