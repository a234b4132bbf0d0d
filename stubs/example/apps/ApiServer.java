/*
 * Working replacement for the web API at apps.example, which can't be had here.
 * GetAppGrid.php lists the apps of stubs/apps.tsv but the asking one; SaveAppCount.php counts calls per package.
 */
package example.apps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();
    public final HttpServer http;

    /** Serves on a free port of 127.0.0.1 and points the JVM's http proxy at it, so the app's own URLs reach it. */
    public ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/GetAppGrid.php", x -> {
            StringJoiner data = new StringJoiner(",", "{\"data\":[", "]}");
            String asking = packageName(x);
            for (String line : Files.readAllLines(Paths.get("stubs/apps.tsv"))) {
                String[] app = line.split("\t");
                if (!app[1].equals(asking)) {
                    data.add("{\"appName\":\"" + app[0] + "\",\"appIcon\":\"http://apps.example/icon.png\",\"appPackageName\":\"" + app[1] + "\"}");
                }
            }
            reply(x, data.toString().getBytes("UTF-8"));
        });
        http.createContext("/api/SaveAppCount.php", x -> reply(x, counts.merge(packageName(x), 1, Integer::sum).toString().getBytes()));
        http.createContext("/icon.png", x -> reply(x, Files.readAllBytes(Paths.get("stubs/icon.png"))));
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    private static String packageName(HttpExchange x) throws IOException {
        String query = x.getRequestURI().getRawQuery();
        return URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
    }

    private static void reply(HttpExchange x, byte[] body) throws IOException {
        x.sendResponseHeaders(200, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
