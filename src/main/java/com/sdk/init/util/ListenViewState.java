package com.sdk.init.util;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the app's assets and resources for the effects SDK, which reads its shader sources from the
 * assets. SdkInit fills it when the application starts.
 */
public final class ListenViewState {
    public static final ListenViewState INSTANCE = new ListenViewState();

    private AssetManager assets;
    private Resources resources;

    private ListenViewState() {
    }

    public final void init(AssetManager assets, Resources resources) {
        this.assets = assets;
        this.resources = resources;
    }

    /**
     * Returns the text of the asset at path, or an empty string when it can't be read.
     */
    public final String readSource(String path) {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.INSTANCE.error("ListenViewState", "can not read " + path + ": " + e.getMessage());
            return "";
        }
    }
}
