/*
 * Stand-in for the promotion campaign server, an ad service that is not rebuilt here: it serves
 * the files of a folder by request path, whatever the host and query. Point the JVM's
 * http.proxyHost and http.proxyPort at it and the code's own URLs reach it.
 * Run: java stubs/promo/CampaignServer.java [port] [folder]
 */
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CampaignServer {
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/site");
    }

    /** Port 0 takes a free port: getAddress() tells which. */
    public static HttpServer start(int port, String folder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
