package com.coloros.basic.download;

import java.io.File;

/**
 * 下载内容的实体类接口。
 */
public interface DownloadItem<IdType> {

    /**
     * 内容的唯一id，用于区分不同的内容。
     */
    IdType getItemId();

    /**
     * 内容的下载地址，接在文件服务器地址之后。
     */
    String getUrl();

    /**
     * 下载文件的MD5。
     */
    String getMd5();

    /**
     * 本地文件。
     */
    File getLocalFile();

}
