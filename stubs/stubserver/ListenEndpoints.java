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
import java.util.zip.CRC32;

/**
 * The listen catalogue of https://service.example/ (POST /enum/v1/child) and its health check
 * (GET /health). The catalogue is listen/catalogue.json of the data folder: for every resource it
 * names a file of that folder, and the reply gives its path under the file host ("manual", this
 * server's /files/), its size and MD5, computed from the file as it is now. bizVersion follows the
 * catalogue and the files' MD5s; a request that already has it gets code 304. Only the features
 * ("listen", "customize") the request asks for are sent.
 */
final class ListenEndpoints {
    private ListenEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/enum/v1/child", request -> {
            File catalogueFile = new File(server.dataDir(), "listen/catalogue.json");
            if (!"POST".equals(request.method) || !catalogueFile.isFile()) {
                return null;
            }
            return StubServer.Response.json(reply(server, catalogueFile, JsonParser.parseString(request.bodyText()).getAsJsonObject()).toString());
        });
        server.route("/health", request -> StubServer.Response.json("{\"code\":200,\"msg\":\"ok\"}"));
    }

    private static JsonObject reply(StubServer server, File catalogueFile, JsonObject request) throws IOException {
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        CRC32 version = new CRC32();
        version.update(catalogue.toString().getBytes(StandardCharsets.UTF_8));
        JsonArray list = new JsonArray();
        for (JsonElement aid : request.getAsJsonArray("aids")) {
            String name = aid.getAsJsonObject().get("aid").getAsString();
            JsonArray categories = catalogue.getAsJsonArray(name);
            if (categories == null) {
                continue;
            }
            for (JsonElement category : categories) {
                for (JsonElement item : category.getAsJsonObject().getAsJsonArray("children")) {
                    for (JsonElement resource : item.getAsJsonObject().getAsJsonArray("resources")) {
                        describe(catalogueFile.getParentFile(), resource.getAsJsonObject(), version);
                    }
                }
            }
            JsonObject feature = new JsonObject();
            feature.addProperty("aid", name);
            feature.add("children", categories);
            list.add(feature);
        }
        long bizVersion = version.getValue();
        JsonObject response = new JsonObject();
        JsonElement known = request.get("bizVersion");
        if (known != null && !known.isJsonNull() && known.getAsLong() == bizVersion) {
            response.addProperty("code", 304);
            response.addProperty("msg", "not modified");
            return response;
        }
        JsonObject fileHost = new JsonObject();
        fileHost.addProperty("manual", server.fileHost());
        JsonObject data = new JsonObject();
        data.addProperty("bizVersion", bizVersion);
        data.add("fileHost", fileHost);
        data.add("list", list);
        response.addProperty("code", 200);
        response.addProperty("msg", "ok");
        response.add("data", data);
        return response;
    }

    /** Replaces the resource's file name by its path under the file host, with size and MD5. */
    private static void describe(File folder, JsonObject resource, CRC32 version) throws IOException {
        String fileName = resource.get("path").getAsString();
        File file = new File(folder, fileName);
        String md5 = StubServer.md5(file);
        resource.addProperty("path", folder.getName() + "/" + fileName);
        resource.addProperty("size", file.length());
        resource.addProperty("md5", md5);
        version.update(md5.getBytes(StandardCharsets.UTF_8));
    }
}
