/*
 * Gson wrapper whose ls array is parsed into TaskListEntity site tasks.
 */
package cn.com.dranomex.nationalreading.entity.bean;

import java.util.List;

public class TListOutEntity {
    private List<TaskListEntity> ls;

    public List<TaskListEntity> getLs() {
        return ls;
    }
}
