/*
 * Stand-in for the management server (which commands the terminals and is not rebuilt here).
 * Run as:  java stubs/server/ManagementServer.java <content folder> [port]
 * It listens on 127.0.0.1 only, prints "Listening on <port>" and each request it gets, and serves
 * the content folder:
 *   GET  /terminal/sync/{deviceId}?modified=M   terminal.json, or {"error": "ERROR_ALREADY_SYNCHRONIZED"}
 *                                                when M is the descriptor's first "modified" value
 *   GET  /media/zip/{id}                         a zip of the folder media/{id}/
 *   GET  /template/download/{id}                 a zip of the folder template/{id}/
 *   GET  /terminal/notifyPlaylistsSync/{id}      200
 *   POST /terminal/notifyActivity/{id}           200 (the body is printed)
 *   GET  any other path                          the file at that path in the content folder
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ManagementServer {

    private static final Pattern MODIFIED = Pattern.compile("\"modified\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        Path content = Paths.get(args[0]).toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(content, exchange);
            } catch (Exception e) {
                System.out.println("[server] error: " + e);
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.start();
        System.out.println("Listening on " + server.getAddress().getPort());
    }

    private static void handle(Path content, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        System.out.println("[server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
        String[] parts = path.split("/");
        if (path.startsWith("/terminal/sync/")) {
            String descriptor = new String(Files.readAllBytes(content.resolve("terminal.json")), StandardCharsets.UTF_8);
            Matcher modified = MODIFIED.matcher(descriptor);
            String asked = query != null && query.startsWith("modified=")
                    ? URLDecoder.decode(query.substring("modified=".length()), StandardCharsets.UTF_8) : null;
            if (modified.find() && modified.group(1).equals(asked)) {
                descriptor = "{\"error\": \"ERROR_ALREADY_SYNCHRONIZED\"}";
            }
            send(exchange, 200, descriptor.getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.startsWith("/media/zip/") || path.startsWith("/template/download/")) {
            Path folder = content.resolve(parts[1]).resolve(parts[3]);
            if (!Files.isDirectory(folder)) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            send(exchange, 200, zip(folder), "application/zip");
        } else if (path.startsWith("/terminal/notify")) {
            send(exchange, 200, new byte[0], "text/plain");
        } else {
            Path file = content.resolve(path.substring(1)).normalize();
            if (!file.startsWith(content) || !Files.isRegularFile(file)) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            send(exchange, 200, Files.readAllBytes(file), Files.probeContentType(file));
        }
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder)) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
