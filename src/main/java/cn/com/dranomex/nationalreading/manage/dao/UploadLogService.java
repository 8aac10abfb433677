/*
 * Keeps a mapping from a file's absolute path to a source id in UploadLogBean rows through
 * LitePal. save adds a row, getBindId reads the source id of the first row found for the path, and
 * delete removes every row for that path. Nothing here is scoped by user, and save keeps any
 * earlier row for the same path. getBindId returns null when no row matches.
 */
package cn.com.dranomex.nationalreading.manage.dao;

import android.content.Context;

import cn.com.dranomex.nationalreading.entity.datasupport.UploadLogBean;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UploadLogService {


    public UploadLogService(Context context) {
    }

    public void save(String sourceid, File file) {
        UploadLogBean uploadLogBean = new UploadLogBean(sourceid, file.getAbsolutePath());
        uploadLogBean.save();
    }

    public void delete(File file) {
        DataSupport.deleteAll(UploadLogBean.class, "path=?", file.getAbsolutePath());
    }

    public String getBindId(File file) {
        List<UploadLogBean> uploadLogBeens = DataSupport.where("path=?", file.getAbsolutePath()).find(UploadLogBean.class);
        String result = null;
        if (uploadLogBeens != null && uploadLogBeens.size() > 0) {
            UploadLogBean uploadLogBean = uploadLogBeens.get(0);
            result = uploadLogBean.getSourceid();
        }
        return result;
    }
}
