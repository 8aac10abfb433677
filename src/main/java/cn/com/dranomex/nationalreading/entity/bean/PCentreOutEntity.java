/*
 * Gson wrapper whose ls array is parsed into ProjectCentreEntity task items; ls is null when
 * absent.
 */
package cn.com.dranomex.nationalreading.entity.bean;

import java.util.List;

public class PCentreOutEntity {
    private List<ProjectCentreEntity> ls;

    public List<ProjectCentreEntity> getLs() {
        return ls;
    }
}
