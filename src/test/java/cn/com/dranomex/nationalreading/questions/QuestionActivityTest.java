/*
 * Drives the questionnaire screen end to end under Robolectric. Each test opens QuestionActivity
 * the way a calling screen would: from task details, from project details, from the Kish age
 * screen, or from a questionnaire written straight into the local store. The tests answer through
 * helpers that click, type and press next or previous, and most then read the single stored
 * AnswerBean back through Gson to check each recorded value, skip and file. Started screens are
 * collected in SCREENS so tearDown can close them. The view-finding helpers walk the view tree
 * depth first, so they depend on the order in which options and inputs are laid out.
 */
package cn.com.dranomex.nationalreading.questions;

import android.app.*;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.*;
import android.widget.*;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;

import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import cn.com.dranomex.nationalreading.*;
import cn.com.dranomex.nationalreading.constant.*;
import cn.com.dranomex.nationalreading.ctrlview.activity.*;
import cn.com.dranomex.nationalreading.ctrlview.activity.gmyd.*;
import cn.com.dranomex.nationalreading.entity.bean.TaskListEntity;
import cn.com.dranomex.nationalreading.entity.datasupport.*;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.questions.model.*;
import cn.com.dranomex.nationalreading.questions.view.*;
import cn.com.dranomex.nationalreading.utils.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The questionnaire screen as its callers open it, on the server stand-in's questionnaires (801, 802, 701-704). */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    /**
     * One shared Gson instance parses stored answers and files, and serialises TaskListEntity
     * extras; Gson holds no per-call state, so sharing it across tests is fine.
     */
    private static final Gson GSON = new Gson();
    /**
     * Each controller built by start() is added here, so tearDown can pause, stop and destroy
     * every screen a test opened, including ones it never refers to again.
     */
    private static final List<org.robolectric.android.controller.ActivityController<?>> SCREENS = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The login has to come first, because the screens below read the logged-in user when they
        // save answers or download questionnaires.
        TestSupport.login();
        // every test has its own external storage, but the camera folders and FileProvider's roots are static: renew them
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The photo and video base paths are static, so they are rebuilt under the current storage
        // root and created up front; camera() later writes into folders beneath them.
        FilePathTool.photoBasePath = storage() + "/sva/photo/";
        FilePathTool.videoBasePath = storage() + "/sva/video/";
        new File(FilePathTool.photoBasePath).mkdirs();
        new File(FilePathTool.videoBasePath).mkdirs();
    }

    @After
    public void tearDown() {   // EventBus and LocationConstant outlive the test
        // Each screen is closed on its own, and a RuntimeException from one is swallowed so that
        // the others still close and SCREENS is still cleared for the next test.
        for (org.robolectric.android.controller.ActivityController<?> c : SCREENS) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        SCREENS.clear();
        // The static coordinates are reset to 0 because some tests set them before tapping
        // btnLocation, and the next test must start with no location.
        LocationConstant.latitude = LocationConstant.longitude = 0;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void answersEveryTypeToTheEnd() throws Exception {
        // The one-slot array lets the anonymous callback hand the area response back; waitFor
        // polls until it is set, so the area data is in preferences before questionnaire 801 is
        // opened.
        String[] area = new String[1];
        NetManager.sendPostArea(ApiAddress.getAreaList, null, new NetCallBack() {   // cached as HomeProjectActivity does
            public void onError(String e, okhttp3.Call c) {
            }

            public void onSuccess(String r) {
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "save_file_name", "area_data", area[0] = r);
            }
        });
        TestSupport.waitFor(() -> area[0] != null);
        QuestionActivity a = open801();
        pick(a, "女");
        pick(a, "是");
        pick(a, "家里", "图书馆");
        fill(a, "12", "3");
        assertEquals("12", edits(a).get(0).getText().toString());   // padding from question 4
        fill(a, "活着");
        fill(a, "张三", "13800000000");
        next(a);   // info
        view(option(a, 0), RatingBar.class).setRating(4);
        view(option(a, 1), CompoundButton.class).performClick();   // 不清楚
        next(a);
        cell(a, "借阅", "满意");
        cell(a, "阅读活动", "一般");
        next(a);
        cell(a, "家里", "文学");
        cell(a, "图书馆", "其他");
        fill(a, "漫画");
        byText(option(a, 0), "有趣").performClick();
        byText(option(a, 1), "枯燥").performClick();
        next(a);
        click(a, "小说");
        // Clicking 小说 opens the ranking dialog, and the third list entry is chosen; at the end the
        // test expects this question's stored value to be [3, 1, 2].
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);   // rank 3
        next(a);
        // The looper is idled after each selection so that queued selection callbacks run before
        // the next spinner is touched. Positions 2, 1 and 1 are expected to be stored as 广东省, 深圳市,
        // 福田区.
        for (int[] sp : new int[][]{{R.id.sp_province, 2}, {R.id.sp_city, 1}, {R.id.sp_county, 1}}) {
            ((Spinner) a.findViewById(sp[0])).setSelection(sp[1]);
            idle();
        }
        next(a);
        pre(a);   // the saved place is shown again
        next(a);
        // The static coordinates are set before btnLocation is tapped. The stored answer shows
        // them as longitude with five decimals then latitude with six (116.41030, 39.913900),
        // while the bean keeps the latitude as 39.9139.
        LocationConstant.latitude = 39.9139;
        LocationConstant.longitude = 116.4103;
        tap(a, R.id.btnLocation);
        ((EditText) a.findViewById(R.id.etAddress)).setText("王府井大街218号");
        next(a);
        tap(a, R.id.ivPhoto);
        camera(a, 201);
        next(a);
        tap(a, R.id.btn_rec);
        camera(a, 222);
        next(a);
        tap(a, R.id.btn_rec);
        assertEquals("停止", text(a, R.id.btn_rec));
        tap(a, R.id.btn_rec);
        MediaPlayer[] player = new MediaPlayer[1];
        // The create listener captures the player the screen builds. MediaInfo(100, 0) gives every
        // source a 100 ms duration with no preparation delay, so idling one second is enough for
        // playback to finish.
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        tap(a, R.id.btn_play);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());   // released once played
        next(a);
        assertFalse(pickFile(a, "card.png", "card.png", "note.txt").contains("note.txt"));   // .jpg|.png|.pdf only
        next(a);
        assertEquals("受访者是否愿意接受回访", title(a));   // ConditionBox: no options, not required
        next(a);
        assertEquals("会", checked(a));   // relate_choose from question 2
        assertEquals("完成", text(a, R.id.btn_next));
        next(a);

        assertToast("数据已保存");
        assertTrue(a.isFinishing());
        AnswerBean bean = only();
        // Six fields are joined with spaces so one assertion checks them all: state 1, task 102,
        // questionnaire 801, qtype 4, version 3 and latitude 39.9139.
        assertEquals("1 102 801 4 3 39.9139", bean.getState() + " " + bean.getTaskId() + " " + bean.getQuestionId() + " "
                + bean.getQtype() + " " + bean.getVersion() + " " + bean.getLatitude());
        // The answer's ukey is expected in preferences under "ukey" followed by the task id, here
        // "ukey102".
        assertEquals(bean.getUkey(), SharedPreferenceUtil.getData(a, "save_file_name", "ukey102", ""));
        List<List<QuestionAnswer>> ans = answers(bean);
        // All 20 questions have an entry. Index 6 is null for the info page, and [4, 拒答] is the
        // rating plus the 不清楚 box, stored as 拒答.
        assertEquals(20, ans.size());
        assertEquals("[[2], [1], [1, 2], [12, 3], [活着], [张三, 13800000000], null, [4, 拒答], [满意, 一般], [文学, 其他], [有趣, 枯燥], "
                + "[3, 1, 2], [广东省, 深圳市, 福田区], [116.41030, 39.913900, 王府井大街218号]]", values(ans.subList(0, 14)));
        // The second tick of the matrix-multi question is titled with its row and the typed
        // 'other' text joined by a colon.
        assertEquals("[图书馆:漫画]", titles(ans.get(9).subList(1, 2)));
        assertEquals("13", ans.get(12).get(0).getNo());
        assertEquals("[[1]]", values(ans.subList(19, 20)));
        Map<String, Integer> types = new TreeMap<>();
        for (FileBean f : files(bean)) {
            // Every listed file must exist on disk, except .amr recordings, which are exempt from
            // the existence check.
            assertTrue(new File(f.getFilePath()).exists() || f.getFilePath().endsWith(".amr"));
            types.put(f.getNo(), f.getType());
        }
        // The TreeMap sorts by question number, so the string is stable: questions 15 to 18 carry
        // their stored file type codes.
        assertEquals("{15=1, 16=3, 17=3, 18=1}", types.toString());
        // After completion the task no longer appears among the offline questionnaires.
        assertFalse(QuestionOffline.hasTaskId("102"));
    }

    @Test
    public void nextValidatesTheAnswer() throws Exception {
        QuestionActivity a = open801();
        next(a);
        assertToast("该题目必须填写");
        assertEquals("您的性别", title(a));
        pick(a, "女");
        pick(a, "是");
        pick(a, "家里", "图书馆", "书店");
        assertToast("提示：最多选两处");
        click(a, "以上都没有");   // inner mutex: the others are cleared and disabled
        for (String s : new String[]{"家里", "图书馆", "书店", "其他"}) {
            assertFalse(s, ((CompoundButton) byText(box(a), s)).isChecked() || byText(box(a), s).isEnabled());
        }
        click(a, "以上都没有");
        assertTrue(byText(box(a), "家里").isEnabled());
        pick(a, "其他");
        assertToast("输入框必须填写");
        fill(a, "书房");
        // Each row holds the paper-book count, the e-book count and the toast expected for that
        // pair. The first row fails the 500 maximum, the second fails the numbers-only rule, and
        // the third leaves a field empty.
        String[][] bad = {{"600", "3", "\"纸质书（本）\" 不能大于500"}, {"12", "x", "\"电子书（本）\" 仅允许输入数字"}, {"12", "", "该题目必须全部填写！"}};
        // fill() retypes both inputs and presses next each time, so every row is checked on its
        // own against the same question.
        for (String[] b : bad) {
            fill(a, b[0], b[1]);
            assertToast(b[2]);
        }
        fill(a, "12", "2");
        next(a);
        // An 11-character length rule applies to 手机, so "123" is refused. The passing retry then
        // moves on to the reading-environment page.
        fill(a, "张三", "123");
        assertToast("\"手机\" 内容长度必须为11位");
        fill(a, "张三", "13800000000");
        assertEquals("以下是关于阅读环境的问题", title(a));
    }

    @Test
    public void previousAndClearOnTheShortQuestionnaire() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("project_id", "12").putExtra("project_name", "书店神秘顾客").putExtra("type", 1);
        ProjectDetailActivity detail = start(ProjectDetailActivity.class, i);
        dialogText("确定").performClick();   // 是否下载问卷？
        TestSupport.waitFor(() -> dialogText("下载成功") != null);
        ListView list = view(detail.getWindow().getDecorView(), ListView.class);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first row after the list headers is the downloaded questionnaire's entry. It is
        // bound through the adapter because Robolectric does not lay out rows on screen.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertFalse(row.findViewById(R.id.btnLong).isEnabled());
        row.findViewById(R.id.btnShort).performClick();
        dialogText("就是要打开").performClick();   // task 102's site is 500 m around and there is no location yet
        QuestionActivity a = start(QuestionActivity.class, started());

        assertEquals("店内是否有阅读推荐专区？", title(a));
        pre(a);
        assertToast("已经是第一题");
        pick(a, "有");
        view(option(a, 0), RatingBar.class).setRating(3);
        pre(a);
        assertEquals("有", checked(a));
        tap(a, R.id.btn_clean);
        assertNull(checked(a));
        next(a);
        assertToast("该题目必须填写");
        pick(a, "没有");
        assertEquals(3f, view(option(a, 0), RatingBar.class).getRating(), 0);   // kept when going back
        tap(a, R.id.btn_clean);
        next(a);
        assertToast("该题目必须填写");
        view(option(a, 0), RatingBar.class).setRating(5);
        next(a);
        assertEquals("完成", text(a, R.id.btn_next));
        next(a);

        assertEquals("[[2], [5], null]", values(answers(only())));
        assertEquals("12", only().getProjectId());
        assertEquals(true, SharedPreferenceUtil.getData(a, "save_file_name", "102", false));
        // Rebinding with the old row as convertView refreshes its buttons from the adapter's
        // current state, after the short questionnaire was saved.
        row = list.getAdapter().getView(list.getHeaderViewsCount(), row, list);
        assertTrue(row.findViewById(R.id.btnLong).isEnabled());   // the long questionnaire opens after the short one
        row.findViewById(R.id.btnLong).performClick();
        assertEquals("您的性别", title(start(QuestionActivity.class, started())));   // 801, kept for editing by question id too
        assertTrue(QuestionOffline.hasQuestionId("801"));
    }

    @Test
    public void jumpsOverHiddenQuestions() throws Exception {
        // 801's first five questions; question 2 shows questions 4 and 5 only for 是 (batch_show)
        JsonObject exam = data().getAsJsonObject("questions").getAsJsonObject("801").deepCopy();
        // Only the first five questions of the copied 801 are kept, so the questionnaire ends
        // right after the two questions that batch_show hides.
        List<JsonElement> keep = new ArrayList<>();
        for (int n = 0; n < 5; n++) keep.add(exam.getAsJsonArray("questions").get(n));
        exam.add("questions", GSON.toJsonTree(keep));
        // The feature is set on question 2 (index 1): answering option 1 (是) shows questions 4 and
        // 5, and any other answer hides them.
        exam.getAsJsonArray("questions").get(1).getAsJsonObject().add("feature",
                JsonParser.parseString("{'batch_show':{'qid':'80102','option_no':1,'nos':'4,5'}}"));
        QuestionActivity a = openExam("811", exam.toString());
        pick(a, "男");
        pick(a, "是");
        assertEquals("下一题", text(a, R.id.btn_next));
        pick(a, "家里");
        assertEquals("第4题，共5题", text(a, R.id.tv_quesNo));
        fill(a, "3", "4");
        assertEquals("3", edits(a).get(0).getText().toString());
        // Three presses go back from question 4 through 3 to question 2, where the stored 是 is
        // shown again.
        pre(a);
        pre(a);
        pre(a);
        assertEquals("是", checked(a));
        pick(a, "否");
        assertEquals("第3题，共5题", text(a, R.id.tv_quesNo));
        assertEquals("完成", text(a, R.id.btn_next));   // 4 and 5 are hidden now
        next(a);

        List<List<QuestionAnswer>> ans = answers(only());
        assertEquals("[1]", values(ans.get(2)));
        // Hidden questions 4 and 5 are still stored, marked as skipped with a null value. For n =
        // 3 the expected text is "4 80104", which is question number 4 and its qid.
        for (int n = 3; n < 5; n++) {
            QuestionAnswer skip = ans.get(n).get(0);
            assertTrue(skip.isSkip() && skip.getValue() == null);
            assertEquals((n + 1) + " 8010" + (n + 1), skip.getNo() + " " + skip.getQid());
        }
    }

    @Test
    public void resumesAnUnfinishedKishRun() throws Exception {
        QuestionActivity a = kish(30);   // 18+: questionnaire 704
        pick(a, "男");
        fill(a, "30");
        // Pressing back asks for confirmation, and 是 leaves the run with its first two answers
        // kept for resuming.
        a.onBackPressed();
        dialogText("是").performClick();   // 是否退出答题？
        assertTrue(a.isFinishing());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class).putExtra("data", task("101"));
        start(TaskDetailsActivity.class, i);
        dialogText("是").performClick();   // 是否加载历史数据
        // Loading the history reopens the questionnaire at the first unanswered question, question
        // 3 of 5.
        a = start(QuestionActivity.class, started());
        assertEquals("第3题，共5题", text(a, R.id.tv_quesNo));
        pre(a);
        assertEquals("30", edits(a).get(0).getText().toString());
        next(a);
        pick(a, "否");
        pick(a, "家里");
        cell(a, "纸质书", "经常");
        cell(a, "手机阅读", "从不");
        next(a);

        AnswerBean bean = only();
        // The questionnaire id, the Kish code passed to AgeRangeActivity and the age 30 are
        // checked together in one string.
        assertEquals("704 0001000101 30", bean.getQuestionId() + " " + bean.getKishCode() + " " + bean.getKishAge());   // Kish choice kept
        assertEquals("[[1], [30], [2], [1], [经常, 从不]]", values(answers(bean)));
        assertEquals(TakePhoneActivity.class.getName(), started().getComponent().getClassName());   // then photo and location
    }

    @Test
    public void kishRunGoesOnToPhotoAndLocation() throws Exception {
        QuestionActivity a = kish(5);   // 0-8: questionnaire 701, the whole interview recorded
        answer701(a);
        // After completion the area_kish101 entry is expected to be an empty string; the default
        // "x" would show if the key were missing.
        assertEquals("", SharedPreferenceUtil.getData(a, "save_file_name", "area_kish101", "x"));
        // The expected value is the pid "11", the kishCode "0001000101" and the ssqCode "110101"
        // written one after another, followed by a comma.
        assertEquals("110001000101110101,", SharedPreferenceUtil.getData(a, "save_file_name", "question_num", ""));
        // The key is the pid "11" followed by the perference extra "11010100010001".
        assertEquals(2, SharedPreferenceUtil.getData(a, "save_file_name", "1111010100010001", 0));
        Intent photo = started();
        assertEquals(TakePhoneActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(only().getId() + " 701", photo.getLongExtra("save", 0) + " " + photo.getStringExtra("qid"));

        TakePhoneActivity take = start(TakePhoneActivity.class, photo);
        take.findViewById(R.id.enter).performClick();
        assertNotNull(dialogText("请先拍照！"));
        take.findViewById(R.id.ivPhoto).performClick();
        camera(take, 1);
        take.findViewById(R.id.enter).performClick();
        LocationActivity loc = start(LocationActivity.class, started());
        loc.findViewById(R.id.enter).performClick();
        assertNotNull(dialogText("请先定位！"));
        LocationConstant.latitude = 39.9622;
        LocationConstant.longitude = 116.4167;
        loc.findViewById(R.id.btnLocation).performClick();
        loc.findViewById(R.id.enter).performClick();
        dialogText("OK").performClick();   // 数据已保存，感谢您的参与！
        assertTrue(loc.isFinishing());

        AnswerBean bean = only();
        Map<String, FileBean> files = new TreeMap<>();
        for (FileBean f : files(bean)) files.put(f.getNo(), f);
        // File numbers sort as strings. 10000 is the interview recording (.amr), and 20001 is the
        // photo taken on TakePhoneActivity.
        assertEquals("[10000, 20001]", files.keySet().toString());
        assertTrue(files.get("10000").getFilePath().endsWith(".amr"));
        assertEquals(1, files.get("20001").getType());
        List<List<QuestionAnswer>> ans = answers(bean);
        assertEquals(6, ans.size());
        // The sixth answer is the location entry; nulls are blanked so the comparison does not
        // depend on how an empty address is stored.
        assertEquals("[116.41670, 39.962200, ]", values(ans.get(5)).replace("null", ""));
        assertEquals("5 李四", bean.getKishAge() + " " + bean.getKishname());
        assertFalse(QuestionOffline.hasTaskId("101"));
    }

    @Test
    public void editsAStoredAnswer() throws Exception {
        QuestionActivity a = kish(5);
        answer701(a);
        assertEquals(TakePhoneActivity.class.getName(), started().getComponent().getClassName());
        long id = only().getId();
        OfflineTaskActivity offline = start(OfflineTaskActivity.class, null);
        ListView list = view(offline.findViewById(R.id.viewPager), ListView.class);
        // The long-click listener is called directly with the first row after the headers, because
        // Robolectric cannot long-press a row it has not laid out.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        dialogText("是").performClick();   // 您确认要修改答案吗?
        a = start(QuestionActivity.class, started());
        assertEquals("男", checked(a));
        pick(a, "女");
        assertEquals("5", edits(a).get(0).getText().toString());
        next(a);
        next(a);
        next(a);
        assertEquals("绘本", edits(a).get(0).getText().toString());
        next(a);

        // An edit saves in place: no further screen is started, the id stays the same and the
        // state is 1.
        assertNull(started());   // no second photo and location
        AnswerBean bean = only();
        assertEquals(id + " 1", bean.getId() + " " + bean.getState());
        assertEquals("[[2], [5], [1], [1], [绘本]]", values(answers(bean)));
        assertEquals("10000", files(bean).get(0).getNo());   // the interview recording stays with the answer
    }

    // ---------------------------------------------------------------- rules of the boxes and the logic

    @Test
    public void textRules() throws Exception {
        // The eight inputs of t1 are covered by rules numbered 1 to 8, except number 6. Option 6
        // (编码) instead gets its own regex through its data field, which produces the separate
        // "编码:格式不正确" message.
        QuestionActivity a = openExam("901", exam(
                q("t1", "q_text_some", false, "", "'rules':[" + rule(1, "content", "eq", ".*", "'text':'北京','tip':'只能填北京'")
                        + "," + rule(2, "content", "neq", ".*", "'text':'无','tip':'不能填无'")
                        + "," + rule(3, "length", "gt", "^.{3,}$", "'num':'2','tip':'大于2'")
                        + "," + rule(4, "length", "lt", "^.{0,3}$", "'num':'4','tip':'小于4'")
                        + "," + rule(5, "format", "mobile", "^1[0-9]{10}$", "'tip':'手机号'")
                        + "," + rule(7, "content", "min-max", "^[0-9]+$", "'min':'1','max':'120'")
                        + "," + rule(8, "length", "between", "^.{2,4}$", "'min':'2','max':'4','tip':'在2到4之间'") + "]",
                        opts("城市", "备注", "书名", "简称", "手机", "编码", "年龄", "简介").replace("'编码','data':''", "'编码','data':'^[a-z]+$'")),
                q("t2", "q_text", true, "", null, opts("姓", "名"))));
        assertEquals(InputType.TYPE_CLASS_NUMBER, edits(a).get(4).getInputType());
        String[][] bad = {{"上海", "\"城市\" 只能填北京"}, {"无", "\"备注\" 不能填无"}, {"ab", "\"书名\" 内容长度必须大于2"},
                {"abcd", "\"简称\" 内容长度必须小于4"}, {"12", "\"手机\" 仅允许输入手机号"}, {"A1", "编码:格式不正确"}, {"0", "\"年龄\" 不能小于1"}, {"一", "\"简介\" 内容长度必须在2到4之间"}};
        // Each round clears all the inputs and sets only the nth, so just rule n can fail, and the
        // toast must name that input.
        for (int n = 0; n < bad.length; n++) {
            for (EditText e : edits(a)) e.setText("");
            edits(a).get(n).setText(bad[n][0]);
            next(a);
            assertToast(bad[n][1]);
        }
        fill(a, "", "", "", "", "", "", "1.5", "");
        assertToast("\"年龄\" 仅允许输入数字");
        fill(a, "北京", "有", "红楼梦", "红楼", "13800000000", "abc", "30", "一\n二");   // 3 long: the line break fails "."
        fill(a, "王");
        assertToast("该题目必须全部填写！");
        fill(a, "王", "五");
        assertEquals("[北京, 有, 红楼梦, 红楼, 13800000000, abc, 30, 一\n二]", values(answers(only()).get(0)));
    }

    @Test
    public void choiceRules() throws Exception {
        QuestionActivity a = openExam("902", exam(
                q("c1", "q_radio", true, "", "'rules':[" + rule(3, "format", "num", "^[0-9]+$", "'tip':'数字'") + "]",
                        opts("是", "否", "其他").replace("'其他','data':''", "'其他','data':'','textbox':'1'")),
                q("c2", "q_check", true, "2,0", null, opts("A", "B", "C")),
                q("c3", "q_check", true, "1,1", null, opts("A", "B", "C")),
                q("c4", "q_check", true, "3,2", null, opts("A", "B", "C")),
                q("c5", "q_check", true, "", "'check_num':{'options':'1,2,3','min':'2','max':'','tip':'至少选两项'}", opts("A", "B", "C")),
                q("c6", "q_check", true, "", "'rules':[" + rule(2, "content", "min-max", "^[0-9]+$", "'min':'1','max':'9'") + "]",
                        opts("无", "其他").replace("'其他','data':''", "'其他','data':'','textbox':'1'"))));
        // Clicking both options of a radio question leaves only the last one checked.
        click(a, "是", "否");
        assertEquals("否", checked(a));   // one choice only
        click(a, "其他");
        assertEquals(InputType.TYPE_CLASS_NUMBER, edits(a).get(0).getInputType());
        String[][] extra = {{"", "输入框必须填写"}, {"abc", "\"其他\" 数字"}};
        for (String[] e : extra) {
            fill(a, e[0]);
            assertToast(e[1]);
        }
        fill(a, "12");
        // The rows go with c2 to c5 in order: the options to pick first, the toast this should
        // give under that question's data or check_num setting, and the click that corrects the
        // count. "ABC" then C leaves A and B, two choices, under the limit of three.
        String[][] counts = {{"A", "B", "提示：选择的选项个数必须等于2个"}, {"A", "B", "提示：选择的选项个数必须大于1个"},
                {"ABC", "C", "提示：选择的选项个数必须小于3个"}, {"A", "B", "提示：至少选两项"}};
        for (String[] c : counts) {
            // split("") turns "ABC" into A, B and C, each clicked before next is pressed.
            pick(a, c[0].split(""));
            assertToast(c[2]);
            click(a, c[1]);   // corrects the count
            next(a);
        }
        click(a, "其他");
        fill(a, "1.5");
        assertToast("\"其他\" 仅允许输入数字");
        fill(a, "3");
        List<List<QuestionAnswer>> ans = answers(only());
        assertEquals("[其他:12]", titles(ans.get(0)));
        assertEquals("[A, B]", titles(ans.get(3)));
        assertEquals("[其他:3]", titles(ans.get(5)));
    }

    @Test
    public void logicRules() throws Exception {
        // A 2 by 2 matrix shared by questions l7 and l8. cell() finds a cell by its row title and
        // by the column's number, here C1 or C2.
        String matrix = "[{'no':'1','title':'','data':'','matrix':{'width':'100','rows':[{'title':'R1'},{'title':'R2'}],'cols':[{'title':'C1'},{'title':'C2'}]}}]";
        QuestionActivity a = openExam("903", exam(
                q("l1", "q_radio", true, "", null, opts("读过", "没读过")),
                q("l2", "q_check", true, "", "'relate_show':[{'no':1,'qid':'l1','option_no':1}]", opts("A", "B", "C")),
                q("l3", "q_radio", true, "", "'mutex':{'outer':[{'no':'2','options':'2,3'}]},'relate_choose':[{'no':3,'qid':'l1','option_no':2}]", opts("X", "Y", "Z")),
                q("l4", "q_text", true, "", "'padding':[{'no':1,'qid':'l1','option_no':2,'text':'未读'}]", opts("原因")),
                q("l5", "q_grade", true, "", "'setting':[{'no':'1','refuse':true,'min_grade':1,'max_grade':2,'reason_qid':'l6'}]",
                        "[{'no':'1','title':'满意度','data':'1,5,1'}]"),
                q("l6", "q_text", true, "", null, opts("不满意的原因")),
                q("l7", "q_matrix_radio", true, "", null, matrix),
                q("l8", "q_matrix_checkbox", true, "", "'mutex':{'outer':[{'no':'7','options':'1,2'}]}", matrix),
                q("l9", "q_radio", true, "", "'relate_show':[{'no':1,'qid':'l1','option_no':1},{'no':2,'qid':'l1','option_no':1}]", opts("P", "Q"))));
        pick(a, "没读过");
        // Option A of l2 is shown only when l1 is 读过, so after 没读过 its view is GONE.
        assertEquals(View.GONE, option(a, 0).getVisibility());   // relate_show: A only after 读过
        pick(a, "B");
        assertFalse(byText(box(a), "Y").isEnabled());   // mutex.outer: B was chosen in question 2
        assertTrue(byText(box(a), "X").isEnabled());
        assertEquals("Z", checked(a));   // relate_choose
        next(a);
        assertEquals("未读", edits(a).get(0).getText().toString());   // padding
        next(a);
        view(option(a, 0), RatingBar.class).setRating(5);
        next(a);
        assertEquals("第7题，共9题", text(a, R.id.tv_quesNo));   // setting: no reason asked for a 5
        pre(a);
        view(option(a, 0), CompoundButton.class).performClick();   // 不清楚 = 拒答
        next(a);
        assertEquals("第6题，共9题", text(a, R.id.tv_quesNo));
        fill(a, "看不清");
        cell(a, "R1", "C1");
        cell(a, "R2", "C2");
        next(a);
        // The four cells come in row order (R1C1, R1C2, R2C1, R2C2). l7 ticked R1C1 and R2C2, and
        // l8's outer mutex with question 7 disables those two.
        List<QuestionOption> cells = box(a).getOptionViews();
        boolean[] enabled = new boolean[4];
        for (int n = 0; n < 4; n++) enabled[n] = view(cells.get(n).getView(), CompoundButton.class).isEnabled();
        assertEquals("[false, true, true, false]", java.util.Arrays.toString(enabled));   // the cells taken in question 7
        assertEquals("完成", text(a, R.id.btn_next));   // question 9 has no option left for 没读过
        cell(a, "R1", "C2");
        cell(a, "R2", "C1");
        next(a);
        List<List<QuestionAnswer>> ans = answers(only());
        assertEquals("[拒答]", values(ans.get(4)));
        assertTrue(ans.get(8).get(0).isSkip());
    }

    @Test
    public void boxRules() throws Exception {
        QuestionActivity a = openExam("904", exam(
                q("b1", "q_matrix_checkbox", true, "", null, "[{'no':'1','title':'','data':'','matrix':{'width':'100','rows':[{'title':'R1'},{'title':'R2'}],'cols':[{'title':'C1'},{'title':'C2'}]}}]"),
                q("b2", "q_matrix_multi", true, "", null, "[{'no':'1','title':'文学','data':'有趣,其他','radio':'0'},{'no':'2','title':'历史','data':'有趣,枯燥','radio':'1'},"
                        + "{'no':'3','title':'科普','data':'其他,有趣','radio':'0'}]"),
                q("b3", "q_grade", true, "", "'setting':[{'no':'1','refuse':false,'grades_text':[{'grade':'5','text':'很好'}]}]", "[{'no':'1','title':'服务','data':'2,5,1'}]"),
                q("b4", "q_file_upload", false, "1;.txt;1", null, opts("文件")),
                q("b5", "q_order", true, "", "'relate_show':[{'no':1,'qid':'b3','option_no':2}]", opts("甲", "乙", "丙", "丁"))));   // 甲 hidden
        // Ticking R1 alone leaves R2 empty, which the test expects to be refused.
        cell(a, "R1", "C1");
        next(a);
        assertToast("该题目必须填写");   // every row needs a tick
        cell(a, "R2", "C2");
        next(a);
        byText(option(a, 0), "其他").performClick();
        tap(a, R.id.btn_clean);   // the 'other' input goes too
        byText(option(a, 0), "有趣").performClick();
        byText(option(a, 1), "有趣").performClick();
        byText(option(a, 1), "枯燥").performClick();
        byText(option(a, 2), "其他").performClick();   // not the last choice
        byText(option(a, 2), "有趣").performClick();
        next(a);
        assertToast("科普:请填写其他内容！");
        fill(a, "传记");
        // The grade range comes from the option data "2,5,1". A rating of 1 gives the toast and is
        // set back to 2, and a 5 shows the grades_text label 很好.
        RatingBar bar = view(option(a, 0), RatingBar.class);
        assertEquals(View.INVISIBLE, view(option(a, 0), CompoundButton.class).getVisibility());   // no 不清楚 without refuse
        bar.setRating(1);
        assertToast("评分必须在2到5之间");
        assertEquals(2f, bar.getRating(), 0);
        bar.setRating(5);
        assertEquals("很好", text(a, R.id.tv_info));
        next(a);
        // A 2 MB file against the data "1;.txt;1" is expected to be refused with the 1 MB message.
        // The file list offers only .txt files, so small.png is not listed.
        Files.write(Paths.get(storage(), "big.txt"), new byte[2 * 1024 * 1024]);
        assertFalse(pickFile(a, "big.txt", "small.png").contains("small.png"));
        next(a);
        assertToast("请上传小于1MB");
        pickFile(a, "small.txt", "small.txt");
        next(a);
        click(a, "乙");
        // Only three places are offered, because 甲 is hidden: its relate_show needs option 2 of
        // b3.
        ListView places = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, places.getCount());
        shadowOf(places).performItemClick(2);
        pre(a);
        next(a);
        List<String> shown = new ArrayList<>();
        // Only the visible TextViews are collected, in view-tree order, so the list shows the
        // order the options are displayed in after returning to the question.
        for (TextView t : views(a.findViewById(R.id.questionContent), TextView.class, true, new ArrayList<>())) shown.add(t.getText().toString());
        assertEquals("[丙, 丁, 乙]", shown.toString());   // as ranked, also when shown again
        next(a);
        List<List<QuestionAnswer>> ans = answers(only());
        assertEquals("[C1, C2]", values(ans.get(0)));
        assertEquals("[有趣, 枯燥, 其他:传记,有趣]", values(ans.get(1)));   // 历史 takes one tag only
        assertEquals("[5]", values(ans.get(2)));
        assertEquals(3, files(only()).get(0).getType());
        assertEquals("[3, 1, 2]", values(ans.get(4)));
    }

    // ---------------------------------------------------------------- helpers

    private static String storage() { return Environment.getExternalStorageDirectory().getPath(); }

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is kept
     * for tearDown, and its activity is cast to the requested class.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent i) {
        SCREENS.add(Robolectric.buildActivity(cls, i).setup());
        return cls.cast(SCREENS.get(SCREENS.size() - 1).get());
    }

    /**
     * Each call takes the next queued start from the application, or null if none is queued; that
     * is how editsAStoredAnswer checks that nothing was started.
     */
    private static Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    private static JsonObject data() throws Exception {
        // The survey data JSON is read and parsed again on each call, so callers may change the
        // returned tree without affecting later calls.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/survey-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String task(String id) throws Exception {
        for (JsonElement t : data().getAsJsonArray("tasks")) {
            // The task is returned as its JSON text, which is the form the "data" extra of
            // TaskDetailsActivity takes.
            if (id.equals(t.getAsJsonObject().get("id").getAsString())) return t.toString();
        }
        throw new IllegalArgumentException(id);
    }

    /** TaskDetailsActivity for the task: "执行" downloads its questionnaires, "确定" goes on; returns the screen it starts. */
    private static Intent execTask(String taskId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class).putExtra("data", task(taskId));
        TaskDetailsActivity details = start(TaskDetailsActivity.class, i);
        // The reload button starts the download. waitFor polls until the 加载成功 dialog is showing,
        // and then 确定 leads on to the next screen.
        details.findViewById(R.id.reloadBtn).performClick();
        TestSupport.waitFor(() -> dialogText("加载成功") != null);
        dialogText("确定").performClick();
        idle();
        return started();
    }

    private static QuestionActivity open801() throws Exception { return start(QuestionActivity.class, execTask("102")); }

    /** A questionnaire stored as TaskDetailsActivity stores a download, opened as its execTask opens it. */
    private static QuestionActivity openExam(String questionId, String exam) {
        QuestionOffline offline = new QuestionOffline();
        offline.setQuestionId(questionId);
        offline.setExamJson(exam);
        offline.save();
        TaskListEntity task = new TaskListEntity();
        task.setId("102");
        task.setQuestion_id(questionId);
        task.setProject_id("102");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("question_id", questionId)
                .putExtra("pid", "102").putExtra("jsonData", GSON.toJson(task)).putExtra("qtype", 4).putExtra("task_id", "102")
                .putExtra("question_style", 2).putExtra("ukey", "");
        return start(QuestionActivity.class, i);
    }

    private static String exam(String... questions) {
        // Single quotes are swapped for double quotes only at the end, so titles, rules and
        // regexes built with these helpers cannot contain a single quote.
        return ("{'version':1,'title':'规则','questions':[" + String.join(",", questions) + "]}").replace('\'', '"');
    }

    private static String q(String qid, String type, boolean required, String data, String feature, String options) {
        // The title is the qid itself, so title(a) shows which question is open. The feature
        // object is added only when one is given.
        return "{'qid':'" + qid + "','qTypeId':'" + type + "','title':'" + qid + "','required':" + required + ",'data':'" + data + "',"
                + (feature == null ? "" : "'feature':{" + feature + "},") + "'options':" + options + "}";
    }

    private static String opts(String... titles) {
        List<String> o = new ArrayList<>();
        // Options are numbered from 1 with an empty data field. Tests replace the exact text
        // "'X','data':''" to add a textbox or a regex to one option.
        for (int n = 0; n < titles.length; n++) o.add("{'no':'" + (n + 1) + "','title':'" + titles[n] + "','data':''}");
        return "[" + String.join(",", o) + "]";
    }

    private static String rule(int no, String type, String val, String reg, String more) {
        // The extra text is spliced in as further key/value pairs and must be written with single
        // quotes.
        return "{'no':'" + no + "','type':'" + type + "','val':'" + val + "','reg':'" + reg + "'," + more + "}";
    }

    /** The Kish flow: 701-704 downloaded by TaskDetailsActivity, then AgeRangeActivity as KishFormActivity starts it. */
    private static QuestionActivity kish(int age) throws Exception {
        // execTask downloads questionnaires 701 to 704 for task 101. Its jsonData is passed on to
        // AgeRangeActivity, whose age decides which of them QuestionActivity opens.
        Intent area = execTask("101");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AgeRangeActivity.class).putExtra("taskId", "101")
                .putExtra("title", "全民阅读入户调查").putExtra("pid", "11").putExtra("jsonData", area.getStringExtra("jsonData"))
                .putExtra("json", "[{\"name\":\"李四\",\"age\":" + age + "}]").putExtra("kishCode", "0001000101")
                .putExtra("perference", "11010100010001").putExtra("ssqCode", "110101").putExtra("kishno", "1")
                .putExtra("age", age).putExtra("kishname", "李四").putExtra("changereason", "0");
        start(AgeRangeActivity.class, i);
        return start(QuestionActivity.class, started());
    }

    private static void answer701(QuestionActivity a) {
        pick(a, "男");
        fill(a, "5");
        pick(a, "是");
        pick(a, "家里");
        fill(a, "绘本");
    }

    /** Plays the camera of the last startActivityForResult: writes the file it was asked for and returns RESULT_OK. */
    private static void camera(Activity a, int requestCode) throws Exception {
        // The request code is checked first, so a wrong capture (photo, video) fails here before
        // any file is written.
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, cam.requestCode);
        Uri out = (Uri) cam.intent.getExtras().get(MediaStore.EXTRA_OUTPUT);
        // For a content Uri the first path segment is dropped, so a path
        // "/external/sva/photo/x.jpg" becomes storage plus "/sva/photo/x.jpg". That file is what
        // the screen later finds on disk.
        File file = "file".equals(out.getScheme()) ? new File(out.getPath())
                : new File(storage(), out.getPath().substring(out.getPath().indexOf('/', 1)));   // content://…/external/…
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Creates the files, opens the file question's selector and picks one; returns the names it listed. */
    private static List<Object> pickFile(Activity a, String pick, String... create) throws Exception {
        // Each file is one byte, so it passes the size limit; boxRules writes its 2 MB file
        // beforehand to test the limit.
        for (String name : create) Files.write(Paths.get(storage(), name), new byte[]{1});
        tap(a, R.id.tv_selectuploadfile);
        ListView files = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < files.getCount(); i++) names.add(files.getItemAtPosition(i));
        // If the name to pick is not in the list, indexOf returns -1 and the item click fails,
        // which makes the test fail.
        shadowOf(files).performItemClick(names.indexOf(pick));
        idle();
        return names;
    }

    private static AnswerBean only() {
        // Exactly one stored answer is required, so a second save (for example a duplicate on
        // edit) makes the test fail.
        List<AnswerBean> all = DataSupport.findAll(AnswerBean.class);
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static List<List<QuestionAnswer>> answers(AnswerBean bean) { return GSON.fromJson(bean.getAnswerData(), TempAnswers.class).getAnswers(); }

    private static List<FileBean> files(AnswerBean bean) { return GSON.fromJson(bean.getFilePath(), new TypeToken<List<FileBean>>() { }.getType()); }

    /** The answer values (of one question, or of several as nested lists). */
    private static String values(List<?> list) {
        List<Object> v = new ArrayList<>();
        // A QuestionAnswer becomes its value, a null question entry stays null, and anything else
        // is treated as a nested list. For example [[a1], null] prints as "[[v1], null]".
        for (Object o : list) v.add(o instanceof QuestionAnswer ? ((QuestionAnswer) o).getValue() : o == null ? null : values((List<?>) o));
        return v.toString();
    }

    private static String titles(List<QuestionAnswer> list) {
        List<String> v = new ArrayList<>();
        for (QuestionAnswer qa : list) v.add(qa.getTitle());
        return v.toString();
    }

    private static void idle() { shadowOf(getMainLooper()).idle(); }

    private static void assertToast(String text) { assertEquals(text, ShadowToast.getTextOfLatestToast()); }

    private static View dialogText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : byText(d.getWindow().getDecorView(), text);
    }

    /** The views of a class under root, in order (visible ones only if visible). */
    private static <T> List<T> views(View v, Class<T> cls, boolean visible, List<T> list) {
        // A hidden view is pruned together with its whole subtree, so children of a GONE option
        // are never collected.
        if (visible && v.getVisibility() != View.VISIBLE) return list;
        if (cls.isInstance(v)) list.add(cls.cast(v));
        // The walk is depth first, parent before children, which gives the screen's top-to-bottom
        // order of options and inputs.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), cls, visible, list);
        return list;
    }

    /**
     * Returns the first match, including hidden views, and throws if there is none.
     */
    private static <T> T view(View root, Class<T> cls) { return views(root, cls, false, new ArrayList<>()).get(0); }

    private static View byText(View root, String text) {
        // Returns the first visible TextView whose text is exactly the given string, or null;
        // buttons count too, since they are TextViews.
        for (TextView t : views(root, TextView.class, true, new ArrayList<>())) if (text.equals(t.getText().toString())) return t;
        return null;
    }

    private static QuestionBoxView box(Activity a) { return view(a.findViewById(R.id.fl_question), QuestionBoxView.class); }

    private static View option(Activity a, int index) { return box(a).getOptionViews().get(index).getView(); }

    private static String title(Activity a) { return text(a, R.id.tvQuestionTitle); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static String checked(Activity a) {
        // Hidden buttons are included, so the check also sees a choice made by relate_choose; it
        // returns the first checked one, or null.
        for (CompoundButton b : views(box(a), CompoundButton.class, false, new ArrayList<>())) if (b.isChecked()) return b.getText().toString();
        return null;
    }

    /** The visible inputs of the question, in order. */
    private static List<EditText> edits(Activity a) { return views(box(a), EditText.class, true, new ArrayList<>()); }

    private static void type(Activity a, String... texts) {
        // The inputs are looked up again for every text, because typing can show or hide inputs.
        for (int i = 0; i < texts.length; i++) edits(a).get(i).setText(texts[i]);
    }

    private static void click(Activity a, String... texts) {
        for (String text : texts) {
            View v = byText(box(a), text);
            assertNotNull("no " + text + " on " + title(a), v);
            v.performClick();
            idle();
        }
    }

    /** Answers the question (clicks or types) and presses 下一题. */
    private static void pick(Activity a, String... texts) {
        click(a, texts);
        next(a);
    }

    private static void fill(Activity a, String... texts) {
        type(a, texts);
        next(a);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Ticks the matrix cell of row and column. */
    private static void cell(Activity a, String row, String col) {
        for (QuestionOption o : box(a).getOptionViews()) {
            // A cell matches on its option's title for the row and its number for the column. Null
            // entries in the option list are skipped.
            if (o != null && row.equals(o.getOption().getTitle()) && col.equals(o.getOption().getNo())) {
                view(o.getView(), CompoundButton.class).performClick();
                idle();
                return;
            }
        }
        fail("no cell " + row + "/" + col);
    }

    private static void next(Activity a) { tap(a, R.id.btn_next); }

    private static void pre(Activity a) { tap(a, R.id.btn_pre); }

    @Test
    public void theLongQuestionnaireResumesAfterTheShortOneIsRunAgain() throws Exception {
        JsonObject exams = data().getAsJsonObject("questions");   // both downloaded, as ProjectDetailActivity keeps them
        // Both questionnaires are stored under project 12, the short 802 then the long 801,
        // without going through the download screen.
        ProjectOfflineBean.updateQuestionData("12", exams.get("802").toString(), exams.get("801").toString());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("task_id", "102").putExtra("jsonData", task("102"));
        // Each start gets its own copy of the intent with only question_style changed: 2 opens the
        // long questionnaire and 1 the short one.
        pick(start(QuestionActivity.class, new Intent(i).putExtra("question_style", 2)), "女");   // the long one left at question 2
        pick(start(QuestionActivity.class, new Intent(i).putExtra("question_style", 1)), "有");   // the short one run again
        // The long questionnaire must still stand at question 2 of 20 after the short one was run
        // again.
        assertEquals("第2题，共20题", text(start(QuestionActivity.class, new Intent(i).putExtra("question_style", 2)), R.id.tv_quesNo));
        // Only the part before the comma is compared, so the short questionnaire's question count
        // does not matter.
        assertEquals("第2题", text(start(QuestionActivity.class, new Intent(i).putExtra("question_style", 1)), R.id.tv_quesNo).split("，")[0]);
    }
}
