/*
 * A LitePal row that links a local file path to the sourceid recorded for it.
 */
package cn.com.dranomex.nationalreading.entity.datasupport;

import org.litepal.crud.DataSupport;

/**
 * 断点续传记录：文件路径对应的 sourceid
 */
public class UploadLogBean extends DataSupport {
    private String sourceid;
    private String path;

    /**
     * LitePal needs this no-argument constructor to build beans when it reads rows.
     */
    public UploadLogBean() {
    }

    public UploadLogBean(String sourceid, String path) {
        this.sourceid = sourceid;
        this.path = path;
    }

    public String getSourceid() {
        return sourceid;
    }
}
