/*
 * Singleton that holds three system-property names and a URL regex as constants. Each property
 * name is built once, when the class loads, by joining fixed text around a byte array decoded as
 * UTF-8. The getters only return these prebuilt values.
 */
package com.oplus.config;

import kotlin.text.Charsets;
import kotlin.text.Regex;

public final class SystemConfig {

    public static final SystemConfig instance = new SystemConfig();
    private static final byte[] brandNameBytes = { 104, 101, 121, 116, 97, 112 };
    private static final String cloudConfigPreviewProp = "debug." + new String(brandNameBytes, Charsets.UTF_8) + ".cloudconfig.preview";
    private static final byte[] oemNameBytes = new byte[]{111, 112, 112, 111};
    private static final String regionProp = "persist.sys." + new String(oemNameBytes, Charsets.UTF_8) + ".region";
    private static final String regionMarkProp = "ro." + new String(oemNameBytes, Charsets.UTF_8) + ".regionmark";



    /**
     * The scheme is optional. The host needs at least one dot-separated part after its first
     * label, so a single label with no dot does not match. The optional tail may not end in a dot,
     * comma or colon.
     */
    private static final Regex urlPattern = new Regex("((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?");


    private SystemConfig() {
    }



    public final String getCloudConfigPreviewProp() {
        return cloudConfigPreviewProp;
    }

    public final String getRegionProp() {
        return regionProp;
    }

    public final String getRegionMarkProp() {
        return regionMarkProp;
    }

    public final Regex getUrlPattern() {
        return urlPattern;
    }


}
