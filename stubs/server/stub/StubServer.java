// Stand-in for the app's server, which can't be had: an HTTP and an HTTPS server on 127.0.0.1 that
// answer the paths that the app calls from an in-memory Store seeded from seed.json. The
// app's host names stay as they are; runs point http.proxyHost/http.proxyPort here, so plain
// requests arrive in absolute form and are routed by path, and https.proxyHost/https.proxyPort at
// the tunnel, which hands each CONNECT on to the HTTPS server. Its certificate, for the app's four
// host names, is made with the JDK's keytool into target/ and trusted through tls().
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    /** A request's form fields and, for multipart bodies, its files by part name. */
    public static class Req {
        public final String path;
        /** Whether it came over HTTPS. */
        public boolean secure;
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, List<byte[]>> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            String value = form.get(key);
            return value == null ? "" : value.trim();
        }
    }

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    /** Trusts the server's certificate and holds its key. */
    public final SSLContext tls;
    private final Gson gson = new Gson();
    public final Store store = new Store();
    /** What the server printed, e.g. the SMS codes it issued. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        tls = tls();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::tunnel, "stub server tunnel");
        accept.setDaemon(true);
        accept.start();
        store.server = this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port of the proxy that HTTPS requests go through. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        https.stop(0);
        tunnel.close();
    }

    /** A key and certificate for the app's host names, made once into target/, trusted and served. */
    private static SSLContext tls() throws IOException {
        File file = new File("target/stub-server.p12");
        char[] password = "stub-server".toCharArray();
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=stub-server", "-ext",
                        "SAN=dns:api.example,dns:backend.example,dns:student-app.example,dns:app-server.example",
                        "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(password))
                        .inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The proxy's side of CONNECT: reads the request head, answers 200, then pipes to the HTTPS server. */
    private void tunnel() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // Unlike a standard HTTP proxy, which opens a connection to the host and port
                // named on the CONNECT line, this loop only consumes the request head and throws
                // it away. It stops once the last four bytes read are CR LF CR LF, the blank line
                // that ends the head. Every tunnel then goes to this server's own HTTPS port,
                // whichever of the app's host names was asked for.
                for (int last = 0, next; last != 0x0d0a0d0a; last = last << 8 | next) {
                    if ((next = in.read()) < 0) {
                        throw new IOException("request head cut short");
                    }
                }
                Socket server = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(client, server);
                pipe(server, client);
            } catch (IOException e) {
                if (tunnel.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
                to.shutdownOutput();
            } catch (IOException e) {
                // The other side went away; its own pipe closes it.
            }
        }, "stub server pipe");
        thread.setDaemon(true);
        thread.start();
    }

    void print(String line) {
        log.add(line);
        System.out.println("[stub server] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Req req = new Req(path.startsWith("/Store/") ? path.substring("/Store/".length()) : path);
            req.secure = exchange instanceof HttpsExchange;
            byte[] body = readAll(exchange.getRequestBody());
            parseQuery(exchange.getRequestURI().getRawQuery(), req.form);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.form);
            }
            Object reply = store.answer(req);
            if (reply instanceof Store.Raw) {
                Store.Raw raw = (Store.Raw) reply;
                send(exchange, raw.status, raw.type, raw.bytes);
            } else {
                Map<?, ?> json = (Map<?, ?>) reply;
                print(req.path + " " + ("success".equals(json.get("code")) ? "success" : json.get("msg")));
                send(exchange, 200, "application/json; charset=utf-8",
                        gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart/form-data body: parts with a filename are files, the others fields. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                req.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(bytes);
            } else {
                req.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
