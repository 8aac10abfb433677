/*
 * Gson model of two statistics counts, both strings that need parsing before any arithmetic.
 */
package cn.com.dranomex.nationalreading.entity.webclass;

/**
 * 统计（getStatistics）
 */
public class DataResult {
    private String mcomplete_num;
    private String mtotal_num;

    public String getMcomplete_num() {
        return mcomplete_num;
    }

    public String getMtotal_num() {
        return mtotal_num;
    }
}
