/*
 * File and Uri helpers for media and downloads, written as static functions whose first parameter
 * plays the receiver. Path helpers build folders under the app's internal files directory; getMD5
 * hashes a file, verifyWithMD5 compares that hash with an expected one, saveToFileAsWebp writes a
 * bitmap, and createParentOrClearExistedFile prepares a target path beforehand. Hashing errors
 * give null and file or security errors while saving are logged, while getFirstFrameAsBitmap lets
 * its exceptions reach the caller.
 */
package com.coloros.basic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import com.oplus.uxsupportlib.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class FileUtilKt {

    /**
     * Lowercase digits indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f'};

    public static final Uri filePathToUri(String $this$filePathToUri) {
        Intrinsics.checkNotNullParameter($this$filePathToUri, "$this$filePathToUri");
        // Uri.parse neither checks nor encodes the text: /data/a.mp4 gives a Uri with no scheme
        // and that path.
        Uri uri = Uri.parse($this$filePathToUri);
        Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(this)");
        return uri;
    }

    /**
     * Uri of a file in local storage, as filePathToUri gives it.
     */
    public static final Uri fileUri(String path) {
        return filePathToUri(path);
    }

    /**
     * Uri of a raw resource of this app, as getResourceUri gives it.
     */
    public static final Uri rawResourceUri(int resId, Context context) {
        return getResourceUri(resId, context);
    }

    public static final Bitmap getFirstFrameAsBitmap(File getFirstFrameAsBitmap, Context context) throws IOException {
        Intrinsics.checkNotNullParameter(getFirstFrameAsBitmap, "$this$getFirstFrameAsBitmap");

        Intrinsics.checkNotNullParameter(context, "context");
        // A plain path parses to a Uri without scheme, which setDataSource(Context, Uri) opens as
        // a local file.
        Uri uri = Uri.parse(getFirstFrameAsBitmap.getPath());

        //创建MediaMetadataRetriever对象
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // getFrameAtTime may return null when no frame is found, so callers must allow a null
        // bitmap; an exception from setDataSource reaches the caller.
        Bitmap bitmap;
        try {
            //设置视频源
            mmr.setDataSource(context, uri);

            //截取10毫秒附近的关键帧作为bitmap
            bitmap = mmr.getFrameAtTime(10000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            // Released also when setDataSource throws.
            mmr.release();
        }

        //返回bitmap
        return bitmap;
    }

    /**
     * 通过资源id 获取Uri
     */
    public static final Uri getResourceUri(int $this$getResourceUri, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        StringBuilder builder = (new StringBuilder()).append("android.resource://");
        String localStringBuilder = builder.append(context.getPackageName()).
                append(File.separator).
                append($this$getResourceUri).
                toString();
        Intrinsics.checkNotNullExpressionValue(localStringBuilder, "StringBuilder().append(R\u2026this)\n        .toString()");
        // Parsed through filePathToUri, so the same unchecked parsing applies.
        return filePathToUri(localStringBuilder);
    }

    /**
     * 获取Media文件在本地的存储目录。
     */
    public static final String getMediaLocalDir(Context context, String mediaId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        // File joins the leading slash onto the parent, giving <filesDir>/listen/media/<mediaId>;
        // nothing is created on disk.
        String path = (new File(getLocalFilesDir(context), "/listen/media/" + mediaId)).getPath();
        Intrinsics.checkNotNullExpressionValue(path, "File(getLocalFilesDir(),…R_MEDIA/${mediaId}\").path");
        return path;
    }

    /**
     * Returns the lowercase hex MD5 of the file's contents, or null when the file is missing or
     * hashing fails; an empty file yields the digest of no bytes.
     */
    public static final String getMD5(File $this$getMD5) {
        String str = null;
        Intrinsics.checkNotNullParameter($this$getMD5, "$this$getMD5");
        StringBuffer md5StrBuff = (StringBuffer) null;

        FileInputStream fileInputStream = (FileInputStream) null;
        FileChannel fileChannel = (FileChannel) null;
        // A missing file skips hashing and yields null.
        if ($this$getMD5.exists()) {

            try {
                fileInputStream = new FileInputStream($this$getMD5);
                fileChannel = fileInputStream.getChannel();
                // Maps the whole file read-only so the digest reads it without copying it into a
                // buffer; a file longer than Integer.MAX_VALUE bytes makes map throw, which ends
                // in null.
                MappedByteBuffer mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L,
                        $this$getMD5.length());

                MessageDigest digest = MessageDigest.getInstance("MD5");

                digest.update(mappedBuffer);
                byte[] byteArray = digest.digest();
                int bsize = byteArray.length;
                // MD5 gives 16 bytes, so the string holds 32 characters.
                md5StrBuff = new StringBuffer(2 * bsize);
                for (int i = 0; i < bsize; ++i) {
                    // Masking before the shift keeps negative bytes in range: 0xA5 gives index 10
                    // then 5, written as a5.
                    char c0 = HEX_DIGITS[(byteArray[i] & 240) >> 4];
                    char c1 = HEX_DIGITS[byteArray[i] & 15];
                    md5StrBuff.append(c0).append(c1);
                }
            } catch (Exception e) {
                // A failure before the digest is formatted leaves the buffer null, so the method
                // returns null.
                RelaxLogger.error(RelaxLogger.instance, "FileUtil",
                        "Fail to get file md5, " + e.getMessage(),
                        null, 4,
                        null);
            } finally {
                // Both are closed whether hashing worked or not.
                IoUtils.companion.closeQuietly(fileInputStream, "FileUtil");
                IoUtils.companion.closeQuietly(fileChannel, "FileUtil");

            }
        }

        if (md5StrBuff != null) {
            str = md5StrBuff.toString();
        }
        return str;
    }

    public static final void saveToFileAsWebp(Bitmap $this$saveToFileAsWebp, File targetFile) {
        Intrinsics.checkNotNullParameter($this$saveToFileAsWebp, "$this$saveToFileAsWebp");
        Intrinsics.checkNotNullParameter(targetFile, "targetFile");
        OutputStream outputStream = (FileOutputStream) null;


        try {
            // An existing file is truncated; a missing parent folder makes this throw
            // FileNotFoundException, which is logged, so createParentOrClearExistedFile should run
            // first.
            outputStream = new FileOutputStream(targetFile);
            // API 30 and later gets the explicit lossless format; older versions use WEBP at
            // quality 100.
            if (Build.VERSION.SDK_INT >= 30) {
                $this$saveToFileAsWebp.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, outputStream);
            } else {
                $this$saveToFileAsWebp.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
            }

            // Only the three exceptions below are caught and logged; others reach the caller after
            // the stream is closed.
            outputStream.flush();
        } catch (FileNotFoundException e) {
            RelaxLogger.error(RelaxLogger.instance,
                    "FileUtil",
                    "Fail to save bitmap, " + e.getMessage(),
                    null,
                    4,
                    null);
        } catch (IOException e) {
            RelaxLogger.error(RelaxLogger.instance,
                    "FileUtil",
                    "Fail to save bitmap, " + e.getMessage(),
                    null,
                    4,
                    null);
        } catch (SecurityException e) {
            RelaxLogger.error(RelaxLogger.instance,
                    "FileUtil",
                    "Fail to save bitmap, " + e.getMessage(),
                    null,
                    4,
                    null);
        } finally {
            IoUtils.companion.closeQuietly(outputStream, "FileUtil");

        }

    }

    /**
     * 对比MD5
     */
    public static final boolean verifyWithMD5(File $this$verifyWithMD5, String md5) {
        Intrinsics.checkNotNullParameter($this$verifyWithMD5, "$this$verifyWithMD5");
        boolean matches;
        if ($this$verifyWithMD5.exists()) {
            // Case-sensitive, so the expected hash must be lowercase hex as getMD5 returns it.
            if (TextUtils.equals((CharSequence) getMD5($this$verifyWithMD5), (CharSequence) md5)) {
                matches = true;
                return matches;
            }
        }

        matches = false;
        return matches;
    }

    /**
     * 获取Track文件在本地的存储目录。
     */
    public static final String getTrackLocalDir(Context context, String trackId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(trackId, "trackId");
        // Yields <filesDir>/listen/track/<trackId> without creating it.
        String path = (new File(getLocalFilesDir(context), "/listen/track/" + trackId)).getPath();
        Intrinsics.checkNotNullExpressionValue(path, "File(getLocalFilesDir(),…R_TRACK/${trackId}\").path");
        return path;
    }

    /**
     * 是否存在?    删除 ：创建上级
     */
    public static final void createParentOrClearExistedFile(File $this$createParentOrClearExistedFile) {
        Intrinsics.checkNotNullParameter($this$createParentOrClearExistedFile, "$this$createParentOrClearExistedFile");
        // An existing file is deleted; otherwise any missing parent folders are made, so a new
        // file can be written at the path.
        if ($this$createParentOrClearExistedFile.exists()) {
            $this$createParentOrClearExistedFile.delete();
        } else {
            File parentFile = $this$createParentOrClearExistedFile.getParentFile();
            if (parentFile != null) {
                if (!parentFile.exists()) {
                    File parent = $this$createParentOrClearExistedFile.getParentFile();
                    if (parent != null) {
                        // mkdirs also creates every missing ancestor.
                        parent.mkdirs();
                    }
                }
            }
        }

    }

    /**
     * 获取城市文件在本地的存储目录。
     */
    public static final String getCityLocalDir(Context context, String cityId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cityId, "cityId");
        // Yields <filesDir>/map/city/<cityId>.
        String path = (new File(getLocalFilesDir(context), "/map/city/" + cityId)).getPath();
        Intrinsics.checkNotNullExpressionValue(path, "File(getLocalFilesDir(),\"$DIR_MAP/${cityId}\").path");
        return path;
    }

    public static final File getLocalFilesDir(Context $this$getLocalFilesDir) {
        Intrinsics.checkNotNullParameter($this$getLocalFilesDir, "$this$getLocalFilesDir");
        // Context.getFilesDir is the app's private internal folder, the base of every directory
        // helper above.
        File localFilesDir = $this$getLocalFilesDir.getFilesDir();
        Intrinsics.checkNotNullExpressionValue(localFilesDir, "filesDir");
        return localFilesDir;

    }
}
