/*
 * Leaf of the region tree holding only a code and a name; toString returns the name for display.
 */
package cn.com.dranomex.nationalreading.questions.model.ssq;

/**
 * 区县
 */
public class County {
    private String code;
    private String name;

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
}
