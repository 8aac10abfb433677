/*
 * Saves, finds and deletes AnswerBean rows through LitePal's DataSupport, with most queries scoped
 * to the uid of the logged-in user. Each constructor reads the uid once and every later call
 * reuses it, except findById, which reloads it first. The save methods put that uid on each bean
 * before saving. The finders filter by uid and by the state constants in AnswerStatic, and most of
 * them turn a null result into an empty list. deleteTakeid, delete and update do not filter by
 * uid.
 */
package cn.com.dranomex.nationalreading.manage.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.constant.AnswerStatic;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 等候区数据表
 */

public class AnswerDao {

    private int uid;

    /**
     * Both constructors do the same thing: they read the uid from the current login user, so a
     * login user must exist when the DAO is built.
     */
    public AnswerDao(Context context) {
        uid = SvaApplication.getInstance().getLoginUser().getUid();
    }

    public AnswerDao() {
        uid = SvaApplication.getInstance().getLoginUser().getUid();
    }

    /**
     * 保存数据
     *
     * @return
     */
    public boolean saveBindId(AnswerBean answerBean) {
        // Puts the DAO's uid on the bean before saving. The true it returns does not depend on the
        // outcome of save().
        answerBean.setUid(uid);
        answerBean.save();
        return true;
    }

    public boolean saveAll(List<AnswerBean> answerBeanList) {
        // Saves the beans one by one with no transaction, so an exception part way through leaves
        // the earlier beans saved.
        for (AnswerBean answerBean : answerBeanList) {
            answerBean.setUid(uid);
            answerBean.save();
        }
        return true;
    }

    public List<AnswerBean> findAll() {
        // Unlike the other finders, this one returns the query result as it is, with no
        // null-to-empty conversion.
        List<AnswerBean> answerBeanList = DataSupport.where("uid=?", String.valueOf(uid)).find(AnswerBean.class);
        return answerBeanList;
    }

    public List<AnswerBean> findAll(int state) {
        List<AnswerBean> answerBeanList = DataSupport.where("uid=? and state=?", String.valueOf(uid), String.valueOf(state)).find(AnswerBean.class);
        if (answerBeanList == null) {
            answerBeanList = new ArrayList<>();
        }
        return answerBeanList;
    }

    public List<AnswerBean> findAllUnUpload() {
        // state<=STATE_UPLOADING matches every state whose number is at or below the uploading
        // constant, newest id first, so the result depends on the numeric order of the
        // AnswerStatic values.
        List<AnswerBean> answerBeanList = DataSupport.where("uid=? and state<=?", String.valueOf(uid), String.valueOf(AnswerStatic.STATE_UPLOADING)).order("id desc").find(AnswerBean.class);
        if (answerBeanList == null) {
            answerBeanList = new ArrayList<>();
        }
        return answerBeanList;
    }

    public int findAllIdUnUpload(String id) {
        // Returns the size of the fetched list of rows for this taskId with state at or below
        // STATE_NORMAL, so a task with no match gives 0.
        List<AnswerBean> answerBeanList = DataSupport.where("uid=? and state<=? and taskId=?", String.valueOf(uid), String.valueOf(AnswerStatic.STATE_NORMAL), id).order("id desc").find(AnswerBean.class);
        if (answerBeanList == null) {
            answerBeanList = new ArrayList<>();
        }
        return answerBeanList.size();
    }

    public List<AnswerBean> findUnUpload(String id) {
        // Unlike findAllIdUnUpload, this matches state exactly equal to STATE_NORMAL. The taskId
        // is compared as the given string.
        List<AnswerBean> answerBeanList = DataSupport.where("uid=? and state=? and taskId =? ", String.valueOf(uid), String.valueOf(AnswerStatic.STATE_NORMAL), id).order("id desc").find(AnswerBean.class);
        if (answerBeanList == null) {
            answerBeanList = new ArrayList<>();
        }
        return answerBeanList;
    }

    public List<AnswerBean> findAllUploading() {
        // Returns the rows in either the waiting or the uploading state, newest first.
        List<AnswerBean> answerBeanList = DataSupport.where("uid=? and (state=? or state=?)", String.valueOf(uid), String.valueOf(AnswerStatic.STATE_WATE), String.valueOf(AnswerStatic.STATE_UPLOADING)).order("id desc").find(AnswerBean.class);
        if (answerBeanList == null) {
            answerBeanList = new ArrayList<>();
        }
        return answerBeanList;
    }

    public List<AnswerBean> find(int state, int page) {
        // Returns pages of 10 rows, newest first. Page 0 gives rows 1 to 10, and page 2 skips 20
        // rows and gives rows 21 to 30.
        List<AnswerBean> answerBeanList = DataSupport.where("uid =? and state=?", String.valueOf(uid), String.valueOf(state)).offset(page * 10).limit(10).order("id desc").find(AnswerBean.class);
        if (answerBeanList == null) {
            answerBeanList = new ArrayList<>();
        }
        return answerBeanList;
    }

    public void deleteAll() {
        DataSupport.deleteAll(AnswerBean.class, "uid=?", String.valueOf(uid));
    }

    public boolean deleteTakeid(List<AnswerBean> answerBeenList) {
        boolean flag = true;
        try {
            for (AnswerBean answerBean : answerBeenList) {
                System.out.println("delete   AnswerBean==>>>" + answerBean.getAnswerData());
                // Deletes by time, not by id or uid, so every row that shares a bean's time goes,
                // whatever its user. An exception stops the loop: later beans stay, but earlier
                // deletions are kept.
                DataSupport.deleteAll(AnswerBean.class, "time=?", answerBean.getTime());
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public boolean delete(int id) {
        boolean flag = true;
        try {
            System.out.println("delete   id==>>>" + id);
            // Deletes by primary id only. It returns false only if DataSupport throws, not when no
            // row matched.
            DataSupport.deleteAll(AnswerBean.class, "id=?", id + "");
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


    public int countTask(int taskid) {
        // Counts the rows for this task and uid whose state is below STATE_FINISH, which relies on
        // the numeric order of the AnswerStatic constants. The cursor is closed before the count
        // is returned.
        Cursor cursor = DataSupport.findBySQL("select count(id) as num from AnswerBean where taskId=? and uid=? and state <?", String.valueOf(taskid), String.valueOf(uid), String.valueOf(AnswerStatic.STATE_FINISH));
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("num"));
        }
        cursor.close();
        return count;
    }

    /**
     * 插入
     *
     * @param answerBean
     * @return
     */
    public long save(AnswerBean answerBean) {
        // After save() the bean carries its row id, which is returned so the caller can pass it to
        // update or findById later.
        answerBean.setUid(uid);
        answerBean.save();
        return answerBean.getId();
    }

    public long update(AnswerBean answerBean) {
        long result = 0;
        try {
            // Updates the row whose id is the bean's own id. It returns 1 when no exception is
            // thrown, and 0 after an exception, which is only printed.
            answerBean.update(answerBean.getId());
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 查找问卷，正在答卷状态
     *
     * @return
     */
    public AnswerBean findById(long id) {
        // Reloads uid so this lookup follows the user who is logged in now, and later calls on
        // this DAO use the new uid as well.
        uid = SvaApplication.getInstance().getLoginUser().getUid();
        List<AnswerBean> answerBeanList = DataSupport.where("uid=? and state=? and id =? ", String.valueOf(uid), String.valueOf(AnswerStatic.STATE_NORMAL), id + "").order("id desc").find(AnswerBean.class);
        if (answerBeanList == null) {
            answerBeanList = new ArrayList<>();
        }
        // When no row matches, or the row is not in STATE_NORMAL, this returns a new empty
        // AnswerBean instead of null, so callers must check its fields to detect a miss.
        return answerBeanList.size() > 0 ? answerBeanList.get(0) : new AnswerBean();
    }
}
