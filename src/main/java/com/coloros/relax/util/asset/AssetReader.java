/*
 * Reads a whole text file from the app's assets into one string, decoding it as UTF-8. INSTANCE is
 * the only instance, as the constructor is private. Any Throwable from opening or reading is
 * rethrown unchanged through sneakyThrow, so callers get checked IOExceptions without readAsset
 * declaring them.
 */
package com.coloros.relax.util.asset;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import kotlin.Unit;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

public final class AssetReader {
    public static final AssetReader INSTANCE = new AssetReader();

    private AssetReader() {
    }

    public final String readAsset(Context context, String filename) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(filename);
            StringBuilder stringBuilder = new StringBuilder();
            Reader inputStreamRead = new InputStreamReader(inputStream, Charsets.UTF_8);
            // InputStreamReader is not a BufferedReader, so this always wraps it in a new
            // BufferedReader with an 8192-char buffer.
            BufferedReader buffReader = (inputStreamRead instanceof BufferedReader ? (BufferedReader) inputStreamRead : new BufferedReader(inputStreamRead, 8192));
            TextStreamsKt.forEachLine(buffReader, new Function1() {

                @Override
                public Object invoke(Object object) {
                    // forEachLine strips line terminators, so "\n" is appended to each line; e.g.
                    // an asset "a\r\nb" comes back as "a\nb\n", with a trailing newline even when
                    // the file has none.
                    this.appendLine((String) object);
                    return Unit.INSTANCE;
                }

                public final void appendLine(String line) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
            });
            inputStream.close();
            String result = stringBuilder.toString();
            return result;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw here only gives the method no path
            // that ends without a return.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and the original Throwable is thrown
        // as it is.
        throw (T) thrown;
    }
}
