package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The city soundscapes of https://map-service.example/ (POST /enum/v1/child, the listen catalogue's
 * path): a request for "cityVoice" gets the city list, a request naming a city gets that city with
 * its positions as children. The cities are map/cities.json of the data folder; every resource
 * there names a file of that folder, and the reply gives its path under the file host ("manual",
 * this server's /files/) and its MD5, computed from the file as it is now. The list's bizVersion
 * follows the catalogue and the files' MD5s; a request that already has it gets code 304. A
 * request for any other id is left to the other endpoints (the listen catalogue's answers an id it
 * lacks with an empty list, as the map service answers a city it no longer has).
 */
final class MapEndpoints {
    private static final String CITY_LIST = "cityVoice";
    private static final String[] RESOURCES = {"startPicture", "settingPicture", "startAimation", "endAimation",
            "pathTrack", "previewMusic", "track"};

    private MapEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/enum/v1/child", request -> {
            File catalogueFile = new File(server.dataDir(), "map/cities.json");
            if (!"POST".equals(request.method) || !catalogueFile.isFile()) {
                return null;
            }
            JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            JsonArray aids = body.getAsJsonArray("aids");
            if (aids == null || aids.size() != 1) {
                return null;
            }
            String aid = aids.get(0).getAsJsonObject().get("aid").getAsString();
            JsonObject catalogue = JsonParser.parseString(
                    new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray cities = catalogue.getAsJsonArray("cities");
            CRC32 version = new CRC32();
            version.update(catalogue.toString().getBytes(StandardCharsets.UTF_8));
            for (JsonElement city : cities) {
                describeAll(catalogueFile.getParentFile(), city.getAsJsonObject(), version);
                for (JsonElement position : city.getAsJsonObject().getAsJsonArray("children")) {
                    describeAll(catalogueFile.getParentFile(), position.getAsJsonObject(), version);
                }
            }
            if (CITY_LIST.equals(aid)) {
                return StubServer.Response.json(cityList(server, cities, version.getValue(), body).toString());
            }
            for (JsonElement city : cities) {
                if (aid.equals(city.getAsJsonObject().get("aid").getAsString())) {
                    return StubServer.Response.json(positions(city.getAsJsonObject(), version.getValue()).toString());
                }
            }
            // Ids that are neither the list nor a city are some other feature's.
            return null;
        });
    }

    private static JsonObject cityList(StubServer server, JsonArray cities, long bizVersion, JsonObject request) {
        JsonElement known = request.get("bizVersion");
        JsonObject response = new JsonObject();
        if (known != null && !known.isJsonNull() && known.getAsLong() == bizVersion) {
            response.addProperty("code", 304);
            response.addProperty("message", "not modified");
            return response;
        }
        JsonArray list = new JsonArray();
        for (JsonElement city : cities) {
            JsonObject copy = city.getAsJsonObject().deepCopy();
            copy.remove("children");
            list.add(copy);
        }
        JsonObject main = new JsonObject();
        main.addProperty("name", "cities");
        main.addProperty("type", "city");
        main.add("list", list);
        JsonArray contains = new JsonArray();
        contains.add(main);
        JsonObject entry = new JsonObject();
        entry.add("contains", contains);
        entry.add("children", new JsonArray());
        entry.addProperty("viewType", 0);
        entry.addProperty("id", CITY_LIST);
        entry.addProperty("position", 0);
        entry.addProperty("title", "City voices");
        entry.addProperty("aid", CITY_LIST);
        entry.addProperty("versionCode", 1);
        entry.addProperty("desc", "");
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject fileHost = new JsonObject();
        fileHost.addProperty("manual", server.fileHost());
        JsonObject data = new JsonObject();
        data.addProperty("bizVersion", bizVersion);
        data.add("fileHost", fileHost);
        data.add("list", entries);
        response.addProperty("code", 200);
        response.addProperty("message", "ok");
        response.add("data", data);
        return response;
    }

    /** The city with its positions as children. */
    private static JsonObject positions(JsonObject city, long bizVersion) {
        JsonArray list = new JsonArray();
        list.add(city);
        JsonObject data = new JsonObject();
        data.addProperty("bizVersion", bizVersion);
        data.add("list", list);
        JsonObject response = new JsonObject();
        response.addProperty("code", 200);
        response.addProperty("message", "ok");
        response.add("data", data);
        return response;
    }

    /** Replaces each resource's file name by its path under the file host, with its MD5. */
    private static void describeAll(File folder, JsonObject item, CRC32 version) throws IOException {
        for (String name : RESOURCES) {
            JsonElement resource = item.get(name);
            if (resource == null || !resource.isJsonObject()) {
                continue;
            }
            JsonObject described = resource.getAsJsonObject();
            File file = new File(folder, described.get("path").getAsString());
            String md5 = StubServer.md5(file);
            described.addProperty("path", folder.getName() + "/" + file.getName());
            described.addProperty("md5", md5);
            version.update(md5.getBytes(StandardCharsets.UTF_8));
        }
    }
}
