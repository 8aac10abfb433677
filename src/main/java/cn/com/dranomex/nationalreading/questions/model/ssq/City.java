/*
 * City node with a code, a name and its county list. toString yields only the name, so lists and
 * adapters show the bare name.
 */
package cn.com.dranomex.nationalreading.questions.model.ssq;

import java.util.List;

/**
 * 市
 */
public class City {
    private String code;
    private String name;
    private List<County> sub;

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

    public List<County> getSub() {
        return sub;
    }
}
