/*
 * Top of the region tree: a province code and name that own a city list. toString returns just the
 * name for display.
 */
package cn.com.dranomex.nationalreading.questions.model.ssq;

import java.util.List;

/**
 * 省
 */
public class Province {
    private String code;
    private String name;
    private List<City> sub;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public List<City> getSub() {
        return sub;
    }
}
