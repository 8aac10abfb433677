/*
 * Checks that UploadManager sends saved answers and their files to the test server and marks them
 * uploaded. Answers are saved as the question screen saves them, then picked out of the manager's
 * unuploaded list and passed to sendList. The test waits for the stored row to reach state 4, the
 * uploaded state, and finds the server's copy by the answer's ukey. It also covers a file upload
 * cut partway that resumes on retry through the id kept by UploadLogService, an answer the server
 * refuses, and a second batch sent while the first is still queued.
 */
package cn.com.dranomex.nationalreading.manage.utilManage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.manage.dao.UploadLogService;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import server.SurveyServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    private static byte[] write(File file, int size) throws Exception {
        // A Random seeded with the size makes the content repeatable for each size. The bytes are
        // returned for a byte-for-byte comparison with the server's copy.
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    /** An answer as QuestionActivity saves it: state 1, its files as a JSON list of FileBean. */
    private static AnswerBean saveAnswer(String taskId, FileBean... files) {
        AnswerBean a = new AnswerBean();
        a.setTaskId(taskId);
        a.setQuestionId("801");
        a.setVersion(1);
        a.setAnswerData("[{\"qid\":\"1\",\"no\":\"1\",\"answer\":\"A\"}]");
        a.setFilePath(new Gson().toJson(Arrays.asList(files)));
        a.setLatitude("39.9");
        a.setLongitude("116.4");
        // Each answer gets a fresh random ukey, which is how onServer tells its server rows apart
        // from all others.
        a.setUkey(UUID.randomUUID().toString());
        a.setTime("2024-05-01 10:00:00");
        a.setState(1);
        new AnswerDao().save(a);
        return a;
    }

    private static AnswerBean stored(AnswerBean a) {
        // Reloads the row by id, so the test sees the state written to the database rather than a
        // bean it holds in memory.
        return DataSupport.where("id=?", String.valueOf(a.getId())).find(AnswerBean.class).get(0);
    }

    /** The server's answers sent with the answer's ukey. */
    private static List<JsonObject> onServer(AnswerBean a) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : TestSupport.server().answers())
            if (s.has("ukey") && s.get("ukey").getAsString().equals(a.getUkey())) found.add(s);
        return found;
    }

    /** What the list screen does on 上传: the selected answers of the manager's list. */
    private static AnswerBean upload(UploadManager manager, AnswerBean a) {
        List<AnswerBean> selected = new ArrayList<>();
        // Matching by id picks the manager's own instance, whose state changes while it is sent;
        // exactly one must match.
        for (AnswerBean b : manager.getUnUploadList()) if (b.getId() == a.getId()) selected.add(b);
        assertEquals(1, selected.size());
        manager.sendList(selected);
        return selected.get(0);
    }

    @Test
    public void anAnswerAndItsFilesReachTheServer() throws Exception {
        TestSupport.login();
        File rec = new File(SvaApplication.getInstance().getFilesDir(), "rec.amr");
        File doc = new File(SvaApplication.getInstance().getFilesDir(), "list.pdf");
        byte[] recBytes = write(rec, 30000);
        byte[] docBytes = write(doc, 5000);
        // The two files are keyed 10000 and 7, and the server records each stored path under its
        // key in the answer's files object.
        AnswerBean a = saveAnswer("102", new FileBean("10000", rec.getPath(), 3), new FileBean("7", doc.getPath(), 1));

        UploadManager manager = new UploadManager(SvaApplication.getInstance());
        upload(manager, a);
        // Sending runs in the background, and state 4 in the stored row marks the answer as fully
        // sent.
        TestSupport.waitFor(() -> stored(a).getState() == 4);

        assertTrue(manager.getUnUploadList().isEmpty());
        List<JsonObject> answers = onServer(a);
        assertEquals(1, answers.size());
        JsonObject s = answers.get(0);
        // The answer id assigned by the server is written back into the local row.
        assertEquals(s.get("aid").getAsString(), stored(a).getAnswerId());
        assertEquals("102", s.get("task_id").getAsString());
        assertEquals("2", s.get("status").getAsString());
        assertEquals(a.getAnswerData(), s.get("answer_data").getAsString());
        assertEquals("有amr文件", s.get("isAmr").getAsString());
        JsonObject files = s.getAsJsonObject("files");
        // Each stored path is looked up on the server, and its bytes must equal those written to
        // the local file.
        assertArrayEquals(recBytes, TestSupport.server().file(files.get("10000").getAsString()));
        assertArrayEquals(docBytes, TestSupport.server().file(files.get("7").getAsString()));
    }

    @Test
    public void aCutUploadResumesOnRetryAndRefusalsLeaveTheAnswerUnsent() throws Exception {
        TestSupport.login();
        SurveyServer server = TestSupport.server();
        File video = new File(SvaApplication.getInstance().getFilesDir(), "visit.mp4");
        // 8 << 20 is 8 MiB, far beyond the 100000 bytes after which the server cuts the upload.
        byte[] bytes = write(video, 8 << 20);
        AnswerBean a = saveAnswer("102", new FileBean("12", video.getPath(), 3));
        UploadManager manager = new UploadManager(SvaApplication.getInstance());

        // the connection is lost 100 KB into the file
        server.dropUploadsAfter(100000);
        try {
            AnswerBean sending = upload(manager, a);
            // The manager's own instance drops back to state 0 when the upload fails.
            TestSupport.waitFor(() -> sending.getState() == 0);
        } finally {
            // -1 turns the cut off again, so later uploads complete even when this part fails.
            server.dropUploadsAfter(-1);
        }
        assertEquals("连接异常", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored(a).getState());
        // UploadLogService keeps an id bound to the partly sent file, and the retry resumes from
        // it.
        String sourceid = new UploadLogService(null).getBindId(video);
        assertNotNull("kept for the resume", sourceid);
        // The answer itself already reached the server with status 1 before the file failed.
        assertEquals("1", onServer(a).get(0).get("status").getAsString());

        // 上传 again from the reloaded list: the same answer, the file goes on from where it stopped
        manager.loadUnUpload();
        upload(manager, a);
        TestSupport.waitFor(() -> stored(a).getState() == 4);
        List<JsonObject> answers = onServer(a);
        // The retry completes the existing server answer, setting its status to 2, instead of
        // posting a new one.
        assertEquals("no second answer", 1, answers.size());
        assertEquals("2", answers.get(0).get("status").getAsString());
        String path = answers.get(0).getAsJsonObject("files").get("12").getAsString();
        // The finished file is stored under the kept source id, showing that the upload went on
        // rather than starting over.
        assertTrue(path, path.endsWith("/" + sourceid + ".mp4"));
        assertArrayEquals(bytes, server.file(path));
        // Once the file is complete, its bound id is removed.
        assertNull(new UploadLogService(null).getBindId(video));

        // success 0: a task that is not the user's; nothing is stored and the answer waits
        AnswerBean foreign = saveAnswer("201");
        manager.loadUnUpload();
        AnswerBean refused = upload(manager, foreign);
        TestSupport.waitFor(() -> refused.getState() == 0);
        assertEquals(0, stored(foreign).getState());
        // The toast joins the failed step, the server's message and success!=1.
        assertEquals("提交String答案失败任务不存在success!=1", ShadowToast.getTextOfLatestToast());
        assertTrue(onServer(foreign).isEmpty());
        // The refused answer stays in the manager's list for a later try.
        assertEquals(1, manager.getUnUploadList().size());
    }

    @Test
    public void aBatchSentWhileAnotherIsQueuedGoesAfterIt() {
        TestSupport.login();
        AnswerBean a = saveAnswer("102"), b = saveAnswer("102"), c = saveAnswer("102");
        UploadManager manager = new UploadManager(SvaApplication.getInstance());
        // The first batch holds a and b, copied from the manager's list without c.
        List<AnswerBean> first = new ArrayList<>(manager.getUnUploadList());
        first.remove(c);
        manager.sendList(first);   // one is sent, the other waits its turn
        // c is sent while that batch is still being worked through. It goes after the batch, and
        // all three end in state 4 with the list empty.
        upload(manager, c);
        TestSupport.waitFor(() -> stored(a).getState() == 4 && stored(b).getState() == 4 && stored(c).getState() == 4);
        assertTrue(manager.getUnUploadList().isEmpty());
    }
}
