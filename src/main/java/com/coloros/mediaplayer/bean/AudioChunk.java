/*
 * Holds a byte array with an offset and a size as a value object, with equality, hashing and a
 * text form. No check ties the offset and size to the array length.
 */
package com.coloros.mediaplayer.bean;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * Audio data buffer with an offset and size
 */
public final class AudioChunk {

    private byte[] data;
    private int offset;
    private int size;

    public AudioChunk(byte[] data, int offset, int size) {
        this.data = data;
        this.offset = offset;
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean equals(Object object) {
        // Arrays are compared by reference through Intrinsics.areEqual, so two chunks holding
        // equal bytes in different arrays are unequal, while hashCode below hashes the array
        // contents.
        if (this != object && (!(object instanceof AudioChunk) || !Intrinsics.areEqual(this.data, ((AudioChunk) object).data) || this.offset != ((AudioChunk) object).offset || this.size != ((AudioChunk) object).size)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.data != null ? Arrays.hashCode(this.data) : 0;
        result = result * 31 + Integer.valueOf(this.offset).hashCode();
        result = result * 31 + Integer.valueOf(this.size).hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The array prints as its type and identity hash, not as its bytes.
        return ("data = " + this.data + ", offset = " + this.offset + ", size = " + this.size);
    }

}
