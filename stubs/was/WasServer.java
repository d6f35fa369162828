// Stand-in for the app's server (the WAS), which cannot be had here. On localhost:8089 it answers
// GET ad (the settings file as java.util.Properties text) and GET intro (its "intro" message as UTF-8
// text), reading the file at each request, and prints each token that GET token brings.
// Run: java stubs/was/WasServer.java [settings file, default stubs/was/was.properties]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class WasServer {
    public static void main(String[] args) throws IOException {
        Path settings = Path.of(args.length > 0 ? args[0] : "stubs/was/was.properties");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/ad", ex -> answer(ex, Files.readString(settings)));
        server.createContext("/intro", ex -> {
            Properties p = new Properties();
            p.load(new StringReader(Files.readString(settings)));
            answer(ex, p.getProperty("intro", ""));
        });
        server.createContext("/token", ex -> {
            String query = URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            System.out.println("token " + query);
            answer(ex, "OK");
        });
        server.start();
        System.out.println("WAS on http://localhost:8089/ with " + settings);
    }

    static void answer(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
