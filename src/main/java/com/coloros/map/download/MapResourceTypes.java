/*
 * Converts map resource types to and from stored integer codes. It also turns an Integer-to-Long
 * map into a comma-separated string for preference storage, and parses that string back.
 * typeToCode and codeToType are inverses over codes 1 to 3, and mapToString and stringToMap share
 * the "key value," format.
 */
package com.coloros.map.download;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import com.coloros.map.bean.MapResource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MapResourceTypes {

    public static final MapResourceTypes INSTANCE = new MapResourceTypes();

    private MapResourceTypes() {
    }

    /**
     * 地图资源枚举值转为int，用于存储本地
     */
    public static final int typeToCode(MapResource.Type type) {
        // Codes are IMAGE 1, ZIP 2 and MP3 3, and they must stay in step with codeToType. A null
        // type throws NullPointerException at the switch.
        switch (type) {
            case IMAGE:
                return 1;
            case ZIP:
                return 2;
            case MP3:
                return 3;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * int转换为地图类型枚举值
     */
    public static final MapResource.Type codeToType(int code) {
        switch (code) {
            case 1:
                return MapResource.Type.IMAGE;
            case 2:
                return MapResource.Type.ZIP;
            case 3:
                return MapResource.Type.MP3;
            default:
                // Any code outside 1 to 3, such as 0 or 4, throws rather than mapping to a default
                // type.
                throw new IllegalArgumentException("Illegal value " + code + " for converting to "
                        + MapResourceNameReference.INSTANCE);
        }
    }

    /**
     * Map to String
     *
     * 用sp存储map时，使用此方法转为string
     * 将ConcurrentHashMap<Integer, Long>中的数据转换为string格式，键和值之间用一个空格隔开，每个键值对后接一个逗号，最后返回string
     */
    public static final String mapToString(ConcurrentHashMap<Integer, Long> map) {
        if (map == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<Integer, Long> entry : map.entrySet()) {
            // Each entry becomes "key value,", so {5=100, 7=200} yields "5 100,7 200,", in the
            // map's iteration order; an empty map gives "".
            builder.append(entry.getKey().intValue() + " " + entry.getValue().longValue() + ",");
        }
        return builder.toString();
    }

    /**
     * String to Map
     *
     * 从sp中取出的string转换为Map
     * 将String中的数据按规则转换为ConcurrentHashMap，并且返回
     */
    public static final ConcurrentHashMap<Integer, Long> stringToMap(String string) {
        ConcurrentHashMap<Integer, Long> map = null;
        // An empty string yields null rather than an empty map, so an empty map saved by
        // mapToString comes back as null. A null string throws here.
        if (string.equals("")) {
            return map;
        }
        map = new ConcurrentHashMap<>();
        for (String item : (List<String>) StringsKt.split((CharSequence) string, new String[]{","}, false, 0)) {
            // The trailing comma leaves an empty last piece, which this check skips, so "5 100,7
            // 200," parses to {5=100, 7=200}. A piece with no space, or with non-numeric text,
            // throws.
            if (item.length() > 0) {
                List<String> kv = (List<String>) StringsKt.split((CharSequence) item, new String[]{" "}, false, 0);
                map.put(Integer.parseInt(kv.get(0)), Long.parseLong(kv.get(1)));
            }
        }
        return map;
    }
}
