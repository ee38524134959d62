/*
 * Computes MD5 hex digests of strings and files, unpacks a zip archive under a target directory,
 * and checks whether a reflected generic type mentions a type variable or wildcard. Both digest
 * methods get a fresh MessageDigest from the private md5() factory and render its 16 bytes through
 * hex() as 32 lowercase hex characters. unzip reports failure by returning false instead of
 * throwing.
 */
package com.oplus.process;

import com.oplus.cloudconfig.core.logging.ConfigLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Hashes, file checks and the type check of service method signatures used by the cloud config.
 */
public final class Digest {
    private Digest() {
    }

    /** MD5 of the text as lower-case hex: a short stable key for directory and file names. */
    public static String hash(String text) {
        return hex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Streams the file in 8192-byte chunks, so the whole file is never held in memory; an
     * IOException from opening or reading goes to the caller.
     */
    public static String md5(File file) throws IOException {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read may return fewer bytes than the buffer holds, so only the first n bytes are fed
            // to the digest; -1 marks the end.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        return hex(digest.digest());
    }

    /**
     * Unpacks a zip file into dir; entries that would land outside dir are refused. Returns false
     * and tells the logger when unpacking fails.
     */
    public static boolean unzip(File zip, File dir, ConfigLogger logger) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator matters: with dir /a/out, an entry resolving to /a/outside/x
            // starts with "/a/out" but not with "/a/out/", so it is refused.
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and symlinks, so an entry like "../x" fails here;
                // the exception stops the loop, and files already written stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may list files without their directory entries; a failed mkdirs shows
                // up when FileOutputStream throws.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // The zip stream returns -1 at the end of the current entry, not of the
                    // archive, so this copies one entry.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            if (logger != null) {
                logger.onError(e);
            }
            return false;
        }
    }

    /**
     * Returns true if a type variable or wildcard appears anywhere in the tree: List<Map<String, ?
     * extends T>> and T[] give true, List<String> and String[] give false.
     */
    public static boolean hasTypeVariableOrWildcard(Type type) {
        if (type instanceof Class) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasTypeVariableOrWildcard(argument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasTypeVariableOrWildcard(((GenericArrayType) type).getGenericComponentType());
        }
        return type instanceof TypeVariable || type instanceof WildcardType;
    }

    /**
     * Every Java platform must provide MD5, so the checked exception is rewrapped as unchecked
     * rather than declared.
     */
    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps the signed byte to 0..255, and %02x pads, so byte 10 prints
            // "0a".
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }
}
