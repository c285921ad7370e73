package com.sina.vr.sinavr.bean;

import com.sina.vr.sinavr.utils.CommonUrl;

/**
 * Only the stored file name is kept; the full URL is built on the image host when asked.
 */
public class ThumbnailBean {
    private String fileOssName;

    public String getFileOssName() {
        return fileOssName;
    }

    public void setFileOssName(String fileOssName) {
        this.fileOssName = fileOssName;
    }

    public String getHostThumbnail() {
        return CommonUrl.DEFAULT_IMG_HOST + fileOssName;
    }
}
