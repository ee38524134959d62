/*
 * Immutable result of a plugin download: whether the data is valid, the path of the downloaded
 * compressed file, and the matching update config, with value equality over all three fields.
 */
package com.oplus.config.loader;

import kotlin.jvm.internal.Intrinsics;

import com.oplus.c.a.config.ConfigData;

/**
 * @param [isDataValid] data是否有效
 * @param [tempConfigFile] data存储的tempConfig文件的路径
 * @param [updateConfig] data相应的TapConfig
 */
public final class SourceDownResult {
    private final boolean dataValid;
    private final String tempConfigFile;
    private final ConfigData updateConfig;

    public SourceDownResult(boolean dataValid, String tempConfigFile, ConfigData updateConfig) {
        this.dataValid = dataValid;
        this.tempConfigFile = tempConfigFile;
        this.updateConfig = updateConfig;
    }

    /**
     * Bitmask constructor: bit 1 defaults dataValid to false, bit 2 tempConfigFile to "", bit 4
     * updateConfig to null; mask 5 keeps only the given path.
     */
    public SourceDownResult(boolean z, String str, ConfigData configData, int i, kotlin.jvm.internal.DefaultConstructorMarker gVar) {
        this((i & 1) != 0 ? false : z,
                (i & 2) != 0 ? "" : str,
                (i & 4) != 0 ? (ConfigData) null : configData);
    }

    public final boolean isDataValid() {
        return this.dataValid;
    }

    public final String getTempConfigFile() {
        return this.tempConfigFile;
    }

    public final ConfigData getUpdateConfig() {
        return this.updateConfig;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SourceDownResult) {
                SourceDownResult sourceDownResult = (SourceDownResult) obj;
                if (this.dataValid == sourceDownResult.dataValid && Intrinsics.areEqual((Object) this.tempConfigFile, (Object) sourceDownResult.tempConfigFile) && Intrinsics.areEqual(this.updateConfig, sourceDownResult.updateConfig)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the fields with factor 31, nulls counting 0; true, null, null gives 31 * 31 = 961.
     */
    @Override
    public int hashCode() {
        boolean z = this.dataValid;
        int i2 = (z ? 1 : 0) * 31;
        String str = this.tempConfigFile;
        int i3 = 0;
        i2 = (i2 + (str != null ? str.hashCode() : 0)) * 31;
        ConfigData configData = this.updateConfig;
        if (configData != null) {
            i3 = configData.hashCode();
        }
        return i2 + i3;
    }

    /**
     * The label reads SourceDownRet, not the class name.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SourceDownRet(isDataValid=");
        stringBuilder.append(this.dataValid);
        stringBuilder.append(", tempConfigFile=");
        stringBuilder.append(this.tempConfigFile);
        stringBuilder.append(", updateConfig=");
        stringBuilder.append(this.updateConfig);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Mask 7 sets all three bits, giving false, "" and null.
     */
    public SourceDownResult() {
        this(false, null, null, 7, null);
    }
}
