/*
 * Stand-in for the maker's feedback and update servers, which can't be had here. It listens on
 * loopback only:
 * - POST (ServerClient.FEEDBACK_URL): a feedback {"datas":{"id","intro","model","system"}}. Each
 *   intro received is kept; the answer is 1 when the feedback has an intro, else 0.
 * - GET /<name>: the file of that name from the folder it is given: the version XML that
 *   ServerClient.SETUP_URL names (Url, VersionName, Update) and the APK that its Url names.
 * Start: java -cp target/classes server.StandInServer <port> <folder>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer implements HttpHandler {

    private static final Pattern INTRO = Pattern.compile("\"intro\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"");

    private final HttpServer http;
    private final File folder;
    private final List<String> intros = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The intros of the feedback received so far, oldest first. */
    public List<String> getIntros() {
        return new ArrayList<>(intros);
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                Matcher matcher = INTRO.matcher(body);
                boolean hasIntro = matcher.find() && !matcher.group(1).isEmpty();
                if (hasIntro) {
                    intros.add(matcher.group(1));
                }
                respond(exchange, 200, (hasIntro ? "1" : "0").getBytes("UTF-8"));
                return;
            }
            File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (file.getParentFile() != null && file.getParentFile().equals(folder) && file.isFile()) {
                respond(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                respond(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort() + "/ serving " + args[1]);
    }
}
