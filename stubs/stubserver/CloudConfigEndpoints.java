/*
 * Answers the config check by looking up each requested code as a properties file under the
 * product's folder, marking unknown codes with version -2 and reporting the highest version found.
 * The file route treats product or code values containing a slash or ".." as unknown and returns
 * null when no properties file matches. It pads the port to five digits (8080 gives 08080) so the
 * placeholder keeps its length, then gzips the data and signs the gzipped bytes. Its header begins
 * with two shorts of 1, then a length counting the id's length short, the id, the version int, the
 * type byte and the signature.
 */
package stubserver;

import com.oplus.c.a.config.CheckUpdateConfigItem;
import com.oplus.c.a.config.CheckUpdateConfigRequest;
import com.oplus.c.a.config.CheckUpdateConfigResponse;
import com.oplus.c.a.config.ConfigItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import okio.ByteString;

/**
 * The cloud-config service: {area}/v2/checkUpdate answers which configs of a product have a newer
 * version (protobuf), and /cloudconfig/file?product=..&code=.. serves a config's file: a header
 * with the config id, version, type and the SHA256withRSA signature of the content, then the
 * gzipped content. Configs are server-data/cloudconfig/{product}/{code}.properties with their data
 * file beside them; "PPPPP" in a data file becomes this server's port.
 */
public final class CloudConfigEndpoints {
    private CloudConfigEndpoints() {
    }

    static void register(StubServer server) {
        File dir = new File(server.dataDir(), "cloudconfig");
        for (String area : new String[]{"", "/in", "/eu", "/sg"}) {
            server.route(area + "/v2/checkUpdate", request -> checkUpdate(server, dir, request));
        }
        server.route("/cloudconfig/file", request -> configFile(server, dir, request));
    }

    private static StubServer.Response checkUpdate(StubServer server, File dir, StubServer.Request request) throws IOException {
        CheckUpdateConfigRequest query = CheckUpdateConfigRequest.ADAPTER.decode(request.body);
        String product = String.valueOf(query.getProductId());
        List<ConfigItem> items = new ArrayList<>();
        int maxVersion = 0;
        for (CheckUpdateConfigItem item : query.getItemList()) {
            String code = item.getConfigCode();
            Properties config = load(new File(dir, product + "/" + code + ".properties"));
            if (config == null) {
                // Unknown to the server: not published.
                items.add(new ConfigItem(code, null, -2, null, null, ByteString.EMPTY));
                continue;
            }
            int version = Integer.parseInt(config.getProperty("version"));
            maxVersion = Math.max(maxVersion, version);
            items.add(new ConfigItem(code, Integer.parseInt(config.getProperty("type")), version,
                    server.baseUrl() + "cloudconfig/file?product=" + product + "&code=" + code,
                    Integer.parseInt(config.getProperty("network_type", "0")), ByteString.EMPTY));
        }
        CheckUpdateConfigResponse answer = new CheckUpdateConfigResponse(200, items, product, maxVersion, ByteString.EMPTY);
        return new StubServer.Response(200, "application/x-protobuf", CheckUpdateConfigResponse.ADAPTER.encode(answer));
    }

    private static StubServer.Response configFile(StubServer server, File dir, StubServer.Request request) throws IOException {
        String product = param(request.query, "product");
        String code = param(request.query, "code");
        Properties config = product != null && code != null && !(product + code).contains("/") && !(product + code).contains("..")
                ? load(new File(dir, product + "/" + code + ".properties")) : null;
        if (config == null) {
            return null;
        }
        byte[] data = Files.readAllBytes(new File(dir, product + "/" + config.getProperty("file")).toPath());
        String port = String.format("%05d", Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1")));
        data = replace(data, "PPPPP".getBytes(StandardCharsets.US_ASCII), port.getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(data);
        }
        byte[] content = zipped.toByteArray();
        byte[] signature = sign(content, new File(dir, "signing-key.pk8.b64"));
        byte[] id = code.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeShort(1);
        out.writeShort(1);
        out.writeInt(2 + id.length + 4 + 1 + signature.length);
        out.writeShort(id.length);
        out.write(id);
        out.writeInt(Integer.parseInt(config.getProperty("version")));
        out.writeByte(Integer.parseInt(config.getProperty("type")));
        out.write(signature);
        out.write(content);
        out.flush();
        return new StubServer.Response(200, "application/octet-stream", file.toByteArray());
    }

    private static byte[] sign(byte[] content, File keyFile) throws IOException {
        try {
            String key = new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.US_ASCII).trim();
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(privateKey);
            signer.update(content);
            return signer.sign();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] replace(byte[] data, byte[] from, byte[] to) {
        byte[] out = data.clone();
        for (int i = 0; i + from.length <= out.length; i++) {
            boolean match = true;
            for (int j = 0; j < from.length && match; j++) {
                match = out[i + j] == from[j];
            }
            if (match) {
                System.arraycopy(to, 0, out, i, to.length);
            }
        }
        return out;
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static Properties load(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
