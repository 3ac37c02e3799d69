package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's own content servers (card catalogue and packs, blessings, fonts, ad switch,
 * app recommendations, web pages). A static file server on 127.0.0.1 that the app reaches through the
 * JVM's HTTP proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=port): it serves a request by
 * its URL's path, whatever the host, from the folder stubs/contentserver/files under the working
 * directory; 404 when there is no such file.
 */
public class ContentServer {

    private static final File FILES = new File("stubs/contentserver/files");
    private final HttpServer server;

    private ContentServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on the given port, 0 for any free one. */
    public static ContentServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(FILES, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return new ContentServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves on the port given as the first argument until the process is ended. */
    public static void main(String[] args) throws IOException {
        System.out.println("Content server on 127.0.0.1:" + start(Integer.parseInt(args[0])).port());
    }
}
