/*
 * Manages voice-pack files on disk. It extracts a zip archive into a directory with up to three
 * attempts, swaps temp_-named files into place or removes them, clears and deletes directory
 * trees, and lists the pcm and mp3 files found directly in a folder. Most helpers take a nullable
 * path, do nothing when it is null, missing or not a directory, and recurse through subfolders to
 * keep the directory levels intact. The retry counter used by unzip is shared companion state that
 * every call resets.
 */
package com.coloros.map.cityvoice

import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.FileUtilKt
import com.coloros.mediaplayer.AudioFile
import com.coloros.mediaplayer.bean.PlayerConfig
import com.oplus.uxsupportlib.util.FileUtils
import com.oplus.uxsupportlib.util.IoUtils
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.ZipInputStream

class TrackUtils {

    companion object {
        /**
         * unzip sets this to 0 on entry and adds one per attempt, so the loop runs at most three
         * times. It is not read anywhere else.
         */
        private var retryCount = 1

        // 删除 .zip 文件（值 path 配置为 .zip 文件的绝对路径名称）
        fun deleteZipFile(zipFile: File) {
            // The suffix runs from the last dot of the path and must equal .zip exactly, as in
            // /data/voice.zip.
            if (zipFile.exists() && !zipFile.isDirectory) {
                val filePath = zipFile.path
                val end = ".zip"
                val index = filePath.lastIndexOf(".")
                // A path with no dot is left alone. The comparison is case-sensitive, so A.ZIP is
                // kept.
                if (index != -1) {
                    val suffix = filePath.substring(index, filePath.length)
                    if (suffix == end) {
                        zipFile.delete()
                    }
                }
            }
        }

        // 恢复temp文件
        fun restoreTempFiles(path: String?) {
            if (path != null && File(path).exists() && File(path).isDirectory) {
                val domainName = File(path).listFiles()
                if (domainName != null) {
                    for (file in domainName) {
                        // The name test is contains, while the new name drops the first five
                        // characters. For example, temp_voice.mp3 becomes voice.mp3 in the same
                        // folder.
                        if (file.name.contains("temp_")) {
                            RelaxLogger.debug("MapFileUtils", "file name: " + file.name)
                            val oldName = file.parent + File.separator + file.name.substring(5)
                            val targetFile = File(oldName)
                            // Whatever already sits at the target name, a file or a whole
                            // directory tree, is removed first so the temp copy takes its place.
                            if (targetFile.exists()) {
                                if (targetFile.isDirectory) {
                                    deleteDirectory(targetFile.path)
                                } else {
                                    targetFile.delete()
                                }
                            }

                            val newName = file.parent + File.separator + file.name.substring(5)
                            file.renameTo(File(newName))
                        } else {
                            // 保持目录层级
                            if (file.isDirectory) {
                                // Only folders without temp_ in their name are walked into. A
                                // temp_ folder is renamed as a whole.
                                restoreTempFiles(file.path)
                            }
                        }
                    }
                }
            }
        }


        // 用path路径下的zip文件解压到path路径下
        fun unzip(srcZip: String, destDir: String, postfix: String? = null, charsetName: String? = "GBK"): Boolean {
            // Returns true only after one attempt reads every entry without an IOException. A
            // missing source or a non-.zip source returns false at once, with no retry.
            var isComplete = false
            retryCount = 0
            while (3 > retryCount) {
                retryCount += 1
                var dest: Closeable? = null
                var zipFile: ZipInputStream? = null
                val buffer = ByteArray(5 * 1024)
                val mSrcZip = File(srcZip)
                val mDestDir = File(destDir)
                if (!mSrcZip.exists() || mSrcZip.extension != "zip") {
                    RelaxLogger.error("MapFileUtils", "$srcZip file does not exists")
                    return false
                }
                if (!mDestDir.exists()) {
                    if (!mDestDir.mkdirs()) {
                        RelaxLogger.error("MapFileUtils", "$destDir file does not exists")
                    }
                } else if (mDestDir.isDirectory) {
                    // Only direct children are deleted, and File.delete fails on a non-empty
                    // folder, so nested content can remain. A leftover file then makes
                    // createNewFile return false, which throws, wipes destDir and moves on to the
                    // next attempt.
                    mDestDir.listFiles()?.forEach {
                        it.delete()
                    }
                    RelaxLogger.error("MapFileUtils", "delete $destDir directory already exists files")
                }
                try {
                    val fis = FileInputStream(mSrcZip)
                    // Entry names are decoded with GBK by default. Passing null uses
                    // ZipInputStream's default charset, UTF-8.
                    zipFile = if (charsetName != null) {
                        ZipInputStream(fis, Charset.forName(charsetName))
                    } else {
                        ZipInputStream(fis)
                    }
                    var entry = zipFile.nextEntry
                    while (entry != null) {
                        val entryName = entry.name
                        if (entry.isDirectory) {
                            val entryDir = File(destDir + File.separator + entryName)
                            // Entries whose canonical path leaves destDir, such as ../x, are
                            // skipped rather than written.
                            if (!isInsideDir(mDestDir, entryDir)) {
                                RelaxLogger.error("MapFileUtils", "skip entry outside dest dir: $entryName")
                                entry = zipFile.nextEntry
                                continue
                            }
                            val mkRes = entryDir.mkdirs()
                            if (!mkRes) {
                                RelaxLogger.error("MapFileUtils", "mkdir failed: $entryName")
                            }
                            entry = zipFile.nextEntry
                            continue
                        }
                        var entryFile = File(destDir + File.separator + entryName)
                        if (postfix != null) {
                            // The postfix goes between the base name and the extension. For
                            // example, entry a/b.json with postfix _1 becomes a/b_1.json, and a
                            // name with no extension, b, becomes b_1. with a trailing dot.
                            entryFile = File(entryFile.parentFile?.path + File.separator + entryFile.nameWithoutExtension + postfix + "." + entryFile.extension)
                        }
                        if (!isInsideDir(mDestDir, entryFile)) {
                            RelaxLogger.error("MapFileUtils", "skip entry outside dest dir: $entryName")
                            entry = zipFile.nextEntry
                            continue
                        }
                        entryFile.parentFile?.mkdirs()
                        // createNewFile returns false when the file already exists, for instance
                        // with a duplicate entry name, and the throw below turns that into a
                        // retry.
                        val createRes = entryFile.createNewFile()
                        if (!createRes) {
                            RelaxLogger.error("MapFileUtils", "createNewFile failed: ${entryFile.absolutePath}")
                            throw IOException("createNewFile failed: ${entryFile.absolutePath}")
                        }
                        dest = FileOutputStream(entryFile)
                        // Each entry is copied in 5 KB chunks, with a flush after every chunk,
                        // until read returns -1 at the entry's end.
                        var c = zipFile.read(buffer)
                        while (c != -1) {
                            dest.write(buffer, 0, c)
                            dest.flush()
                            c = zipFile.read(buffer)
                        }
                        IoUtils.companion.closeQuietly(dest, "MapFileUtils")
                        entry = zipFile.nextEntry
                    }
                    fis.close()
                    zipFile.closeEntry()
                    isComplete = true
                    break
                } catch (ex: IOException) {
                    // An IOException removes everything extracted so far and lets the loop try
                    // again. After a third failure the method returns false. Other exceptions,
                    // such as an unknown charset name from Charset.forName, are not caught here.
                    FileUtils.companion.deleteRecursively(destDir)
                    RelaxLogger.error("MapFileUtils", "unzip file failed ex: $ex")
                    RelaxLogger.error("MapFileUtils", "the ZipEntries, have been unzipped, are deleted")
                } finally {
                    IoUtils.companion.closeQuietly(zipFile, "MapFileUtils")
                    IoUtils.companion.closeQuietly(dest, "MapFileUtils")
                }
            }
            return isComplete
        }

        private fun isInsideDir(dir: File, target: File): Boolean {
            // Canonical paths resolve .. and symlinks. The separator suffix keeps a sibling such
            // as /d2 from counting as inside /d.
            val basePath = dir.canonicalPath
            val targetPath = target.canonicalPath
            return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        }

        // 删除temp文件
        fun deleteTempFiles(path: String?) {
            // Recurses through every folder but deletes only plain files whose name contains
            // temp_. Folders are never removed, even ones with temp_ in the name.
            if (path != null && File(path).exists() && File(path).isDirectory) {
                val domainName = File(path).listFiles()
                if (domainName != null) {
                    for (file in domainName) {
                        // 保持目录层级
                        if (file.isDirectory) {
                            deleteTempFiles(file.path)
                        } else {
                            if (file.name.contains("temp_")) {
                                file.delete()
                            }
                        }
                    }
                }
            }
        }

        // 清理主体资源目录
        fun clearResourceDir(path: String?) {
            // Files whose name contains startPicture or previewMusic survive. Every other file is
            // deleted, and then each folder is deleted on the way back up, which silently fails
            // for any folder still holding a kept file.
            if (path != null && File(path).exists() && File(path).isDirectory) {
                val domainName = File(path)
                val domainSubs = domainName.listFiles()
                if (domainSubs != null) {
                    for (childFile in domainSubs) {
                        // 保持目录层级
                        if (childFile.isDirectory) {
                            clearResourceDir(childFile.path)
                        } else {
                            if (!childFile.name.contains("startPicture") && !childFile.name.contains("previewMusic")) {
                                childFile.delete()
                            }
                        }
                    }
                }
                domainName.delete()
            }
        }


        // 删除文件夹、及其下面的文件和目录
        fun deleteDirectory(path: String?) {
            // Deletes depth-first so that each folder is empty before its own delete. A null,
            // missing or non-directory path does nothing.
            if (path != null && File(path).exists() && File(path).isDirectory) {
                val domainName = File(path)
                val domainSubs = domainName.listFiles()
                if (domainSubs != null) {
                    for (childFile in domainSubs) {
                        // 保持目录层级
                        if (childFile.isDirectory) {
                            deleteDirectory(childFile.path)
                        } else {
                            childFile.delete()
                        }
                    }
                }
                domainName.delete()
            }
        }


        // 得到文件名称（不带后缀）
        fun getFileNameWithoutExtension(filePath: String?): String? {
            // A file name is cut at its first dot, so voice.v2.zip gives voice. A directory keeps
            // its full name, and a path that does not exist gives null.
            if (filePath != null && File(filePath).exists()) {
                if (File(filePath).isDirectory) {
                    return File(filePath).name
                } else {
                    var fileName = File(filePath).name
                    val endIndex = fileName.indexOf(".")
                    if (endIndex != -1) {
                        fileName = fileName.substring(0, endIndex)
                    }
                    return fileName
                }
            }
            return null
        }


        // 去除后缀的 .zip（值 file path 配置为 .zip 文件的绝对路径名称）
        fun stripZipExtension(filePath: String): String {
            var path = filePath
            val end = ".zip"
            // The path must contain a dot or substring throws; /sdcard/a.zip becomes /sdcard/a,
            // while /sdcard/a.mp3 is returned unchanged. The last dot starts the extension, as
            // folders such as the app's own may hold dots.
            val suffix = filePath.substring(filePath.lastIndexOf("."), filePath.length)
            if (suffix == end) {
                path = filePath.substring(0, filePath.lastIndexOf("."))
            }
            return path
        }

        // 得到pcm列表（path路径只指向同级下的pcm文件）
        fun getPcmTracks(path: String?): ArrayList<AudioFile> {
            // Only direct children with the exact lowercase extension pcm are added, in listFiles
            // order, which Java does not guarantee. A bad path logs an error and returns an empty
            // list.
            val audioTrack = ArrayList<AudioFile>()
            if (path != null && File(path).exists() && File(path).isDirectory) {
                val domainName = File(path)
                val domainSubs = domainName.listFiles()
                if (domainSubs != null) {
                    for (track in domainSubs) {
                        if (track.extension == "pcm") {
                            audioTrack.add(AudioFile(track.path, 100))
                        }
                    }
                }
            } else {
                RelaxLogger.error("MapFileUtils", "path : $path audio track resource file does not exist.")
            }
            return audioTrack
        }

        // 得到mp3列表（path路径只指向同级下的mp3文件）
        fun getMp3Tracks(path: String?): ArrayList<PlayerConfig> {
            val audioTrack = ArrayList<PlayerConfig>()
            if (path != null && File(path).exists() && File(path).isDirectory) {
                val domainName = File(path)
                val domainSubs = domainName.listFiles()
                if (domainSubs != null) {
                    for (track in domainSubs) {
                        if (track.extension == "mp3") {
                            // Each mp3 path is turned into a uri and wrapped with a null second
                            // argument. Subfolders and uppercase MP3 are not picked up.
                            val uri = FileUtilKt.filePathToUri(track.path)
                            val config = PlayerConfig(uri, null)
                            audioTrack.add(config)
                        }
                    }
                }
            } else {
                RelaxLogger.error("MapFileUtils", "path : $path media track resource file does not exist.")
            }
            return audioTrack
        }

        // 得到mp3列表（path路径只指向同级下的mp3文件）
        fun getMp3Paths(path: String?): ArrayList<String?> {
            // This matches the same files as getMp3Tracks but returns raw paths instead of player
            // configs. The list is empty when the path is bad or holds no mp3.
            val audioTrackPath = ArrayList<String?>()
            if (path != null && File(path).exists() && File(path).isDirectory) {
                val domainName = File(path)
                val domainSubs = domainName.listFiles()
                if (domainSubs != null) {
                    for (track in domainSubs) {
                        if (track.extension == "mp3") {
                            audioTrackPath.add(track.path)
                        }
                    }
                }
            } else {
                RelaxLogger.error("MapFileUtils", "path : $path audio track resource file does not exist. ")
            }
            return audioTrackPath
        }

    }

}
