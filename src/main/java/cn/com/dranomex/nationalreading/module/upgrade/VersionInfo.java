/*
 * Serializable holder for a version-upgrade response, with a top-level status and message and the
 * upgrade details kept in a nested Content object under data.
 */
package cn.com.dranomex.nationalreading.module.upgrade;

import java.io.Serializable;

/**
 * 版本升级实体类
 */
public class VersionInfo implements Serializable {

    /**
     * Pinned so that serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public int status;

    public String message;

    public Content data;

    /**
     * Content must be Serializable too, because default serialization of VersionInfo also writes
     * the object held in data.
     */
    public static class Content implements Serializable{

        private static final long serialVersionUID = 1L;

        public int ver;

        public String title;

        public String desc;

        public String url;

        public boolean force_upgrade;

        public String dateadded;

        public String txtcancel;

        public String txtconfirm;
    }
}
