/*
 * Stand-in for the content servers behind the app's http://*.example URLs, which cannot be had
 * here. It answers from a folder of images: each list is the subfolder named by the last part of
 * the asked path, the sticker categories are the subfolders of "stickers", and every image is
 * served at /files/<its path in the folder>. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort, so requests arrive with the whole URL as their target.
 *
 * Run alone: java -cp target/classes server.ContentServer <folder> [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ContentServer {
    private final File root;
    private final HttpServer server;

    public ContentServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points this JVM's http requests at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        if (path.startsWith("/files/")) {
            File file = new File(root, path.substring("/files/".length()));
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                send(exchange, 200, Files.readAllBytes(file.toPath()), "image/png");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
            return;
        }
        StringBuilder result = new StringBuilder();
        String name = new File(path).getName();
        if (name.equals("app_stickers_categories")) {
            File[] categories = sorted(new File(root, "stickers"), true);
            for (int i = 0; i < categories.length; i++) {
                File[] images = sorted(categories[i], false);
                String image = images.length > 0 ? base + "stickers/" + categories[i].getName() + "/" + images[0].getName() : "";
                item(result, i + 1, "\"title\":" + quote(categories[i].getName()) + ",\"image\":" + quote(image));
            }
        } else if (name.equals("app_sticker_add")) {
            File[] categories = sorted(new File(root, "stickers"), true);
            int index = Integer.parseInt(query(uri, "stickers_cat_id")) - 1;
            File[] images = index >= 0 && index < categories.length ? sorted(categories[index], false) : new File[0];
            for (int i = 0; i < images.length; i++) {
                String image = base + "stickers/" + categories[index].getName() + "/" + images[i].getName();
                item(result, i + 1, "\"image\":" + quote(image) + ",\"title\":" + quote(images[i].getName()));
            }
        } else {
            File[] images = sorted(new File(root, name), false);
            for (int i = 0; i < images.length; i++) {
                String image = quote(base + name + "/" + images[i].getName());
                item(result, i + 1, "\"image\":" + image + ",\"thumbnail_image\":" + image);
            }
        }
        String body = "{\"status\":1,\"result\":[" + result + "]}";
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void item(StringBuilder result, int id, String fields) {
        result.append(result.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(',').append(fields).append('}');
    }

    private static File[] sorted(File folder, boolean folders) {
        File[] files = folder.listFiles(file -> file.isDirectory() == folders);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static String query(URI uri, String key) {
        for (String pair : String.valueOf(uri.getQuery()).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "0";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Content server on 127.0.0.1:" + server.start() + " serving " + args[0]);
    }
}
