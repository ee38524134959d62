/*
 * Keeps every accepted log upload in a static list, which uploads() copies under the class lock.
 * An upload needs file and id, and the decoded file must begin with the gzip magic bytes. The FAQ
 * route reports true when faq.json has a non-empty categories array, and the unread count is the
 * number of "read": false matches in replies.json.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * The feedback API host ({apiHost}/feedback-app/...): the log upload (a gzipped file sent Base64 in
 * JSON), the FAQ check and the unread-reply count, from the files in server-data/feedback.
 */
public final class FeedbackEndpoints {
    /** A log the server took: the feedback id, the file name and the unzipped text. */
    public static final class Upload {
        public final String id;
        public final String name;
        public final String text;

        Upload(String id, String name, String text) {
            this.id = id;
            this.name = name;
            this.text = text;
        }
    }

    private static final List<Upload> uploads = new ArrayList<>();

    private FeedbackEndpoints() {
    }

    public static synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    static void register(StubServer server) {
        File dir = new File(server.dataDir(), "feedback");
        server.route("/feedback-app/ocs/putobjectapp", FeedbackEndpoints::putObject);
        server.route("/feedback-app/faqcateType/checkFaqCateAndHotFaq", request -> {
            String faq = read(new File(dir, "faq.json"));
            Matcher m = Pattern.compile("\"categories\"\\s*:\\s*\\[(.*?)]", Pattern.DOTALL).matcher(faq);
            boolean has = m.find() && !m.group(1).trim().isEmpty();
            return StubServer.Response.json("{\"code\":200,\"data\":" + has + "}");
        });
        server.route("/feedback-app/feedback/querynoreadreplycount", request -> {
            Matcher m = Pattern.compile("\"read\"\\s*:\\s*false").matcher(read(new File(dir, "replies.json")));
            int count = 0;
            while (m.find()) count++;
            return StubServer.Response.json("{\"code\":200,\"data\":" + count + "}");
        });
    }

    private static StubServer.Response putObject(StubServer.Request request) throws IOException {
        String body = request.bodyText();
        String file = field(body, "file");
        String name = field(body, "name");
        String id = field(body, "id");
        if (file == null || id == null) {
            return error(400, "name, file and id are required");
        }
        byte[] gz;
        try {
            gz = Base64.getDecoder().decode(file);
        } catch (IllegalArgumentException e) {
            return error(400, "file is not Base64");
        }
        if (gz.length < 2 || (gz[0] & 0xff) != 0x1f || (gz[1] & 0xff) != 0x8b) {
            return error(400, "file is not gzipped");
        }
        String text;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gz))) {
            text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
        }
        synchronized (FeedbackEndpoints.class) {
            uploads.add(new Upload(id, name, text));
        }
        return StubServer.Response.json("{\"code\":200,\"data\":{\"name\":\"" + name + "\",\"size\":"
                + text.getBytes(StandardCharsets.UTF_8).length + "}}");
    }

    private static StubServer.Response error(int status, String message) {
        return new StubServer.Response(status, "application/json; charset=utf-8",
                ("{\"code\":" + status + ",\"msg\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** A string field of a flat JSON object, unescaped. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) return null;
        return m.group(1).replaceAll("\\\\(.)", "$1");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
