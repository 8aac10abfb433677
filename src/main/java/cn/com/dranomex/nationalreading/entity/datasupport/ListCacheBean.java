/*
 * LitePal-persisted row that caches one content string together with the user id, controller,
 * action, parameter, page number and page size it belongs to. It has only getters and setters;
 * lookup and saving go through the inherited DataSupport methods.
 */
package cn.com.dranomex.nationalreading.entity.datasupport;

import org.litepal.crud.DataSupport;

public class ListCacheBean extends DataSupport {
    /**
     * LitePal maps a field named id to the table's own id column, so this is assigned by the
     * database on save rather than set by hand.
     */
    private int id;
    private int uid;

    private String _c; // 控制器

    private String _a; // 控制器操作

    private String _param; // 参数

    /**
     * Page number and page size are kept as strings, so they match stored values as text, not as
     * numbers.
     */
    private String _pageNo; // 页码

    private String _pageSize; // 页面大小

    private String _content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String get_c() {
        return _c;
    }

    public void set_c(String _c) {
        this._c = _c;
    }

    public String get_a() {
        return _a;
    }

    public void set_a(String _a) {
        this._a = _a;
    }

    public String get_param() {
        return _param;
    }

    public void set_param(String _param) {
        this._param = _param;
    }

    public String get_pageNo() {
        return _pageNo;
    }

    public void set_pageNo(String _pageNo) {
        this._pageNo = _pageNo;
    }

    public String get_pageSize() {
        return _pageSize;
    }

    public void set_pageSize(String _pageSize) {
        this._pageSize = _pageSize;
    }

    public String get_content() {
        return _content;
    }

    public void set_content(String _content) {
        this._content = _content;
    }

    @Override
    public String toString() {
        // id is left out, so two rows with the same values print identically.
        return "ListCacheBean{" +
                "uid=" + uid +
                ", _c='" + _c + '\'' +
                ", _a='" + _a + '\'' +
                ", _param='" + _param + '\'' +
                ", _pageNo='" + _pageNo + '\'' +
                ", _pageSize='" + _pageSize + '\'' +
                ", _content='" + _content + '\'' +
                '}';
    }
}
