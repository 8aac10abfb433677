/*
 * Gson model of a version-check reply whose data object holds a ver string; data is null if the
 * reply has none.
 */
package cn.com.dranomex.nationalreading.entity.bean;

/**
 * 版本检查（androidQui.txt）
 */
public class UpgradeBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ver;

        public String getVer() {
            return ver;
        }
    }
}
