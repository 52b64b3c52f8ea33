// Stand-in for the ad server, which can't be had here: serves the files of a folder on 127.0.0.1
// and gives a visitor that sends no ZUID cookie a new one.
// Start: java stubs/AdServer.java <port> <folder>

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        AtomicInteger visitors = new AtomicInteger();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie == null || !(";" + cookie.replace(" ", "")).contains(";ZUID="))
                exchange.getResponseHeaders().add("Set-Cookie", "ZUID=" + visitors.incrementAndGet() + "; Path=/");

            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(folder) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes("UTF-8");
            System.out.println(exchange.getRequestURI() + " Cookie: " + cookie + " -> " + (found ? 200 : 404));
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Ad server on http://127.0.0.1:" + port + "/ serving " + folder);
    }
}
