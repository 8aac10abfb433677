/*
 * Holds one answer attachment: an identifier, a file path and an integer type code. Only the path
 * can be replaced after construction, through setFilePath; the identifier and type stay fixed once
 * built.
 */
package cn.com.dranomex.nationalreading.questions.model;

/**
 * 答卷附件：type 1 图片/文件，3 音视频，4 不上传
 */
public class FileBean {
    private String no;
    private String filePath;
    private int type;

    public FileBean(String no, String filePath, int type) {
        this.no = no;
        this.filePath = filePath;
        this.type = type;
    }

    public String getNo() {
        return no;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }
}
