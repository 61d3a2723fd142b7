// Stands in for the company's licence service (/api/ValidarLicenciamento) and its
// module-registration function (/api/modulosmobileidentificacao), on this machine only.
// The licence always refuses: {"status":-1}. Module registration appends the body it was
// sent (one line each) to the record file and answers 200. Nothing is granted.
// Run: java stubs/server/StandInServer.java [PORT (0 = any free)] [RECORD_FILE]
// It prints "listening on PORT" once it answers.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class StandInServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7071;
        Path record = Path.of(args.length > 1 ? args[1] : "registrations.log");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/ValidarLicenciamento", ex -> {
            ex.getRequestBody().readAllBytes();
            reply(ex, 200, "{\"status\":-1}");
        });
        server.createContext("/api/modulosmobileidentificacao", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (StandInServer.class) {
                Files.writeString(record, body.replace('\n', ' ') + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            reply(ex, 200, "{}");
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
