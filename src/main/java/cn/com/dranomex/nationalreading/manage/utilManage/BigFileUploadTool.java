/*
 * Uploads a file to the upload server over a raw TCP socket on a background thread, resuming from
 * an offset the server supplies, and reports progress to a callback. uploadFile starts a
 * SendFileHandler thread. That thread sends a RequestHeader line, parses the one-line
 * ResponseHeader reply, seeks the local file to the returned position and streams the rest. Each
 * stage posts a message to UiHandler, which is bound to the main Looper and turns the message into
 * a SendFileCallBack call. cancel, called from another thread, closes the shared streams to break
 * the blocking transfer and then posts CANCEL.
 */
package cn.com.dranomex.nationalreading.manage.utilManage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.manage.dao.UploadLogService;
import cn.com.dranomex.nationalreading.utils.SendHandler;
import cn.com.dranomex.nationalreading.utils.StreamTool;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

/**
 * 上传工具类
 */
public class BigFileUploadTool {
    private Context context;

    //服务器ip
    private static final String serverIp = ApiAddress.serverHost.split(":")[0];
    //服务器端口
    public static final int serverPort = ApiAddress.uploadPort;

    public BigFileUploadTool(Context context) {
        this.context = context;
    }

    /**
     * 上传文件
     *
     * @param uploadFile  要上传的文件
     * @param callBack    回调函数
     * @return 本次发送请求的对象，您可以通过该对象中断上传。
     */
    public SendFileHandler uploadFile(File uploadFile, String uid, String ticket, SendFileCallBack callBack) {
        // Builds and starts the upload thread at once and returns without waiting; the returned
        // handler is what a caller keeps to cancel the transfer.
        SendFileHandler sendHandler = new SendFileHandler(uploadFile, uid, ticket, callBack);
        sendHandler.start();
        return sendHandler;
    }

    /**
     * 请求服务端之前发送的命令及参数
     * Content-Length=...;filename=...;sourceid=...;uid=...;ticket=...
     */
    public static class RequestHeader {
        // 上传文件的长度
        private long contentLength;
        // 文件名称
        private String fileName;
        // 资源ID
        private String sourceid;

        private String uid;
        private String ticket;

        public RequestHeader(long contentLength, String fileName, String sourceid) {
            this.contentLength = contentLength;
            this.fileName = fileName;
            this.sourceid = sourceid;
        }

        public RequestHeader(long contentLength, String fileName, String sourceid,String uid,String ticket) {
            this.contentLength = contentLength;
            this.fileName = fileName;
            this.sourceid = sourceid;
            this.ticket=ticket;
            this.uid=uid;
        }

        public long getContentLength() {
            return contentLength;
        }

        public String getFileName() {
            return fileName;
        }

        public String getSourceid() {
            return sourceid;
        }

        /**
         * Produces the single CRLF-terminated line the server reads before any file bytes. A null
         * sourceid, uid or ticket becomes an empty value, so every key is always present, e.g.
         * "Content-Length=5000;filename=a.mp4;sourceid=;uid=12;ticket=t\r\n" for a first upload.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("Content-Length=").append(contentLength);
            sb.append(";filename=").append(fileName);
            sb.append(";sourceid=").append(sourceid == null ? "" : sourceid);
            sb.append(";uid=").append(uid == null ? "" : uid);
            sb.append(";ticket=").append(ticket == null ? "" : ticket);
            sb.append("\r\n");
            return sb.toString();
        }
    }

    /**
     * 响应结果
     * sourceid=...;position=...;path=...
     */
    public static class ResponseHeader {
        //  服务端响应的唯一标识
        private String sourceid;
        //  断点续传偏移量
        private long position;
        //  路径
        private String path;


        /**
         * Splits the reply on ';' and takes the text after the first '=' of the first three parts
         * in fixed order, so the reply must carry sourceid, position and path in that order; e.g.
         * "sourceid=7;position=2048;path=/up/a.mp4" gives "7", 2048 and "/up/a.mp4". Fewer than
         * three parts or a non-numeric position throws, and run reports that as an error.
         */
        public ResponseHeader(String response) {
            String[] strs = response.split(";");
            this.sourceid = strs[0].substring(strs[0].indexOf("=") + 1);
            this.position = Long.parseLong(strs[1].substring(strs[1].indexOf("=") + 1));
            this.path = strs[2].substring(strs[2].indexOf("=") + 1);
        }


        public String getSourceid() {
            return sourceid;
        }

        public String getPath() {
            return path;
        }

        public long getPosition() {
            return position;
        }

    }

    public interface SendFileCallBack {
        /**
         * 准备开始传输，当建立了连接后，将开始传输
         */
        public void onStart();

        /**
         * 当开始传输后，将有本回调函数通知进度
         *
         * @param totleLength
         * @param currentLength
         */
        public void onSending(long totleLength, long currentLength);

        /**
         * 传输成功后，将回调该函数
         *
         * @param filePath
         */
        public void onSuccess(String filePath);

        /**
         * 取消发送后
         */
        public void onCancel();

        /**
         * 传输错误
         *
         * @param e
         */
        public void onError(Exception e, String msg);

    }

    /**
     * 发送文件处理，请求到响应的整个处理过程
     *
     */
    public class SendFileHandler extends Thread implements SendHandler {

        private static final String TAG = "SendFile";

        private File uploadFile;
        private final UploadLogService logService;

        private final Context context;

        private final UiHandler uiHandler;
        private String ticket;
        private String uid;

        /**
         * Set by cancel before it closes the streams, so the exception those closures cause inside
         * run is not reported as an error.
         */
        private boolean close = false;

        public SendFileHandler(File uploadFile, String uid, String ticket, SendFileCallBack callBack) {
            this.uploadFile = uploadFile;
            this.logService = new UploadLogService(SvaApplication.getInstance().getBaseContext());
            this.context = SvaApplication.getInstance().getBaseContext();

            // Binding to the main Looper makes every callback run on the UI thread, while run
            // executes on this worker thread.
            Looper mainLooper = Looper.getMainLooper();
            this.uiHandler = new UiHandler(mainLooper, callBack);

            this.ticket = ticket;
            this.uid = uid;

        }

        @Override
        public void run() {
            try {

                // Id stored for this file by an earlier attempt, or null for a first upload; it is
                // sent as sourceid, and the server's reply carries the offset to resume from.
                String souceid = logService.getBindId(uploadFile);
                RequestHeader requestHeader = new RequestHeader(uploadFile.length(), uploadFile.getName(), souceid,this.uid,this.ticket);
                String head = requestHeader.toString();
                socket = new Socket(serverIp, serverPort);
                socket.setKeepAlive(true);
                // 读取超时为3小时
                socket.setSoTimeout(3 * 60 * 60 * 1000);
                // START is posted as soon as the connection is open, before the header is written.
                uiHandler.sendEmptyMessage(UiHandler.START);

                outStream = socket.getOutputStream();
                outStream.write(head.getBytes());

                inStream = new PushbackInputStream(socket.getInputStream());

                // Blocks until the server's one-line reply arrives; no file bytes are sent before
                // it.
                String response = StreamTool.readLine(inStream);

                Log.d(TAG, "连接成功:" + uploadFile.getAbsolutePath());
                ResponseHeader responseHeader = new ResponseHeader(response);
                // A path of "false" means the server refused the request; any other value accepts
                // the upload and is later passed to onSuccess.
                if (!responseHeader.getPath().equals("false")) {
                    // On a first upload, the server's sourceid is stored against the file through
                    // logService, and that entry is deleted after a complete send.
                    if (souceid == null)
                        logService.save(responseHeader.getSourceid(), uploadFile);
                    fileOutStream = new RandomAccessFile(uploadFile, "r");
                    // 断点续传
                    fileOutStream.seek(responseHeader.getPosition());
                    byte[] buffer = new byte[1024];

                    // 当前传输位置，从断点开始
                    long position = responseHeader.getPosition();
                    // 本次读取的字节数
                    int available = 0;
                    while ((available = fileOutStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, available);
                        position += available;

                        // One SENDING message per chunk read, each carrying the total length and
                        // the current offset.
                        Message message = new Message();
                        Bundle b = new Bundle();
                        b.putLong("length", requestHeader.contentLength);
                        b.putLong("position", position);
                        message.setData(b);
                        message.what = UiHandler.SENDING;
                        uiHandler.sendMessage(message);

                    }

                    fileOutStream.close();
                    outStream.close();
                    inStream.close();
                    socket.close();
                    // Success is posted only when the offset reaches the file's current length;
                    // otherwise nothing is posted here and the log entry stays.
                    if (position == uploadFile.length()) {
                        logService.delete(uploadFile);
                        Message message = new Message();
                        Bundle b = new Bundle();
                        b.putString("path", responseHeader.getPath());
                        message.setData(b);
                        message.what = UiHandler.SUCCESS;
                        uiHandler.sendMessage(message);
                    }

                } else {

                    // This error carries no exception, so onError receives null for it.
                    Message message = new Message();
                    Bundle b = new Bundle();
                    b.putString("msg", "上传失败：校验失败");
                    message.setData(b);
                    message.what = UiHandler.ERROR;
                    uiHandler.sendMessage(message);
                }

            } catch (Exception e) {
                // After cancel, the closed streams make run throw here; the close flag suppresses
                // that error because cancel posts CANCEL itself.
                if (!close) {
                    Message message = new Message();
                    Bundle b = new Bundle();
                    b.putSerializable("exception", e);
                    b.putString("msg", e.getMessage());
                    message.setData(b);
                    message.what = UiHandler.ERROR;
                    uiHandler.sendMessage(message);
                    e.printStackTrace();
                }

            } finally {
                // Closes the file and socket again on every exit path, including failures before
                // the transfer loop; closing an already closed RandomAccessFile or Socket has no
                // effect.
                try {
                    if (fileOutStream != null)
                        fileOutStream.close();
                    if (socket != null)
                        socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //上传文件的读取流
        private RandomAccessFile fileOutStream;
        private OutputStream outStream;
        private PushbackInputStream inStream;
        private Socket socket;

        @Override
        public void cancel() {
            // May be called from any thread while run is blocked in a read or write; closing the
            // streams and socket makes that call throw so the thread ends.
            close = true;
            try {
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
                if (socket != null) {

                    socket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            uiHandler.sendEmptyMessage(UiHandler.CANCEL);
        }
    }


    /**
     * Runs on the Looper it is given, which SendFileHandler sets to the main one, and maps each
     * message code to one callback method, reading the values from the Bundle keys that run
     * writes.
     */
    private class UiHandler extends Handler {
        public static final int START = 1;
        public static final int SENDING = 2;
        public static final int SUCCESS = 3;
        public static final int ERROR = 4;
        public static final int CANCEL = 5;
        private SendFileCallBack callBack;

        public UiHandler(Looper looper, SendFileCallBack _callBack) {
            super(looper);
            this.callBack = _callBack;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case START:
                    callBack.onStart();
                    break;
                case SENDING:
                    long length = b.getLong("length");
                    long position = b.getLong("position");
                    callBack.onSending(length, position);
                    break;

                case SUCCESS:
                    String s = b.getString("path");
                    callBack.onSuccess(s);
                    break;

                case ERROR:
                    // Null when the message came from the server-refusal branch, which sets only
                    // msg.
                    Exception e = (Exception) b.getSerializable("exception");
                    String msgString = b.getString("msg");
                    callBack.onError(e, msgString);
                    break;

                case CANCEL:
                    callBack.onCancel();
                    break;

            }

            super.handleMessage(msg);
        }

    }

}
