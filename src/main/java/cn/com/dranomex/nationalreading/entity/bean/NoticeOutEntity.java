/*
 * Gson wrapper whose ls array is parsed into a list of Ls objects; ls is null when absent.
 */
package cn.com.dranomex.nationalreading.entity.bean;

import java.util.List;

public class NoticeOutEntity {
    private List<Ls> ls;

    public List<Ls> getLs() {
        return ls;
    }
}
