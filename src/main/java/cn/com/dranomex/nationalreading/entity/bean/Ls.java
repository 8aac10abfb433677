/*
 * Mutable holder of four strings, one long and three ints, each stored and returned unchanged by
 * its getter and setter.
 */
package cn.com.dranomex.nationalreading.entity.bean;

public class Ls {
    private String summary;
    private String logo;
    private String title;
    /**
     * Stored as a long with no conversion; its accessors keep the underscore, as getLast_time and
     * setLast_time.
     */
    private long last_time;
    private String url;
    /**
     * Like the other int fields, this reads as 0 until its setter is called.
     */
    private int view_num;
    private int ntype;
    private int id;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
