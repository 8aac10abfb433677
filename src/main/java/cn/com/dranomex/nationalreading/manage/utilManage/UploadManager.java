/*
 * Queues answer records for upload and sends them one after another. sendList wraps each new
 * record in a SendAnswer and starts the queue only if nothing was already uploading. Each
 * SendAnswer reports back through setFinish or setUploadError; both remove the record from the
 * uploading list and call sendNext, so the next answer starts only after the previous one ends.
 * Changes are announced as EventBus events, and an empty queue posts an all-finished event.
 */
package cn.com.dranomex.nationalreading.manage.utilManage;

import android.content.Context;
import android.util.Log;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.constant.AnswerStatic;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerAllFinishEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUnUploadEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUploadErrorEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUploadFinishEvent;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadManager {
    private final String TAG = "UploadManager";
    private AnswerDao answerDao;
    /**
     * Records shown as not uploaded: the DAO's unuploaded rows plus the ones in flight.
     */
    private List<AnswerBean> unUploadList = new ArrayList<>();
    /**
     * Records queued or being sent; used to skip duplicates and to decide whether a run is active.
     */
    private List<AnswerBean> uploadingList = new ArrayList<>();
    /**
     * SendAnswer objects not yet started, kept in record-id order.
     */
    private List<SendAnswer> rxSendList = new ArrayList<>();
    private BigFileUploadTool uploadTool;
    private Context context;

    public UploadManager(Context context) {
        this.context = context;
        uploadTool = new BigFileUploadTool(SvaApplication.getInstance().getBaseContext());
        answerDao = new AnswerDao(SvaApplication.getInstance().getBaseContext());

        loadUnUpload();

    }

    public boolean deleteAnswer(List<AnswerBean> selectBeanList) {
        return answerDao.deleteTakeid(selectBeanList);
    }

    /**
     * Rebuilds the list from the DAO. Removing and then re-adding the uploading records, matched
     * by AnswerBean equality, keeps each in-flight object once and places it after the stored
     * rows.
     */
    public void loadUnUpload() {
        unUploadList.clear();
        List<AnswerBean> all = answerDao.findAllUnUpload();
        unUploadList.addAll(all);
        unUploadList.removeAll(uploadingList);
        unUploadList.addAll(uploadingList);
    }

    public void sendList(List<AnswerBean> sendList) {
        // Read before any new record is added, so a call made during an active run only enqueues
        // and lets the running chain pick the new records up.
        boolean sending = !uploadingList.isEmpty();
        for (AnswerBean answerBean : sendList) {
            answerBean.setSelected(false);
            // A record already uploading is skipped, so selecting it again does not create a
            // second SendAnswer.
            if (!uploadingList.contains(answerBean)) {
                uploadingList.add(answerBean);
                SendAnswer sendAnswer = new SendAnswer(this, uploadTool, answerBean, context);
                rxSendList.add(sendAnswer);
                if (!unUploadList.contains(answerBean))
                    unUploadList.add(answerBean);
            }
        }
        rxSend(sending);
    }

    private void rxSend(boolean sending) {
        //重新排序
        Collections.sort(rxSendList, (lhs, rhs) -> {
            // Sorts ascending by record id; queued ids 9 and 4 become 4, 9.
            return lhs.sendBean.getId() - rhs.sendBean.getId();
        });
        //上一批还在上传时，新加入的排队，由其完成后接着发送
        if (!sending)
            sendNext();
    }

    public List<AnswerBean> getUnUploadList() {
        return unUploadList;
    }

    /**
     * Takes the head of the queue and starts it with zipImg; when the queue is empty, it posts the
     * all-finished event instead.
     */
    private void sendNext() {
        SendAnswer next = null;
        if (rxSendList.size() > 0) {
            next = rxSendList.get(0);
            rxSendList.remove(0);
        } else {
            setAllFinish();
        }
        if (next != null) {
            next.zipImg();
        }
    }

    private void setAllFinish() {
        EventBus.getDefault().post(new AnswerAllFinishEvent());
    }

    /**
     * Saves the record as finished, drops it from both lists, posts refresh and finish events,
     * then starts the next queued answer.
     */
    public void setFinish(AnswerBean answerBean) {
        answerBean.setState(AnswerStatic.STATE_FINISH);
        answerBean.setUpload(false);
        answerBean.setSelected(false);
        answerBean.setProgress(0);
        answerBean.setState(AnswerStatic.STATE_FINISH);
        answerBean.save();
        uploadingList.remove(answerBean);
        unUploadList.remove(answerBean);
        sendUnUploadEvent();
        sendUploadFinishEvent();
        sendNext();
    }

    public void sendUnUploadEvent() {
        EventBus.getDefault().post(new AnswerUnUploadEvent());
    }

    private void sendUploadFinishEvent() {
        EventBus.getDefault().post(new AnswerUploadFinishEvent());
    }

    private void sendErrorEvent() {
        EventBus.getDefault().post(new AnswerUploadErrorEvent());
    }

    /**
     * Unlike setFinish, this leaves the record in unUploadList with an error state so it can be
     * sent again, but the queue still moves on.
     */
    public void setUploadError(AnswerBean answerBean) {
        Log.d(TAG, "setError:" + answerBean.getProjectName());
        answerBean.setProgress(0);
        answerBean.setState(AnswerStatic.STATE_ERROR);
        answerBean.setUpload(false);
        answerBean.save();
        uploadingList.remove(answerBean);
        sendUnUploadEvent();
        sendErrorEvent();
        sendNext();
    }

}
