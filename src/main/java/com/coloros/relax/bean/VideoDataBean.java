/*
 * Describes something to play: a title, a main picture given either as a resource id or as a file
 * path, MP4 and MP3 URIs built through UriHelper, a music type, a dolby flag and a drawable
 * attached later. The constructor that is called decides whether the sources are resource ids or
 * file paths.
 */
package com.coloros.relax.bean;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.coloros.relax.util.UriHelper;

public class VideoDataBean {

    private String title;
    private Uri localMp4MusicUri;
    private Uri localMp3MusicUri;
    private String mMainPicPath;
    private int mMainPicResId;
    /**
     * Starts at ATMOSPHERE_MUSIC, but both constructors overwrite it with the argument, so passing
     * null leaves it null.
     */
    private MusicType mMusicType = MusicType.ATMOSPHERE_MUSIC;
    private boolean mIsDolby = false;
    private BitmapDrawable mImageBitmapDrawable;

    /**
     * In the resource-id form mMainPicPath stays null, and both audio ids are turned into URIs by
     * UriHelper.fromResId.
     */
    public VideoDataBean(String title, int mainPicResId, int mp4MusicResId, int mp3MusicResId, MusicType type, boolean isDolby) {
        this.title = title;
        this.mMainPicResId = mainPicResId;
        this.localMp4MusicUri = UriHelper.fromResId(mp4MusicResId);
        this.localMp3MusicUri = UriHelper.fromResId(mp3MusicResId);
        this.mMusicType = type;
        this.mIsDolby = isDolby;
    }

    /**
     * In the path form mMainPicResId stays 0, and both paths are turned into URIs by
     * UriHelper.fromPath.
     */
    public VideoDataBean(String title, String mainPicPath, String mp4MusicPath, String mp3MusicPath, MusicType type, boolean isDolby) {
        this.title = title;
        this.mMainPicPath = mainPicPath;
        this.localMp4MusicUri = UriHelper.fromPath(mp4MusicPath);
        this.localMp3MusicUri = UriHelper.fromPath(mp3MusicPath);
        this.mMusicType = type;
        this.mIsDolby = isDolby;
    }

    public BitmapDrawable getImageBitmapDrawable() {
        return mImageBitmapDrawable;
    }

    public Uri getLocalMp3MusicUri() {
        return localMp3MusicUri;
    }

    public Uri getLocalMp4MusicUri() {
        return localMp4MusicUri;
    }

    public String getMainPicPath() {
        return mMainPicPath;
    }

    public int getMainPicResId() {
        return mMainPicResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDolby() {
        return mIsDolby;
    }

    /**
     * The drawable is the only field that can change after construction.
     */
    public void setImageBitmapDrawable(BitmapDrawable bitmapDrawable) {
        this.mImageBitmapDrawable = bitmapDrawable;
    }
}
