/*
 * Stand-in for the remote config server and the custom-ads API: an HTTPS server on this machine
 * that answers the app's config path (/api.php?id=29) with the config file and /custom-ads.json
 * with the custom-ads file, both read anew on every request so a run may edit them. The app's URL
 * stays as it is: a run maps its host name to 127.0.0.1 (stubs/hosts) and trusts this server's
 * certificate, which build/resources.sh makes. It runs as a process of its own, as a server does.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ConfigServer implements AutoCloseable {
    public static final String KEY_STORE = "target/stub-tls/server.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;

    public ConfigServer(Path config, Path customAds) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/api.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if ("id=29".equals(query)) {
                send(exchange, 200, config);
            } else {
                send(exchange, 404, null);
            }
        });
        server.createContext("/custom-ads.json", exchange -> send(exchange, 200, customAds));
        server.start();
    }

    static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void send(HttpExchange exchange, int status, Path file) throws IOException {
        byte[] body = file == null ? new byte[0] : Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Serves the given config and custom-ads files, stubs/config's by default, until stopped. */
    public static void main(String[] args) throws Exception {
        new ConfigServer(Path.of(args.length > 0 ? args[0] : "stubs/config/config.json"),
                Path.of(args.length > 1 ? args[1] : "stubs/config/custom-ads.json"));
        System.out.println("Config server on https://cdn.app.cms.example/api.php?id=29");
    }
}
