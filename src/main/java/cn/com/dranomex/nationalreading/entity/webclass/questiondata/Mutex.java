/*
 * Groups two lists of MutexInner entries, inner and outer, under the one object that Feature keeps
 * in its mutex field. Both lists start null, and each setter stores the given list by reference.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

import java.util.List;

public class Mutex {
    private List<MutexInner> inner;
    private List<MutexInner> outer;

    public List<MutexInner> getInner() {
        return inner;
    }

    public void setInner(List<MutexInner> inner) {
        this.inner = inner;
    }

    public List<MutexInner> getOuter() {
        return outer;
    }

    public void setOuter(List<MutexInner> outer) {
        this.outer = outer;
    }

}
