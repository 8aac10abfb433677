/*
 * Adds, lists, filters by time and clears VisitBean rows through LitePal. Each query is scoped to
 * the uid taken from the logged-in user when the DAO is built.
 */
package cn.com.dranomex.nationalreading.manage.dao;

import android.content.Context;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.datasupport.VisitBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 走访记录数据表
 */
public class VisitDao {

    private int uid;

    public VisitDao(Context context) {
        // uid is read only here, so this instance does not see a user change made after it was
        // built.
        uid = SvaApplication.getInstance().getLoginUser().getUid();
    }

    /**
     * 添加走访记录
     */
    public void add(VisitBean visitBean) {
        visitBean.setUid(uid);
        visitBean.save();
    }

    public List<VisitBean> findAll() {
        List<VisitBean> visitBeenList = DataSupport.where("uid=?", String.valueOf(uid)).find(VisitBean.class);
        if (visitBeenList == null) {
            visitBeenList = new ArrayList<>();
        }
        return visitBeenList;
    }

    public void clear() {
        DataSupport.deleteAll(VisitBean.class, "uid=?", String.valueOf(uid));
    }

    public List<VisitBean> getLast(long time){
        // Returns this user's visits strictly after the given time, with no order set. For
        // example, time 1000 includes a row at 1001 but not one at 1000. A null result becomes an
        // empty list.
        List<VisitBean> visitBeenList = DataSupport.where("time>? and uid=?", String.valueOf(time), String.valueOf(uid)).find(VisitBean.class);
        if (visitBeenList == null) {
            visitBeenList = new ArrayList<>();
        }
        return visitBeenList;
    }
}
