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
 * The user agreement of https://service-cn.example/ (POST /update/v1). The agreement is
 * agreement/agreement.json of the data folder: its id, aid, version and, by language, the file of
 * that folder that holds its text ("default" for every language not listed). The reply names the
 * file's path under the file host ("manual", this server's /files/) and its MD5, computed from the
 * file as it is now; bizVersion follows the agreement and the file. A request that already has this
 * bizVersion and version gets code 304.
 */
final class AgreementEndpoints {
    private AgreementEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/update/v1", request -> {
            File agreementFile = new File(server.dataDir(), "agreement/agreement.json");
            if (!"POST".equals(request.method) || !agreementFile.isFile()) {
                return null;
            }
            return StubServer.Response.json(reply(server, agreementFile, JsonParser.parseString(request.bodyText()).getAsJsonObject()).toString());
        });
    }

    private static JsonObject reply(StubServer server, File agreementFile, JsonObject request) throws IOException {
        JsonObject agreement = JsonParser.parseString(new String(Files.readAllBytes(agreementFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        String language = "";
        JsonElement condition = request.get("condition");
        if (condition != null && condition.isJsonObject() && condition.getAsJsonObject().has("language")) {
            language = condition.getAsJsonObject().get("language").getAsString();
        }
        JsonObject files = agreement.getAsJsonObject("files");
        String fileName = (files.has(language) ? files.get(language) : files.get("default")).getAsString();
        File file = new File(agreementFile.getParentFile(), fileName);
        String md5 = StubServer.md5(file);
        CRC32 version = new CRC32();
        version.update(agreement.toString().getBytes(StandardCharsets.UTF_8));
        version.update(md5.getBytes(StandardCharsets.UTF_8));
        long bizVersion = version.getValue();
        int versionCode = agreement.get("versionCode").getAsInt();

        JsonObject response = new JsonObject();
        JsonElement knownBiz = request.get("bizVersion");
        JsonArray aids = request.getAsJsonArray("aids");
        JsonElement knownVersion = aids != null && aids.size() > 0 ? aids.get(0).getAsJsonObject().get("versionCode") : null;
        if (knownBiz != null && !knownBiz.isJsonNull() && knownBiz.getAsLong() == bizVersion
                && knownVersion != null && !knownVersion.isJsonNull() && knownVersion.getAsInt() >= versionCode) {
            response.addProperty("code", 304);
            response.addProperty("msg", "not modified");
            return response;
        }
        JsonObject fileData = new JsonObject();
        fileData.addProperty("filePath", agreementFile.getParentFile().getName() + "/" + fileName);
        fileData.addProperty("md5", md5);
        fileData.addProperty("fileName", fileName);
        JsonObject item = new JsonObject();
        item.addProperty("id", agreement.get("id").getAsString());
        item.addProperty("aid", agreement.get("aid").getAsString());
        item.addProperty("versionCode", versionCode);
        item.addProperty("versionName", agreement.get("versionName").getAsString());
        item.addProperty("status", "online");
        item.add("file", fileData);
        JsonArray list = new JsonArray();
        list.add(item);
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
}
