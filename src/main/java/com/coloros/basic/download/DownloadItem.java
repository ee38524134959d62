package com.coloros.basic.download;

import java.io.File;

/**
 * 下载内容的实体类接口。
 */
public interface DownloadItem<IdType> {

    /**
     * 内容的唯一id，用于区分不同的内容。
     */
    IdType getId2();

    /**
     * 内容的名字。
     */
    String getName();

    /**
     * 下载文件的名字。
     */
    String getFileName();

    /**
     * 本地文件。
     */
    File getLocalFile();

}
