/*
 * Uploads one stored answer record to the server as a chain of asynchronous steps. zipImg
 * re-encodes image attachments on a worker thread, then sendNext posts the answer text to get a
 * server answer id. sendNext then runs again once per attachment: it fetches a ticket, uploads the
 * file through the big-file tool and saves the returned data against the answer. The attachment
 * list parsed in the constructor is shared state, consumed from the front, and once it is empty a
 * final status call ends the send. Any failing step reports the record as errored to the upload
 * manager and the optional listener.
 */
package cn.com.dranomex.nationalreading.manage.utilManage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.constant.AnswerStatic;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.webclass.LsObject;
import cn.com.dranomex.nationalreading.entity.webclass.UserBean;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.questions.model.FileBean;
import cn.com.dranomex.nationalreading.utils.FileLog;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.ImageUtil;
import cn.com.dranomex.nationalreading.utils.LogUtil;
import cn.com.dranomex.nationalreading.utils.NewToast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SendAnswer {
    public static final String TAG = "SendAnswer";
    /**
     * Receives error and finish reports and is null-checked before each call; the first
     * constructor builds its own instance, the second takes the caller's.
     */
    private UploadManager uploadManager;
    private BigFileUploadTool uploadTool;
    private Gson gson;
    /**
     * Attachments decoded from the bean's file-path JSON. zipImg rewrites image paths in place and
     * sendNext removes entries from the front, so its size is the number of files still to send.
     */
    private final List<FileBean> fileBeans;
    protected Context context;

    /**
     * The record being sent; its state, progress, answer id and question info change as the steps
     * run, and this same object is handed to the manager.
     */
    protected AnswerBean sendBean;
    /**
     * Optional; when null, failures and success are reported only to the manager.
     */
    private OnSendAtOnceListener onSendAtOnceListener;

    public SendAnswer(BigFileUploadTool uploadTool, AnswerBean sendBean, Context context) {
        uploadManager = new UploadManager(context);
        this.uploadTool = uploadTool;
        this.sendBean = sendBean;
        this.context = context;
        gson = new Gson();

        HLog.e("zipImg", "zipImg=" + sendBean.getFilePath());
        // Gson returns null for a null or empty JSON string, and zipImg and sendNext treat a null
        // list as having no attachments.
        fileBeans = gson.fromJson(sendBean.getFilePath(), new TypeToken<List<FileBean>>() {
        }.getType());
    }

    /**
     * Used by UploadManager so results go back to the manager that queued this answer.
     */
    public SendAnswer(UploadManager uploadManager, BigFileUploadTool uploadTool, AnswerBean sendBean, Context context) {
        this.uploadManager = uploadManager;
        this.uploadTool = uploadTool;
        this.sendBean = sendBean;
        this.context = context;
        gson = new Gson();
        HLog.e("zipImg", "zipImg=" + sendBean.getFilePath());
        fileBeans = gson.fromJson(sendBean.getFilePath(), new TypeToken<List<FileBean>>() {
        }.getType());
    }

    /**
     * Starts an upload. With no attachments it goes straight to sendNext; otherwise images are
     * processed off the calling thread first.
     */
    public void zipImg() {
        if (fileBeans == null || fileBeans.size() <= 0) {
            sendNext();
            return;
        }

        HLog.e("zipImg", "zipImg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (FileBean fileBean : fileBeans) {
                    String url = fileBean.getFilePath();
                    // Only paths ending in these four extensions are re-encoded through ImageUtil;
                    // other attachments, such as .amr recordings, keep their path. If loading
                    // fails, a toast is shown, the original path is kept and the loop goes on to
                    // the next file.
                    if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".png")) {
                        try {
                            ImageUtil imageUtil = new ImageUtil();
                            Bitmap bitmap = imageUtil.GetBitmap(url);
                            File file = imageUtil.GetFile(bitmap);
                            fileBean.setFilePath(file.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            NewToast.makeText(SvaApplication.getContext(), "图片被删除了！！！");
                        }
                    }
                }
                // Control goes back through the handler so that sendNext and its network calls
                // start on the handler's thread, not on this worker.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that built this object; only
     * message 1 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                sendNext();
                HLog.e("zipImg", "zipImg2");
            }
        }
    };


    /**
     * It first runs with no answer id and posts the answer text; the success callback stores the
     * returned id and calls sendNext again, which then takes the else branch once per attachment.
     * Each attachment round ends in setUploadFinish, which calls sendNext for the next file or,
     * when none remain, reports the final status.
     */
    public void sendNext() {
        // Marked as uploading before any request, so list screens show it in progress even while
        // the text request is pending.
        sendBean.setState(AnswerStatic.STATE_UPLOADING);
        sendBean.setUpload(true);
        HLog.e(TAG, "ukey=" + sendBean.getUkey());
        String dataJson = sendBean.getAnswerData();
        LogUtil.LogShitou(TAG, dataJson);
        // An id of null, empty or "0" means the server has not yet accepted the answer text.
        if (sendBean.getAnswerId() == null || "".equals(sendBean.getAnswerId()) || "0".equals(sendBean.getAnswerId())) {
            // Counts .amr recordings among the attachments. For example, files a.jpg, b.amr and
            // c.amr give num 2, and the isAmr parameter then gets the with-recording marker.
            int num = 0;
            if (fileBeans != null) {
                for (FileBean fileBean : fileBeans) {
                    String filePath = fileBean.getFilePath();
                    if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".gif") || filePath.endsWith(".png")) {

                    } else if (filePath.endsWith(".amr")) {
                        FileLog.fw("sendRecAudioFile", "time=" + sendBean.getTime());
                        num++;
                    }

                }
            }
            if (num == 0) {
                FileLog.fw("sendRecAudioFile", "time=" + sendBean.getTime() + "没有录音文件");
            }
            // Null text fields are sent as empty strings; attachments are not part of this request
            // and go up later, one at a time.
            Map<String, String> params = new HashMap<>();

            params.put("task_id", sendBean.getTaskId() == null ? "" : sendBean.getTaskId());
            params.put("answer_data", sendBean.getAnswerData() == null ? "" : sendBean.getAnswerData());
            params.put("lat", String.valueOf(sendBean.getLatitude()) == null ? "" : String.valueOf(sendBean.getLatitude()));
            params.put("lng", String.valueOf(sendBean.getLongitude()) == null ? "" : String.valueOf(sendBean.getLongitude()));
            params.put("kish_info", sendBean.getInfoJson() == null ? "" : sendBean.getInfoJson());

            params.put("kish_age", sendBean.getKishAge() == null ? "" : sendBean.getKishAge());
            params.put("kish_code", sendBean.getKishCode() == null ? "" : sendBean.getKishCode());
            params.put("kish_no", sendBean.getKishno() == null ? "" : sendBean.getKishno());
            params.put("kish_name", sendBean.getKishname() == null ? "" : sendBean.getKishname());
            params.put("area_code", sendBean.getSsqCode() == null ? "" : sendBean.getSsqCode());
            params.put("change_reason", sendBean.getChangereason() == null ? "" : sendBean.getChangereason());
            params.put("qid", sendBean.getQuestionId() == null ? "" : sendBean.getQuestionId());
            params.put("ukey", sendBean.getUkey() == null ? "" : sendBean.getUkey());

            params.put("version", "" + sendBean.getVersion());
            if (num > 0) {
                params.put("isAmr", "有amr文件");
            } else if (num == 0) {
                params.put("isAmr", "没有amr文件");
            }
            HLog.e(TAG, "params: task_id=" + sendBean.getTaskId()
                    + ",file=" + new Gson().toJson(fileBeans)
                    + ",kish_info=" + sendBean.getInfoJson()
                    + ",lat=" + sendBean.getLatitude()
                    + ",lng=" + sendBean.getLongitude()
                    + ",kish_age=" + sendBean.getKishAge()
                    + ",kish_code=" + sendBean.getKishCode()
                    + ",kish_no=" + sendBean.getKishno()
                    + ",kish_name=" + sendBean.getKishname()
                    + ",area_code=" + sendBean.getSsqCode()
                    + ",change_reason=" + sendBean.getChangereason()
                    + ",qid=" + sendBean.getQuestionId()
                    + ",ukey=" + sendBean.getUkey()
                    + ",version=" + sendBean.getVersion());
            FileLog.fw("params", "params: task_id=" + sendBean.getTaskId()
                    + ",file=" + new Gson().toJson(fileBeans)
                    + ",kish_info=" + sendBean.getInfoJson()
                    + ",lat=" + sendBean.getLatitude()
                    + ",lng=" + sendBean.getLongitude()
                    + ",kish_age=" + sendBean.getKishAge()
                    + ",kish_code=" + sendBean.getKishCode()
                    + ",kish_no=" + sendBean.getKishno()
                    + ",kish_name=" + sendBean.getKishname()
                    + ",area_code=" + sendBean.getSsqCode()
                    + ",change_reason=" + sendBean.getChangereason()
                    + ",qid=" + sendBean.getQuestionId()
                    + ",ukey=" + sendBean.getUkey()
                    + ",version=" + sendBean.getVersion());
            // On failure the record is marked errored with the error text in questionInfo, and the
            // manager then moves on to the next queued answer.
            NetManager.sendPost(ApiAddress.saveAnswerOffline, params, new NetCallBack() {
                @Override
                public void onError(String e, Call call) {
                    NewToast.makeText(context, "提交String答案失败" + e);
                    sendBean.setState(AnswerStatic.STATE_ERROR);
                    sendBean.setQuestionInfo(e);
                    if (uploadManager != null)
                        uploadManager.setUploadError(sendBean);
                    if (onSendAtOnceListener != null)
                        onSendAtOnceListener.onError("上传string数据出错" + e);
                }

                @Override
                public void onSuccess(String s) {
                    Gson gson = new Gson();
                    LsObject lsObject = gson.fromJson(s, LsObject.class);
                    Integer aid = lsObject.getAid();
                    // For example, a response with aid 512 stores "512", so the next sendNext call
                    // skips the text request and goes to the attachment branch.
                    sendBean.setAnswerId(String.valueOf(aid));
                    sendNext();
                }
            });

        } else {
            // Each pass of this branch handles exactly one attachment; an empty or null list goes
            // straight to setUploadFinish.
            if (fileBeans != null && fileBeans.size() > 0) {
                FileBean fileBean = fileBeans.get(0);
                // The head entry is taken off before its upload starts, so every round reads index
                // 0 and the list size counts the files still waiting after this one.
                fileBeans.remove(0);
                String fileNo = fileBean.getNo();
                // The file's number is kept in questionInfo so that updateAnswer can send it as
                // question_no once the upload finishes.
                sendBean.setQuestionInfo(fileNo);
                // Entries of type 4 are not uploaded; setUploadFinish moves on to the next entry
                // or, if none remain, reports the final status.
                if (fileBean.getType() == 4) {
                    setUploadFinish();
                    return;
                }

                String filePath = fileBean.getFilePath();

                File file = null;
                try {
                    file = new File(filePath);
                    HLog.e(TAG, "file=" + file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    NewToast.makeText(SvaApplication.getContext(), "图片被删除了！" + e.getMessage());
                }
                // A file that is not on disk is skipped in the same way as type 4.
                if (file != null && file.exists()) {
                    File finalFile = file;
                    HLog.e(TAG, "getAnswerId" + sendBean.getAnswerId());
                    Map<String, String> params = new HashMap<>();
                    params.put("stype", String.valueOf(2));
                    params.put("sid", sendBean.getAnswerId());
                    // Requests an upload ticket with stype 2 and the answer id as sid. On success,
                    // the ticket and the logged-in user's uid go to uploadTool, whose progress and
                    // result arrive through sendFileCallBack.
                    NetManager.sendPost(ApiAddress.getticket, params, new NetCallBack() {
                        @Override
                        public void onError(String e, Call call) {
                            NewToast.makeText("getTicket失败" + e);
                            sendBean.setQuestionInfo(e);
                            if (uploadManager != null)
                                uploadManager.setUploadError(sendBean);
                            HLog.e(TAG, "getTicket  onError" + e);
                            if (onSendAtOnceListener != null)
                                onSendAtOnceListener.onError("getticket出错" + e);
                        }

                        @Override
                        public void onSuccess(String s) {
                            Gson gson = new Gson();
                            LsObject lsObject = gson.fromJson(s, LsObject.class);
                            String ticket = lsObject.getTicket();
                            UserBean loginUser = SvaApplication.getInstance().getLoginUser();
                            uploadTool.uploadFile(finalFile, String.valueOf(loginUser.getUid()), ticket, sendFileCallBack);
                            HLog.e(TAG, "getTicket");
                        }
                    });
                } else {
                    setUploadFinish();
                }
            } else {
                setUploadFinish();
            }
        }
    }

    /**
     * Runs at the end of each attachment round. If entries are still waiting, it loops back into
     * sendNext. If none are left, it posts status 2 for the task and answer, and on success the
     * manager's setFinish marks the record done and starts the next queued answer.
     */
    private void setUploadFinish() {
        if (fileBeans == null || fileBeans.size() == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("task_id", sendBean.getTaskId());
            params.put("answer_id", sendBean.getAnswerId());
            params.put("status", String.valueOf(2));
            NetManager.sendPost(ApiAddress.answerstatus, params, new NetCallBack() {
                @Override
                public void onError(String e, Call call) {
                    sendBean.setQuestionInfo(e);
                    if (uploadManager != null)
                        uploadManager.setUploadError(sendBean);
                    NewToast.makeText("answerstatus最后完成失败" + e);
                    if (onSendAtOnceListener != null)
                        onSendAtOnceListener.onError("更新整条数据status出错" + e);
                }

                @Override
                public void onSuccess(String s) {
                    if (uploadManager != null) {
                        uploadManager.setFinish(sendBean);
                        HLog.e(TAG, "setFinish");
                    }
                    if (onSendAtOnceListener != null) {
                        onSendAtOnceListener.onSuccess("上传成功");
                        HLog.e(TAG, "上传成功");
                    }
                }
            });

        } else {
            sendNext();
        }
    }

    /**
     * Records an uploaded file against the answer: question_no is the file number set in sendNext,
     * and answer_data is the JSON the upload tool returned. On success the chain continues with
     * setUploadFinish.
     */
    private void updateAnswer(String filePath) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", sendBean.getTaskId());
        params.put("answer_id", sendBean.getAnswerId());
        params.put("question_no", sendBean.getQuestionInfo());
        params.put("answer_data", filePath);

        NetManager.sendPost(ApiAddress.saveAnswerData, params, new NetCallBack() {
            @Override
            public void onError(String e, Call call) {
                sendBean.setQuestionInfo(e);
                if (uploadManager != null)
                    uploadManager.setUploadError(sendBean);
                NewToast.makeText("saveAnswerData失败" + e);
                if (onSendAtOnceListener != null)
                    onSendAtOnceListener.onError("更新文件地址出错" + e);
            }

            @Override
            public void onSuccess(String s) {
                setUploadFinish();
                HLog.e(TAG, "saveAnswerData  onNext");
            }
        });

    }

    /**
     * Receives events from uploadTool for the file being sent. Start and progress events update
     * the bean and ask the manager to post a list refresh event.
     */
    private BigFileUploadTool.SendFileCallBack sendFileCallBack = new BigFileUploadTool.SendFileCallBack() {
        @Override
        public void onStart() {
            sendBean.setState(AnswerStatic.STATE_UPLOADING);
            sendBean.setProgress(0);
            if (uploadManager != null)
                uploadManager.sendUnUploadEvent();
            HLog.e(TAG, "BigFile  onStart");
        }

        @Override
        public void onSending(long total, long completed) {
            // Multiplying before dividing keeps integer precision: 750 of 3000 bytes gives 75000 /
            // 3000 = 25, while dividing first would give 0.
            long uploadProgress = completed * 100 / total;
            sendBean.setProgress((int) uploadProgress);
            if (uploadManager != null)
                uploadManager.sendUnUploadEvent();
            HLog.e(TAG, "BigFile  onSending");
        }

        @Override
        public void onSuccess(String json) {
            Log.d(TAG, "sendFileSuccess:" + json);
            updateAnswer(json);
            HLog.e(TAG, "BigFile  onSuccess" + json);
        }

        @Override
        public void onError(Exception e, String msg) {
            // A null exception means the tool supplied its own message, which is shown; otherwise
            // a generic connection message is shown. In both cases the message is stored in
            // questionInfo and the record is reported as errored.
            if (e == null) {
                NewToast.makeText(context, msg);
            } else {
                NewToast.makeText(context, "连接异常");
                e.printStackTrace();
            }
            sendBean.setQuestionInfo(msg);
            if (uploadManager != null)
                uploadManager.setUploadError(sendBean);
            HLog.e(TAG, "BigFile  onError" + msg);
            if (onSendAtOnceListener != null)
                onSendAtOnceListener.onError("上传文件出错" + msg);
        }

        @Override
        public void onCancel() {
        }
    };

    public void setOnSendAtOnceListener(OnSendAtOnceListener onSendAtOnceListener) {
        this.onSendAtOnceListener = onSendAtOnceListener;
    }

    /**
     * onSuccess follows the accepted final status call; onError carries a message naming the step
     * that failed.
     */
    public interface OnSendAtOnceListener {
        void onSuccess(String msg);

        void onError(String msg);
    }
}
