/*
 * Read-only id and name pair, filled by reflection since it has no setters.
 */
package cn.com.dranomex.nationalreading.entity.webclass;

/**
 * 公司（companyList）
 */
public class CompanyBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
