/*
 * Drives task 101's household interview end to end under Robolectric, with FlowSupport opening
 * screens, moving between them and answering dialogs. The path runs from task details to the area
 * picker, then to the household form where the Kish table picks one at-home member. The age screen
 * then chooses one of four questionnaires, followed by the photo and location screens. The tests
 * then read what was saved: the AnswerBean rows, the TempAnswers JSON and the per-block counters
 * in shared preferences. Other tests cover each step's checks on its own: member entry, the Kish
 * draw, changing the sample, the cap of twelve per block and the age ranges. Each test builds a
 * new FlowSupport in setUp and closes it in tearDown.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.datasupport.QuestionOffline;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.questions.model.Person;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.questions.model.TempAnswers;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

import static cn.com.dranomex.nationalreading.ctrlview.activity.gmyd.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Task 101 (question_id 701): block → household → Kish respondent → questionnaire by age → photo → location. */
@RunWith(RobolectricTestRunner.class)
public class KishFlowTest {
    // the block 广东省深圳市福田区 (positions 2/1/1), road 123, company 01: allCode 01000123
    private static final String BLOCK_COUNT = "11" + "440304" + "01000123";
    private FlowSupport phone;

    @Before
    public void setUp() throws Exception {
        phone = new FlowSupport();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /**
     * Shortcut to the household form of the block counted under BLOCK_COUNT, whose first interview
     * number is 0100012301.
     */
    private KishFormActivity kishForm() {
        return phone.kishForm(phone.area(phone.task("101")), 2, 1, 1, "123", "01");
    }

    @Test
    public void interviewRunsFromTaskDetailsToSavedAnswerWithPhotoAndLocation() throws Exception {
        TaskDetailsActivity details = phone.task("101");
        KishFormActivity kish = phone.kishForm(phone.area(details), 2, 1, 1, "123", "01");
        // add takes name, sex position (0 male, 1 female), at-home position (0 at home, 1 away)
        // and age; 奶奶 is the only member away.
        add(kish, "爸爸", 0, 0, "45");
        add(kish, "妈妈", 1, 0, "42");
        add(kish, "孩子", 0, 0, "5");
        add(kish, "奶奶", 1, 1, "70");
        kish.findViewById(R.id.ok).performClick();      // number 0100012301, 3 at home: the Kish table gives the 1st (youngest)
        // Sorted at home this is 孩子 5, 妈妈 42, 爸爸 45, so the first is the 5-year-old; the draw
        // result appears in the dialog title and confirm accepts it.
        assertEquals("随机到的是孩子,年龄5", dialog().getTitleText());
        confirm();
        // Age 5 falls in the 0 to 8 range, so the age screen forwards to questionnaire 701.
        AgeRangeActivity range = phone.next(kish, AgeRangeActivity.class);
        QuestionActivity question = phone.next(range, QuestionActivity.class);
        assertEquals("701", question.getIntent().getStringExtra("question_id"));
        // Five answered pages end the questionnaire, which finishes and hands on to the photo
        // screen.
        for (int i = 0; i < 5; i++) FlowSupport.answer(question);
        assertTrue(question.isFinishing());

        TakePhoneActivity photo = phone.next(question, TakePhoneActivity.class);
        photo.findViewById(R.id.ivPhoto).performClick();                // the camera cancelled: no photo yet
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Enter with no photo yet is refused with a dialog instead of moving on.
        photo.findViewById(R.id.enter).performClick();
        assertEquals("请先拍照！", dialog().getContentText());
        // takePhoto returns the picture file; its path is expected later inside the saved FilePath
        // JSON with no 20001 and type 1.
        File picture = FlowSupport.takePhoto(photo);
        photo.findViewById(R.id.ivPhoto).performClick();
        confirm();                                      // 是否重新拍照 是, then the camera is cancelled: the photo stays
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        photo.findViewById(R.id.enter).performClick();
        // With the earlier photo kept, enter now proceeds to the location screen.
        LocationActivity location = phone.next(photo, LocationActivity.class);
        location.findViewById(R.id.enter).performClick();
        assertEquals("请先定位！", dialog().getContentText());
        // Locating fills latitude 39.962200; longitude 116.41670 is checked in the saved answer
        // below.
        location.findViewById(R.id.btnLocation).performClick();
        assertEquals("39.962200", ((TextView) location.findViewById(R.id.etLat)).getText().toString());
        location.findViewById(R.id.enter).performClick();
        assertEquals("数据已保存，感谢您的参与！", dialog().getContentText());
        confirm();
        assertTrue(location.isFinishing());

        // Confirming the last dialog writes exactly one AnswerBean and finishes the location
        // screen.
        List<AnswerBean> beans = DataSupport.findAll(AnswerBean.class);
        assertEquals(1, beans.size());
        AnswerBean bean = beans.get(0);
        assertEquals("101", bean.getTaskId());
        assertEquals("11", bean.getProjectId());
        assertEquals("701", bean.getQuestionId());
        // KishCode is the block's allCode 01000123 followed by the two-digit interview number 01.
        assertEquals("0100012301", bean.getKishCode());
        assertEquals("孩子", bean.getKishname());
        assertEquals("5", bean.getKishAge());
        // SsqCode splits 440304 into pairs 44, 03, 04 and appends road 123.
        assertEquals("44,03,04,123", bean.getSsqCode());
        // Changereason stays 0 because the drawn respondent was accepted rather than changed.
        assertEquals("0", bean.getChangereason());
        // InfoJson lists members in sorted order, the drawn one first with selected 1 and at-home
        // stored as 1.
        assertTrue(bean.getInfoJson().startsWith("[{\"name\":\"孩子\",\"sex\":\"男\",\"age\":5,\"isathome\":1,\"selected\":1}"));
        assertTrue(bean.getFilePath().contains("{\"no\":\"20001\",\"filePath\":\"" + picture.getPath() + "\",\"type\":1}"));
        // AnswerData is TempAnswers JSON with six answer groups, the last holding the location as
        // longitude then latitude.
        List<List<QuestionAnswer>> answers = new Gson().fromJson(bean.getAnswerData(), TempAnswers.class).getAnswers();
        assertEquals(6, answers.size());
        assertEquals("q_location_out", answers.get(5).get(0).getQtype());
        assertEquals("116.41670", answers.get(5).get(0).getValue());
        assertEquals("39.962200", answers.get(5).get(1).getValue());
        // Once the answer is saved, no QuestionOffline row is left for task 101.
        assertTrue(DataSupport.where("taskId=?", "101").find(QuestionOffline.class).isEmpty());

        // back on the task: one answer waiting for upload; the block's next interview takes the next number
        phone.resume(details);
        // task_num_local counts answers kept on the device for upload.
        assertEquals("1", ((TextView) details.findViewById(R.id.task_num_local)).getText().toString());
        // The block counter, read with default 0, is now 2, one above the single finished
        // interview.
        assertEquals(2, SharedPreferenceUtil.getData(RuntimeEnvironment.getApplication(), "save_file_name", BLOCK_COUNT, 0));
        details.findViewById(R.id.reloadBtn).performClick();
        AreaActivity area = phone.next(details, AreaActivity.class);
        // Pending work runs before the spinners are read; the area screen brings back the last
        // block's province position 2 and county position 1.
        idle(600);
        assertEquals(2, ((Spinner) area.findViewById(R.id.sp_province)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) area.findViewById(R.id.sp_county)).getSelectedItemPosition());
        kish = phone.kishForm(area, 2, 1, 1, "123", "01");
        // The first number offered now ends in 02, following the stored count.
        assertEquals("0100012302", ((Spinner) kish.findViewById(R.id.sp_num)).getItemAtPosition(0));
    }

    @Test
    public void blockTakesTwelveInterviews() {
        TaskDetailsActivity details = phone.task("101");
        // the count starts at 1 and each finished interview adds one: 12 means 11 done, 13 means 12 done
        SharedPreferenceUtil.saveData(details, "save_file_name", BLOCK_COUNT, 12);
        // At 12 the form still opens, since eleven finished interviews leave room for a twelfth.
        assertNotNull(phone.kishForm(phone.area(details), 2, 1, 1, "123", "01"));
        SharedPreferenceUtil.saveData(details, "save_file_name", BLOCK_COUNT, 13);
        details.findViewById(R.id.reloadBtn).performClick();
        AreaActivity area = phone.next(details, AreaActivity.class);
        // At 13 kishForm returns null, a toast gives the cap and the area screen stays open for
        // another choice.
        assertNull(phone.kishForm(area, 2, 1, 1, "123", "01"));
        assertEquals("该地块最多只能做12份！", ShadowToast.getTextOfLatestToast());
        assertFalse(area.isFinishing());
        assertNotNull(phone.kishForm(area, 2, 1, 1, "124", "01"));      // another block

        SharedPreferenceUtil.saveData(details, "save_file_name", "area_data", "");   // no area list stored: nothing to pick
        details.findViewById(R.id.reloadBtn).performClick();
        area = phone.next(details, AreaActivity.class);
        ((EditText) area.findViewById(R.id.road)).setText("125");
        ((EditText) area.findViewById(R.id.company)).setText("01");
        // With nothing selectable in the pickers, enter is refused even though road and company
        // are typed.
        area.findViewById(R.id.enter).performClick();
        assertEquals("请选择省市区！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void householdMembersAreAddedChangedAndReset() {
        KishFormActivity kish = kishForm();
        ListView lv = kish.findViewById(R.id.lv);
        // An empty name and an age of 151 are each refused with a toast, and neither adds a row.
        add(kish, "", 0, 0, "40");
        assertEquals("请输入称谓！", ShadowToast.getTextOfLatestToast());
        add(kish, "太爷爷", 0, 0, "151");
        assertEquals("请输入合适的年龄！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getCount());
        add(kish, "妈妈", 1, 0, "40");
        add(kish, "爸爸", 0, 0, "40");
        add(kish, "孩子", 0, 0, "10");
        // An entry identical to an existing one is rejected.
        add(kish, "孩子", 0, 0, "10");
        assertEquals("您添加的信息重复了，请核对后添加！", ShadowToast.getTextOfLatestToast());
        assertEquals("孩子,爸爸,妈妈", names(lv));                 // by age, then men first
        // tvshow appears once the list has a member and is hidden again by reset.
        assertEquals(View.VISIBLE, kish.findViewById(R.id.tvshow).getVisibility());

        // Tapping a row loads that member into the form so add saves over that row; afterwards the
        // button reads 添加 again.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);   // change 妈妈
        assertEquals("妈妈", ((EditText) kish.findViewById(R.id.name)).getText().toString());
        assertEquals("40", ((EditText) kish.findViewById(R.id.age)).getText().toString());
        assertEquals("女", ((Spinner) kish.findViewById(R.id.sex)).getSelectedItem());
        ((EditText) kish.findViewById(R.id.age)).setText("");
        // An empty age is refused while editing as well.
        kish.findViewById(R.id.add).performClick();
        assertEquals("请输入合适的年龄！", ShadowToast.getTextOfLatestToast());
        ((EditText) kish.findViewById(R.id.age)).setText("41");
        ((Spinner) kish.findViewById(R.id.isathome)).setSelection(1);
        kish.findViewById(R.id.add).performClick();
        // The edited member keeps position 2 (孩子 10, 爸爸 40, 妈妈 41), and at-home spinner position 1
        // is stored as 0.
        Person mother = (Person) lv.getItemAtPosition(2);
        assertEquals(41, mother.getAge());
        assertEquals(0, mother.getIsathome());
        assertEquals("添加", ((TextView) kish.findViewById(R.id.add)).getText().toString());

        // Each row has its own delete button; removing row 0 drops the child.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.person_delete).performClick();
        assertEquals("爸爸,妈妈", names(lv));
        kish.findViewById(R.id.reset).performClick();
        assertEquals(0, lv.getCount());
        assertEquals(View.GONE, kish.findViewById(R.id.tvshow).getVisibility());
        // Ok with no members is refused.
        kish.findViewById(R.id.ok).performClick();
        assertEquals("您尚未添加在家人员的信息！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins member names in adapter order with commas, so one assertion checks the whole sort.
     */
    private static String names(ListView lv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) s.append(i > 0 ? "," : "").append(((Person) lv.getItemAtPosition(i)).getName());
        return s.toString();
    }

    @Test
    public void changedSampleTakesTheNumberAndReasonTyped() {
        KishFormActivity kish = kishForm();
        add(kish, "爸爸", 0, 0, "45");
        add(kish, "妈妈", 1, 0, "42");
        add(kish, "奶奶", 1, 1, "70");
        // Sorted: 妈妈 42, 爸爸 45 at home and 奶奶 70 away, who still holds number 3 in the list.
        kish.findViewById(R.id.ok).performClick();
        cancel();                                                  // 更换样本
        // The change form is a DialogFragment added under tag 123.
        DialogFragment change = (DialogFragment) kish.getFragmentManager().findFragmentByTag("123");
        View form = change.getView();
        ((EditText) form.findViewById(R.id.et_number)).setText("2");
        // A number without a reason is refused first.
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择更换原因", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.sp_reason)).setSelection(2);  // 中途拒访
        ((EditText) form.findViewById(R.id.et_number)).setText("4");
        form.findViewById(R.id.btn_confirm).performClick();
        // 4 lies beyond the three listed members.
        assertEquals("更换的样本序号不符合要求！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_number)).setText("3");   // 奶奶, not at home
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择在家的样本序号！", ShadowToast.getTextOfLatestToast());
        // Each rejection keeps the dialog open and starts nothing.
        assertTrue(change.getDialog().isShowing());
        assertNull(shadowOf(kish).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.et_number)).setText("2");   // 爸爸
        form.findViewById(R.id.btn_confirm).performClick();
        // Number 2 picks 爸爸: kishno is the typed number, changereason is the reason position, and
        // the Kish code keeps the drawn number 01.
        assertTrue(kish.isFinishing());
        Intent range = started(kish, AgeRangeActivity.class);
        assertEquals("2", range.getStringExtra("kishno"));
        assertEquals("爸爸", range.getStringExtra("kishname"));
        assertEquals("2", range.getStringExtra("changereason"));
        assertEquals("0100012301", range.getStringExtra("kishCode"));
        // At age 45 the age screen chooses 704 and forwards the age and the reason.
        Intent question = started(phone.open(AgeRangeActivity.class, range), QuestionActivity.class);
        assertEquals("704", question.getStringExtra("question_id"));
        assertEquals(45, question.getIntExtra("age", 0));
        assertEquals("2", question.getStringExtra("changereason"));
    }

    /** The Kish table: row = people at home (sorted by age, men first), column = last digit of the number (0 = 10). */
    @Test
    public void kishTablePicksTheRespondent() {
        // The extras give block 02000005 in area 110101 with road 5, so numbers start at
        // 0200000501.
        Intent fromArea = new Intent(RuntimeEnvironment.getApplication(), KishFormActivity.class)
                .putExtra("taskId", "101").putExtra("pid", "11").putExtra("title", "全民阅读入户调查")
                .putExtra("jsonData", "{\"id\":\"101\",\"project_name\":\"全民阅读入户调查\"}")
                .putExtra("ssqCode", "11,01,01,5").putExtra("allCode", "02000005").putExtra("ssq", "110101");
        KishFormActivity kish = phone.open(KishFormActivity.class, fromArea);
        // 外公 is away, so only 小明 counts in the first draws.
        add(kish, "外公", 0, 1, "66");
        add(kish, "小明", 0, 0, "16");
        assertEquals("随机到的是小明,年龄16", drawn(kish, 0));     // one at home: always them
        assertEquals("随机到的是小明,年龄16", drawn(kish, 9));
        add(kish, "爸爸", 0, 0, "30");
        assertEquals("随机到的是爸爸,年龄30", drawn(kish, 0));     // two at home, number ..01: the 2nd
        assertEquals("随机到的是小明,年龄16", drawn(kish, 1));     // ..02: the 1st
        assertEquals("随机到的是小明,年龄16", drawn(kish, 9));     // ..10: column 10
        // At home, sorted by age with men first at equal age: 小明 16, 爸爸 30, 妈妈 30, 奶奶 60.
        add(kish, "妈妈", 1, 0, "30");
        add(kish, "奶奶", 1, 0, "60");
        assertEquals("随机到的是爸爸,年龄30", drawn(kish, 0));     // four at home: 2, 4, 1, 3
        // Position 2 is number 03, which gives the 4th (奶奶); position 3 gives the 1st and position
        // 4 the 3rd.
        assertEquals("随机到的是奶奶,年龄60", drawn(kish, 2));
        assertEquals("随机到的是小明,年龄16", drawn(kish, 3));
        assertEquals("随机到的是妈妈,年龄30", drawn(kish, 4));

        // a child drawn needs an adult at home
        kish.findViewById(R.id.reset).performClick();
        // 爸爸 is away, leaving 弟弟 10 and 哥哥 17 at home in that order.
        add(kish, "爸爸", 0, 1, "45");
        add(kish, "弟弟", 0, 0, "10");
        add(kish, "哥哥", 0, 0, "17");
        // Number 02 with two at home draws the 1st, 弟弟, and confirming is refused since no adult
        // is at home.
        drawn(kish, 1);
        confirm();
        assertEquals("小孩必须要在家长陪同下才能参与调查！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(kish).getNextStartedActivity());
        // Number 01 draws the 2nd, 哥哥 at 17, whose confirmation is accepted.
        assertEquals("随机到的是哥哥,年龄17", drawn(kish, 0));
        confirm();
        Intent range = started(kish, AgeRangeActivity.class);
        assertEquals(17, range.getIntExtra("age", 0));
        assertEquals("2", range.getStringExtra("kishno"));
        assertEquals("0200000501", range.getStringExtra("kishCode"));
        // perference joins the area code 110101 and the allCode.
        assertEquals("110101" + "02000005", range.getStringExtra("perference"));
        assertEquals("11", range.getStringExtra("pid"));

        StringBuilder used = new StringBuilder();                   // what twelve saved interviews of the block leave
        // Each entry is pid 11, the Kish code for numbers 01 to 12, then the ssqCode and a comma;
        // for example, i = 1 gives 11 + 0200000501 + 11,01,01,5 + a comma.
        for (int i = 1; i < 13; i++) used.append(String.format("1102000005%02d11,01,01,5,", i));
        SharedPreferenceUtil.saveData(kish, "save_file_name", "question_num", used.toString());
        // A fresh form reads the stored list, and with twelve numbers used, ok is refused with the
        // cap toast.
        kish = phone.open(KishFormActivity.class, fromArea);
        add(kish, "小明", 0, 0, "16");
        kish.findViewById(R.id.ok).performClick();
        assertEquals("最多只能做12份！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Spinner position n selects number n+1 (position 9 is 10), ok runs the draw, and the result
     * is read from the dialog title without confirming.
     */
    private static String drawn(KishFormActivity kish, int number) {
        ((Spinner) kish.findViewById(R.id.sp_num)).setSelection(number);
        kish.findViewById(R.id.ok).performClick();
        return dialog().getTitleText();
    }

    /** AgeRangeActivity: 0–8 → 701, 9–13 → 702, 14–17 → 703, 18 and over → 704, the Kish extras passed on. */
    @Test
    public void ageChoosesTheQuestionnaire() {
        // Each pair of ages is one range's lower and upper end, so every boundary is checked.
        int[] ages = {0, 8, 9, 13, 14, 17, 18, 70};
        String[] expected = {"701", "701", "702", "702", "703", "703", "704", "704"};
        for (int i = 0; i < ages.length; i++) {
            Intent fromKish = new Intent(RuntimeEnvironment.getApplication(), AgeRangeActivity.class)
                    .putExtra("taskId", "101").putExtra("pid", "11").putExtra("title", "全民阅读入户调查")
                    .putExtra("jsonData", "{\"id\":\"101\",\"project_name\":\"全民阅读入户调查\"}")
                    .putExtra("kishCode", "0100012301").putExtra("kishno", "1").putExtra("age", ages[i])
                    .putExtra("kishname", "甲").putExtra("changereason", "0").putExtra("json", "[]")
                    .putExtra("ssqCode", "44,03,04,123").putExtra("perference", "44030401000123");
            // isToSave is set only on the first run, to check that it is passed on when present
            // and absent otherwise.
            if (i == 0) fromKish.putExtra("isToSave", "1");
            AgeRangeActivity range = phone.open(AgeRangeActivity.class, fromKish);
            // The age screen finishes right after starting the questionnaire.
            assertTrue(range.isFinishing());
            Intent q = started(range, QuestionActivity.class);
            assertEquals("age " + ages[i], expected[i], q.getStringExtra("question_id"));
            // The forwarded jsonData carries the chosen question_id.
            assertTrue(q.getStringExtra("jsonData").contains("\"question_id\":\"" + expected[i] + "\""));
            assertEquals(ages[i], q.getIntExtra("age", -1));
            assertEquals("101", q.getStringExtra("task_id"));
            assertEquals("11", q.getStringExtra("pid"));
            assertEquals("0100012301", q.getStringExtra("kishCode"));
            assertEquals("44030401000123", q.getStringExtra("perference"));
            // qtype 4 is sent for every age.
            assertEquals(4, q.getIntExtra("qtype", 0));
            assertEquals(i == 0 ? "1" : null, q.getStringExtra("isToSave"));
        }
    }
}
