/*
 * Converts values to and from the forms kept in the database: a list of TrackPlayingInfo becomes
 * one delimited string and back, and three enums become small fixed integers and back. The string
 * form and each enum's integer mapping must stay in step with their decoders, because only those
 * decoders read the stored values back. Each integer decoder throws IllegalArgumentException for
 * any number it does not know, and each encoder throws NoWhenBranchMatchedException for a null or
 * unmatched constant.
 */
package com.coloros.relax.db;

import com.coloros.relax.bean.MediaCategory;
import com.coloros.relax.bean.MediaResource;
import com.coloros.relax.bean.TrackPlayingInfo;
import com.coloros.relax.bean.TrackResource;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class RelaxConverters {
    public static final RelaxConverters INSTANCE = new RelaxConverters();

    private RelaxConverters() {
    }

    // Entries are "trackId,volume" joined by '['
    public static final String playingInfoToString(List<TrackPlayingInfo> list) {
        // The separator goes only between entries, so [("a",50),("b",30)] gives "a,50[b,30" and an
        // empty list gives "".
        StringBuilder sb = new StringBuilder("");
        int i2 = 0;
        for (Object obj : list) {
            int i3 = i2 + 1;
            // The index can only go negative by int overflow, which throwIndexOverflow reports
            // instead of looping on with a bad index.
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            TrackPlayingInfo trackPlayingInfo = (TrackPlayingInfo) obj;
            sb.append(trackPlayingInfo.getTrackId());
            sb.append(',');
            sb.append(trackPlayingInfo.getVolume());
            // The size check leaves no '[' after the last entry; stringToPlayingInfo also splits
            // on ',' and '[', so track ids holding either character would not read back as
            // written.
            if (i2 != list.size() - 1) {
                sb.append('[');
            }
            i2 = i3;
        }
        String sb2 = sb.toString();
        return sb2;
    }

    // Tokens alternate between track id (even index) and volume (odd index)
    public static final List<TrackPlayingInfo> stringToPlayingInfo(String string) {
        ArrayList arrayList = new ArrayList();
        // A blank string returns an empty list instead of trying to parse an empty token.
        if (!StringsKt.isBlank((CharSequence) string)) {
            Ref.IntRef volume = new Ref.IntRef();
            int i2 = 0;
            String str = "";
            // Both separators split the same way, so "a,50[b,30" gives the tokens
            // "a","50","b","30" and two entries; an odd token count leaves the last id unused.
            for (Object obj : StringsKt.split((CharSequence) string, new char[]{',', '['}, false, 0)) {
                int i3 = i2 + 1;
                if (i2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                String str2 = (String) obj;
                if (i2 % 2 == 0) {
                    str = str2;
                } else {
                    // A volume that is not a whole number makes parseInt throw
                    // NumberFormatException, and no list is returned.
                    volume.element = Integer.parseInt(str2);
                    arrayList.add(new TrackPlayingInfo(str, volume.element));
                }
                i2 = i3;
            }
        }
        return arrayList;
    }

    public static final int styleToInt(MediaCategory.Style style) {
        // DEFAULT maps to 1, SHORT to 2 and LARGE to 3; intToStyle must keep the same numbers to
        // read stored values back.
        int i2 = 1;
        if (style != MediaCategory.Style.DEFAULT) {
            if (style == MediaCategory.Style.SHORT) {
                i2 = 2;
            } else {
                if (style != MediaCategory.Style.LARGE) {
                    throw new NoWhenBranchMatchedException();
                }
                i2 = 3;
            }
        }
        return i2;
    }

    public static final MediaCategory.Style intToStyle(int i2) {
        MediaCategory.Style style;
        if (i2 == 1) {
            style = MediaCategory.Style.DEFAULT;
        } else if (i2 == 2) {
            style = MediaCategory.Style.SHORT;
        } else if (i2 == 3) {
            style = MediaCategory.Style.LARGE;
        } else {
            throw new IllegalArgumentException("Illegal value " + i2 + " for converting to " + MediaCategoryStyleNameProperty.INSTANCE);
        }
        return style;
    }

    /**
     * Switching on a null type throws NullPointerException before any case is checked.
     */
    public static final int mediaResourceTypeToInt(MediaResource.Type type) {
        switch (type) {
            case THUMB:
                return 1;
            case IMAGE:
                return 2;
            case MUSIC:
                return 3;
            case VIDEO:
                return 4;
            case FOLD_VIDEO:
                return 5;
            case FOLD_IMAGE:
                return 6;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final MediaResource.Type intToMediaResourceType(int i2) {
        Object obj;
        if (i2 != 1) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            if (i2 != 6) {
                                throw new IllegalArgumentException("Illegal value " + i2 + " for converting to " + MediaResourceTypeNameProperty.INSTANCE);
                            }
                            obj = MediaResource.Type.FOLD_IMAGE;
                        } else {
                            obj = MediaResource.Type.FOLD_VIDEO;
                        }
                    } else {
                        obj = MediaResource.Type.VIDEO;
                    }
                } else {
                    obj = MediaResource.Type.MUSIC;
                }
            } else {
                obj = MediaResource.Type.IMAGE;
            }
        } else {
            obj = MediaResource.Type.THUMB;
        }
        return (MediaResource.Type) obj;
    }

    /**
     * IMAGE maps to 1 and MUSIC to 2, the numbers intToTrackResourceType expects.
     */
    public static final int trackResourceTypeToInt(TrackResource.Type type) {
        int i2 = 1;
        if (type != TrackResource.Type.IMAGE) {
            if (type != TrackResource.Type.MUSIC) {
                throw new NoWhenBranchMatchedException();
            }
            i2 = 2;
        }
        return i2;
    }

    public static final TrackResource.Type intToTrackResourceType(int i2) {
        TrackResource.Type type;
        if (i2 == 1) {
            type = TrackResource.Type.IMAGE;
        } else if (i2 == 2) {
            type = TrackResource.Type.MUSIC;
        } else {
            throw new IllegalArgumentException("Illegal value " + i2 + " for converting to " + TrackResourceTypeNameProperty.INSTANCE);
        }
        return type;
    }
}
