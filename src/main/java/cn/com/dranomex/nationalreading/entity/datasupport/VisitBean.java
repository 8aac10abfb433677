/*
 * A LitePal row that stores a user id and a timestamp.
 */
package cn.com.dranomex.nationalreading.entity.datasupport;

import org.litepal.crud.DataSupport;

/**
 * 走访记录
 */
public class VisitBean extends DataSupport {
    private int uid;
    /**
     * Set to the current epoch milliseconds when the bean is built, so a new bean records its
     * creation time.
     */
    private long time = System.currentTimeMillis();

    public void setUid(int uid) {
        this.uid = uid;
    }
}
