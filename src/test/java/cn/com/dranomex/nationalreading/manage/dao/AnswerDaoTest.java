/*
 * Checks AnswerDao's queries on the local store: answers are saved, read back by state, task and
 * id, updated and deleted. Each AnswerDao is tied to the user logged in when it was made. The DAO
 * built while user 2 was logged in still finds that user's single answer after user 1 logs in
 * again, even after user 1's DAO has run deleteAll.
 */
package cn.com.dranomex.nationalreading.manage.dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.webclass.UserBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnswerDaoTest {

    /**
     * Builds an unsaved answer with "[]" as its answer data. Only task, state and time matter for
     * the queries below.
     */
    private static AnswerBean answer(String taskId, int state, String time) {
        AnswerBean a = new AnswerBean();
        a.setTaskId(taskId);
        a.setState(state);
        a.setTime(time);
        a.setAnswerData("[]");
        return a;
    }

    /**
     * Renders answers as space-separated "task:state" pairs, or an empty string for none, so a
     * whole query result compares as one string.
     */
    private static String tasks(List<AnswerBean> answers) {
        StringBuilder sb = new StringBuilder();
        for (AnswerBean a : answers) sb.append(a.getTaskId()).append(':').append(a.getState()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void answersAreKeptPerUserAndState() {
        TestSupport.login();
        AnswerDao dao = new AnswerDao();
        // User 1 gets four answers: task 101 in states 1 and 4, and task 102 in states 0 and 3.
        // The variable open keeps the id that save returns.
        long open = dao.save(answer("101", 1, "2024-05-01 10:00:00"));
        dao.save(answer("102", 0, "2024-05-01 10:05:00"));
        dao.save(answer("102", 3, "2024-05-01 10:10:00"));
        dao.save(answer("101", 4, "2024-05-01 10:15:00"));

        UserBean other = new UserBean();
        other.setUid(2);
        SvaApplication.getInstance().setLoginUser(other);
        AnswerDao otherDao = new AnswerDao();
        otherDao.save(answer("201", 1, "2024-05-01 11:00:00"));
        assertEquals("201:1", tasks(otherDao.findAll()));
        assertEquals("", tasks(otherDao.findAll(4)));

        TestSupport.login();
        assertEquals(4, dao.findAll().size());
        assertEquals("101:4", tasks(dao.findAll(4)));
        // State 4 is the only one left out of the not-uploaded query, and rows come newest first
        // by time: 102:3, 102:0, 101:1.
        assertEquals("not uploaded, newest first", "102:3 102:0 101:1", tasks(dao.findAllUnUpload()));
        assertEquals("102:3", tasks(dao.findAllUploading()));
        assertEquals("101:1", tasks(dao.findUnUpload("101")));
        assertEquals(1, dao.findAllIdUnUpload("102"));
        assertEquals(2, dao.countTask(102));
        assertEquals(1, dao.countTask(101));
        assertEquals("101:1", tasks(dao.find(1, 0)));
        assertEquals("101", dao.findById(open).getTaskId());

        AnswerBean edited = dao.findById(open);
        edited.setState(2);
        dao.update(edited);
        // After the edit, state 2 joins state 3 in the uploading query, again newest first.
        assertEquals("102:3 101:2", tasks(dao.findAllUploading()));

        // deleteTakeid removes the given state-4 answers and delete removes one row by id, which
        // leaves only task 102's two.
        assertTrue(dao.deleteTakeid(dao.findAll(4)));
        assertTrue(dao.delete((int) open));
        assertEquals("102:3 102:0", tasks(dao.findAllUnUpload()));
        dao.deleteAll();
        assertEquals(0, dao.findAll().size());
        assertEquals("the other user's answer stays", 1, otherDao.findAll().size());
    }
}
