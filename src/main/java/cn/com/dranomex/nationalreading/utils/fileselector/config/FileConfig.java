/*
 * Serializable file-selector settings: filter mode, start directory and the root above which
 * browsing stops.
 */
package cn.com.dranomex.nationalreading.utils.fileselector.config;

import java.io.Serializable;

/**
 * 文件选择的配置
 */
public class FileConfig implements Serializable {
    public int filterModel;     //10: 按FileFilter.CUSTOM_FILTER过滤，其他: 全部文件
    public String startPath;    //起始目录
    public String rootPath;     //不可再向上的目录
}
