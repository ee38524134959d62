package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the app names and can't reach here (https://service.example/,
 * https://service-cn.example/, https://map-service.example/, the file host their replies name, the feedback
 * and cloud-config hosts). One HTTP server on a loopback port answers their endpoints from the data files in
 * its data folder (stubs/server-data), computing what the replies carry. Runs and tests point the app at it
 * through the settings the app reads, never at the named hosts.
 *
 * Each endpoint is a {@link Handler} added with {@link #route}; a handler returns null for a request that is
 * not its own, and the next one for the same path is asked. GET /files/{name} serves the data folder with
 * byte ranges. Standalone: java stubserver.StubServer [port] [dataDir]
 */
public final class StubServer {

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, List<Handler>> routes = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private volatile boolean down;

    private StubServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(File dataDir, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http, dataDir);
        http.createContext("/", stub::serve);
        http.start();
        Endpoints.register(stub);
        return stub;
    }

    /** The data folder of the source tree. */
    public static File defaultDataDir() {
        return new File(System.getProperty("stubserver.data", "stubs/server-data"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The URL under which GET /files/ serves the data folder: the file host the replies name. */
    public String fileHost() {
        return baseUrl() + "files/";
    }

    public File dataDir() {
        return dataDir;
    }

    public synchronized void route(String path, Handler handler) {
        routes.computeIfAbsent(path, p -> new ArrayList<>()).add(handler);
    }

    /** While down, every request is answered 503, as an unreachable server would fail. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** "METHOD path" of every request served, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, readAll(exchange.getRequestBody()));
            List<Handler> handlers;
            synchronized (this) {
                log.add(request.method + " " + request.path);
                handlers = new ArrayList<>(routes.getOrDefault(request.path, List.of()));
            }
            Response response = null;
            if (down) {
                response = new Response(503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            } else if (request.path.startsWith("/files/")) {
                serveFile(exchange, request);
                return;
            } else {
                for (Handler h : handlers) {
                    response = h.handle(request);
                    if (response != null) break;
                }
            }
            if (response == null) {
                response = new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, response);
        } catch (RuntimeException | IOException e) {
            send(exchange, new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            exchange.close();
        }
    }

    /** GET /files/{name}: the file from the data folder, the part a "Range: bytes=a-b" header asks for. */
    private void serveFile(HttpExchange exchange, Request request) throws IOException {
        File file = new File(dataDir, request.path.substring("/files/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            send(exchange, new Response(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8)));
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = request.header("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = Long.parseLong(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(parts[1].trim()));
            if (from > to) {
                exchange.getResponseHeaders().add("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        long count = to - from + 1;
        exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
        if ("HEAD".equals(request.method) || count == 0) return;
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) break;
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private static void send(HttpExchange exchange, Response response) throws IOException {
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.getResponseHeaders().add("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        if (response.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
    }

    /** The MD5 of a file as lower-case hex, as the endpoints describe their files. */
    static String md5(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        StubServer stub = start(data, port);
        System.out.println("stub server at " + stub.baseUrl() + " serving " + data.getAbsolutePath());
    }
}
