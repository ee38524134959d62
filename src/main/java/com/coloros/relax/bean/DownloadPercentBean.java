/*
 * Mutable holder that ties a resource id to a download percentage and a status code.
 */
package com.coloros.relax.bean;

public class DownloadPercentBean {

    private int mResourceId;
    private int mPercent;
    private int mStatus;

    /**
     * This two-argument form leaves mStatus at the int default 0. The three-argument form below
     * sets it explicitly.
     */
    public DownloadPercentBean(int resourceId, int precent) {
        this.mResourceId = resourceId;
        this.mPercent = precent;
    }

    public DownloadPercentBean(int resourceId, int precent, int status) {
        this.mResourceId = resourceId;
        this.mPercent = precent;
        this.mStatus = status;
    }

    public int getPercent() {
        return mPercent;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setPercent(int percent) {
        this.mPercent = percent;
    }

    public void setResourceId(int resourceId) {
        this.mResourceId = resourceId;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }
}
