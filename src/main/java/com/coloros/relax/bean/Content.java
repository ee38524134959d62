/*
 * Describes one content item. The constructor sets its identity, title, label, dolby flag,
 * position and list of Resource entries. The local thumbnail, picture, music and video paths start
 * as empty strings, so their getters return "" rather than null. The download flag is the only
 * value a setter changes.
 */
package com.coloros.relax.bean;

import java.util.List;

public class Content {

    private long id;
    private String title;
    private String label;
    private int isDolby;
    private int position;
    private List<Resource> resources;

    private String mThumbnailPath = "";
    private String mMainPicPath = "";
    private String mMusicPath = "";
    private String mVedioPath = "";
    private int mIsDownload;

    /**
     * Position comes before isDolby in the parameter list, the reverse of the field order, so
     * swapping the two int arguments still compiles.
     */
    public Content(long id, String title, String label, int position, int isDolby, List<Resource> resources) {
        this.id = id;
        this.title = title;
        this.label = label;
        this.isDolby = isDolby;
        this.resources = resources;
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public int getIsDolby() {
        return isDolby;
    }

    public int getIsDownload() {
        return mIsDownload;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the position passed to the constructor, which toString prints under the key
     * position.
     */
    public int getLocation() {
        return position;
    }

    public String getMainPicPath() {
        return mMainPicPath;
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public String getVedioPath() {
        return mVedioPath;
    }

    /**
     * Returns this so the call can be chained, for example new Content(...).setIsDownload(1).
     */
    public Content setIsDownload(int isDownload) {
        this.mIsDownload = isDownload;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Content{");
        sb.append("id=").append(id);
        sb.append(", title=").append(title);
        sb.append(", label=").append(label);
        sb.append(", isDolby=").append(isDolby);
        sb.append(", position=").append(position);
        sb.append(", resources=").append("[");
        // As in the other list types, only the first resource gets no leading ", ". The resources
        // list must be non-null.
        boolean isFirst = true;
        for (Resource resource : resources) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append(resource.toString());
        }
        sb.append("]}");
        return sb.toString();
    }
}
