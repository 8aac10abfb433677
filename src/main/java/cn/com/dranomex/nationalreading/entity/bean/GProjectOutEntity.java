/*
 * Gson wrapper whose ls array is parsed into GetProjectEntity items; ls is null when the JSON
 * omits it.
 */
package cn.com.dranomex.nationalreading.entity.bean;

import java.util.List;

public class GProjectOutEntity {
    private List<GetProjectEntity> ls;

    public List<GetProjectEntity> getLs() {
        return ls;
    }
}
