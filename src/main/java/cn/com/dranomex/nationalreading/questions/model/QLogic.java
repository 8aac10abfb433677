/*
 * Holds the fill logic for one question: its id, the step indices to move to on next and previous,
 * a skip flag, ids of questions to hide or show, option-level OLogic entries and matrix mutex
 * rules. It is a plain mutable holder with no behaviour of its own. Every list starts empty, and
 * each setter stores the caller's list reference without copying it.
 */
package cn.com.dranomex.nationalreading.questions.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个题目的填写逻辑
 */
public class QLogic {
    private String qid; //题目id
    /**
     * Both indices default to 0 until a setter is called, so 0 cannot tell an unset step from step
     * 0.
     */
    private int nextIndex;  //下一跳转步骤
    private int preIndex;   //上一跳转步骤

    /**
     * Defaults to false, so a question counts as not skipped until setSkip(true) is called.
     */
    private boolean isSkip = false; //当前题目是否跳过不填

    private List<String> qidhideList = new ArrayList<>();  //跳转逻辑设置该题目隐藏的题目id组
    private List<String> qidshowList = new ArrayList<>();  //跳转逻辑设置该题目显示的题目id组

    /**
     * May hold several OLogic entries; because OLogic equality uses only the number, list lookups
     * such as contains match by question number.
     */
    private List<OLogic> oLogicList = new ArrayList<>(); //根该题目的答案进行填写有关的逻辑

    /**
     * Starts empty, so a question with no matrix rules needs no setup.
     */
    private List<MatrixMutex> matrixMutexList = new ArrayList<>(); //根据矩阵的某一子项点击后对其他子项的影响


    public List<String> getQidhideList() {
        return qidhideList;
    }

    public void setQidhideList(List<String> qidhideList) {
        this.qidhideList = qidhideList;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public int getPreIndex() {
        return preIndex;
    }

    public void setPreIndex(int preIndex) {
        this.preIndex = preIndex;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public void setSkip(boolean isSkip) {
        this.isSkip = isSkip;
    }

    /**
     * Returns the live list, so adding to it changes this QLogic directly.
     */
    public List<OLogic> getoLogicList() {
        return oLogicList;
    }

    public void setoLogicList(List<OLogic> oLogicList) {
        this.oLogicList = oLogicList;
    }

    public List<MatrixMutex> getMatrixMutexList() {
        return matrixMutexList;
    }

    public void setMatrixMutexList(List<MatrixMutex> matrixMutexList) {
        this.matrixMutexList = matrixMutexList;
    }

    public List<String> getQidshowList() {
        return qidshowList;
    }

    public void setQidshowList(List<String> qidshowList) {
        this.qidshowList = qidshowList;
    }
}
