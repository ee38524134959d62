/*
 * Mutable model for one list item: a code, a thumbnail given as resource id, path or drawable,
 * names, a type, download and dolby flags, a percentage, an id, and belong and is-get values.
 * There is no constructor, so any field that is not set keeps the Java default of 0 or null. Every
 * setter returns this, so a bean can be built in one chained expression such as new
 * RelaxDataBean().setId(3).setMusicName(name).
 */
package com.coloros.relax.bean;

import android.graphics.drawable.BitmapDrawable;

public class RelaxDataBean {
    private int mCode;

    /**
     * The three thumbnail sources are held side by side and nothing here picks between them, so
     * callers decide which one to set and which to read.
     */
    private int mThumbResId;

    private String mThumbPath;
    private BitmapDrawable mThumbDrawable;

    private String differentMusic;
    private String musicName;

    private String typeOf;

    /**
     * The explicit 0 equals the default an unset int field would get.
     */
    private int mIsDownload = 0;

    private int mIsDolby;

    /**
     * An int percentage, read and written through getmPrecent and setmPrecent.
     */
    private int mPrecent;

    private String mMainPicPath;

    private String mMp4Path;

    private String mMp3Path;

    private int mId;

    private int mBelong;

    private int mIsGet;

    public int getBelong() {
        return mBelong;
    }

    public int getCode() {
        return mCode;
    }

    public String getDifferentMusic() {
        return differentMusic;
    }

    public int getId() {
        return mId;
    }

    public int getIsDolby() {
        return mIsDolby;
    }

    public int getIsGet() {
        return mIsGet;
    }

    public String getMusicName() {
        return musicName;
    }

    public BitmapDrawable getThumbDrawable() {
        return mThumbDrawable;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public int getThumbResId() {
        return mThumbResId;
    }

    public String getTypeOf() {
        return typeOf;
    }

    /**
     * The getters and setters for the download flag and the percentage keep the m prefix, unlike
     * the other accessors.
     */
    public int getmIsDownload() {
        return mIsDownload;
    }

    public int getmPrecent() {
        return mPrecent;
    }

    public RelaxDataBean setBelong(int belong) {
        this.mBelong = belong;
        return this;
    }

    public RelaxDataBean setCode(int code) {
        mCode = code;
        return this;
    }

    public RelaxDataBean setDifferentMusic(String differentMusic) {
        this.differentMusic = differentMusic;
        return this;
    }

    public RelaxDataBean setId(int id) {
        this.mId = id;
        return this;
    }

    public RelaxDataBean setIsDolby(int isDolby) {
        this.mIsDolby = isDolby;
        return this;
    }

    public RelaxDataBean setIsGet(int isGet) {
        this.mIsGet = isGet;
        return this;
    }

    public RelaxDataBean setMusicName(String musicName) {
        this.musicName = musicName;
        return this;
    }

    public RelaxDataBean setThumbDrawable(BitmapDrawable thumbDrawable) {
        this.mThumbDrawable = thumbDrawable;
        return this;
    }

    public RelaxDataBean setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
        return this;
    }

    public RelaxDataBean setThumbResId(int thumbPict) {
        this.mThumbResId = thumbPict;
        return this;
    }

    public RelaxDataBean setTypeOf(String typeOf) {
        this.typeOf = typeOf;
        return this;
    }

    public RelaxDataBean setmIsDownload(int isDownload) {
        this.mIsDownload = isDownload;
        return this;
    }

    public RelaxDataBean setmPrecent(int precent) {
        this.mPrecent = precent;
        return this;
    }

    /**
     * Prints the drawable under the label mThumbUrl through its default Object string, and leaves
     * out mThumbResId, mThumbPath and mIsGet, so those values never appear in this output.
     */
    @Override
    public String toString() {
        return "RelaxDataBean{" +
                "mCode=" + mCode +
                ", mThumbUrl=" + mThumbDrawable +
                ", differentMusic='" + differentMusic + '\'' +
                ", musicName='" + musicName + '\'' +
                ", typeOf='" + typeOf + '\'' +
                ", mIsDolby=" + mIsDolby +
                ", mIsDownload=" + mIsDownload +
                ", mPrecent=" + mPrecent +
                ", mMainPicPath='" + mMainPicPath + '\'' +
                ", mMp4Path='" + mMp4Path + '\'' +
                ", mMp3Path='" + mMp3Path + '\'' +
                ", id=" + mId +
                ", mBelong=" + mBelong +
                '}';
    }
}
