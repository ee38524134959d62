/*
 * Immutable pairing of an audio file path with a volume, with equality, hashing and copying
 * defined over both fields.
 */
package com.coloros.mediaplayer;

import kotlin.jvm.internal.Intrinsics;

/**
 * 包含音频路径和在播放器中的音量
 */
public final class Audio {

    private final String filePath;
    private final int volume;

    public Audio(String filePath, int volume) {
        this.filePath = filePath;
        this.volume = volume;
    }

    /**
     * mask 中置位的参数取原对象的值
     */
    public static Audio copy$default(Audio audio, String filePath, int volume, int mask, Object marker) {
        // Bit 1 keeps audio's filePath and bit 2 keeps its volume. For example, mask 2 with path
        // "b" gives a copy with path "b" and the original volume.
        return audio.copy((mask & 1) != 0 ? audio.filePath : filePath, (mask & 2) != 0 ? audio.volume : volume);
    }

    public final Audio copy(String filePath, int volume) {
        return new Audio(filePath, volume);
    }

    public final String getFilePath() {
        return filePath;
    }

    public final int getVolume() {
        return volume;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Audio) {
                Audio other = (Audio) o;
                // filePath is compared null-safely, so two instances with null paths and equal
                // volumes are equal.
                if (Intrinsics.areEqual((Object) filePath, (Object) other.filePath) && volume == other.volume) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String path = filePath;
        // A null path hashes as 0, so (null, 5) hashes to 5, and ("x", 5) hashes to "x".hashCode()
        // * 31 + 5.
        return (path != null ? path.hashCode() : 0) * 31 + Integer.hashCode(volume);
    }

    @Override
    public String toString() {
        return "Audio(filePath=" + filePath + ", volume=" + volume + ")";
    }
}
