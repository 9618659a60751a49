// Stand-in for TfL's servers (api.tfl.gov.uk and the JamCam image host), which can't be reached here.
// A small HTTPS server for one JVM of its own:
//   java TflStandIn.java <keystore.p12> <password> <data folder> [port]
// It answers /Place/Type/JamCam with <data folder>/jamcams.json, /Road/all/Street/Disruption with
// <data folder>/disruptions.json, and any other path with that file of the data folder (camera images).
// The app's JVM maps the TfL host names to 127.0.0.1 (stubs/tfl/hosts) and trusts the keystore's certificate.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TflStandIn {

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        Path data = Path.of(args[2]).toAbsolutePath().normalize();
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("TfL stand-in listening on https://127.0.0.1:" + port + " with " + data);
    }

    static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file;
        if (path.equals("/Place/Type/JamCam")) {
            file = data.resolve("jamcams.json");
        } else if (path.equals("/Road/all/Street/Disruption")) {
            file = data.resolve("disruptions.json");
        } else {
            file = data.resolve(path.substring(1)).normalize();
        }
        byte[] body = file.startsWith(data) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        String name = file.getFileName() == null ? "" : file.getFileName().toString();
        exchange.getResponseHeaders().set("Content-Type",
                name.endsWith(".json") ? "application/json" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        try (OutputStream out = exchange.getResponseBody()) {
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            }
        }
    }
}
