/*
 * Wraps the province list as the data field of the region response.
 */
package cn.com.dranomex.nationalreading.questions.model.ssq;

import java.util.List;

/**
 * 省市区数据（getAreaList）
 */
public class ResultInfo {
    private List<Province> data;

    public List<Province> getData() {
        return data;
    }
}
