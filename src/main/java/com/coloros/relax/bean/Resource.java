/*
 * Describes one downloadable asset by its type, URL and checksum. Gson maps the JSON keys
 * resourceType, url and md5 onto the m-prefixed fields.
 */
package com.coloros.relax.bean;

import com.google.gson.annotations.SerializedName;

public class Resource {

    /**
     * Type values for main image, music and video. The video value is spelled "vedio", so matching
     * should use this constant rather than a typed literal.
     */
    public static final String MAIN_IMAGE = "main_pic";
    public static final String MUSIC = "music";
    public static final String VIDEO = "vedio";

    /**
     * SerializedName makes Gson read and write this field under the key shown, whatever the Java
     * field is called.
     */
    @SerializedName("resourceType")
    private String mResourceType;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("md5")
    private String mMd5;

    public Resource(String resourceType, String url, String md5) {
        this.mResourceType = resourceType;
        this.mUrl = url;
        this.mMd5 = md5;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getResourceType() {
        return mResourceType;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Resource{");
        sb.append("resourceType=").append(mResourceType);
        sb.append(", url=").append(mUrl);
        sb.append(", md5=").append(mMd5);
        sb.append("}");
        return sb.toString();
    }
}
