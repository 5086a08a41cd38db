/*
 * Stand-in for the program's REST server: the dop, ship, mail and outlet services that the
 * *RemoteService interfaces call. It knows no business rules. It keeps what the client sends
 * and serves it back, or serves seed files from its data folder:
 * - POST, PUT: keeps the body under the request path (query left out) and answers with the seed
 *   <path>.POST or <path>.PUT when there is one, else echoes the body. A write to a collection
 *   keeps it under the id it names, <path>/<id>: the id is the body's first element
 *   <id><code>..</code></id>, or the query parameter named after the last segment plus "id"
 *   (costcentre?costcentreid=X keeps under costcentre/X). Without a seed of its own, a write kept
 *   under <collection>/<id> answers with the seed <collection>/{id}.POST (or .PUT), {id} in it
 *   replaced by that id. A <list> body also keeps each item that names its id under
 *   <parent>/<item class, short name in lower case>/<id> (a list posted to c/w/dr-bulkcreate keeps
 *   each DR under c/w/deliveryrequest/<id>). A seed <path>.POST.409 or <path>.PUT.409 refuses
 *   that write instead: 409 Conflict with the seed as the body.
 * - GET: with a query, the seed file <path>?<query> when there is one; else the body kept
 *   under the path, else the seed file <path> (or <path>/index when <path> is a folder), else 404.
 * - DELETE: drops what is kept under the path (or under <path>/<id> named by the query as above);
 *   204.
 * Seeds live at <data>/<context>/<path>, e.g. <data>/dop/userinfo. Answers carry the request's
 * Accept media type as Content-Type; a 200 also carries Date and "Cache-Control: max-age=0", so
 * the client's HTTP cache keeps it (replayed while offline) yet asks again while online.
 * Every request must carry Basic credentials of a user in
 * <data>/users.properties (user=password); any other gets "401 Bad Credentials", the reason in the
 * status line (which the client reads), and the same text as the body. Only GET <context>/healthcheck
 * is open to all: the program's proxy check calls it without the user's credentials.
 * setDown(true) takes it down without giving up its port: every connection is closed unanswered.
 * A small HTTP/1.1 server on a plain socket, since the JDK's HttpServer cannot set a reason phrase.
 */
package standin.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    private static final Pattern ID_ELEMENT = Pattern.compile("\\s*<[^>]+>\\s*<id>\\s*<code>([^<]+)</code>");
    private static final Pattern LIST_ITEM = Pattern.compile("<([\\w.]+)>\\s*<id>\\s*<code>([^<]+)</code>.*?</\\1>", Pattern.DOTALL);

    private final Map<String, byte[]> kept = new ConcurrentHashMap<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Properties users = new Properties();
    private Path dataDir;
    private ServerSocket serverSocket;
    private volatile boolean down;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String data = args.length > 1 ? args[1] : "stubs/server-data";
        int bound = new StandInServer().start(port, Paths.get(data));
        System.out.println("Stand-in server listening on port " + bound);
    }

    /** Starts listening on localhost (port 0 = a free port) and returns the bound port. */
    public int start(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        Path usersFile = this.dataDir.resolve("users.properties");
        if (Files.exists(usersFile)) {
            try (Reader reader = Files.newBufferedReader(usersFile, StandardCharsets.UTF_8)) {
                users.load(reader);
            }
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "stand-in-server");
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    /**
     * While down, the port stays bound but every connection is closed unanswered, as when the
     * server cannot be reached; false serves again, with what was kept.
     */
    public void setDown(boolean down) {
        this.down = down;
        if (down) {
            open.forEach(StandInServer::close);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                open.add(socket);
                Thread worker = new Thread(() -> serve(socket), "stand-in-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // this connection failed; the next one is accepted
            }
        }
    }

    /** Answers requests on one connection until the client closes it (keep-alive). */
    private void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String requestLine;
            while ((requestLine = readLine(in)) != null && !requestLine.isEmpty() && !down) {
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
                byte[] body = readBody(in, headers);
                handle(parts[0], parts[1], headers, body, out);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection")) || !parts[2].equals("HTTP/1.1")) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // a broken or closed connection ends this worker
        } finally {
            open.remove(socket);
        }
    }

    private void handle(String method, String target, Map<String, String> headers, byte[] body, OutputStream out) throws IOException {
        if (!signedIn(headers.get("authorization")) && !(method.equals("GET") && target.matches("/[^/?]+/healthcheck"))) {
            out.write(("HTTP/1.1 401 Bad Credentials\r\nWWW-Authenticate: Basic realm=\"stand-in\"\r\n").getBytes(StandardCharsets.ISO_8859_1));
            answer(out, "text/plain", "Bad Credentials".getBytes(StandardCharsets.UTF_8));
            return;
        }
        URI uri = URI.create(target.replace(" ", "%20"));
        String path = uri.getPath().replaceAll("/+$", "");
        String query = uri.getRawQuery();
        String type = mediaType(headers);
        switch (method) {
            case "POST":
            case "PUT":
                byte[] refusal = seed(path + "." + method + ".409");
                if (refusal != null) {
                    out.write("HTTP/1.1 409 Conflict\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    answer(out, "text/plain", refusal);
                    break;
                }
                String where = created(path, query, body);
                kept.put(where, body);
                String text = new String(body, StandardCharsets.UTF_8);
                Matcher item = LIST_ITEM.matcher(text.trim().startsWith("<list>") ? text : "");
                while (item.find()) {
                    String name = item.group(1).substring(item.group(1).lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                    kept.put(path.substring(0, path.lastIndexOf('/') + 1) + name + "/" + item.group(2), item.group().getBytes(StandardCharsets.UTF_8));
                }
                byte[] seed = seed(path + "." + method);
                if (seed == null) {
                    int idAt = where.lastIndexOf('/') + 1;
                    byte[] anyId = seed(where.substring(0, idAt) + "{id}." + method);
                    if (anyId != null) {
                        seed = new String(anyId, StandardCharsets.UTF_8).replace("{id}", where.substring(idAt)).getBytes(StandardCharsets.UTF_8);
                    }
                }
                ok(out, type, seed != null ? seed : body);
                break;
            case "GET":
                byte[] found = query != null ? seed(path + "?" + query) : null;
                if (found == null) {
                    found = kept.containsKey(path) ? kept.get(path) : seed(path);
                }
                if (found == null) {
                    out.write("HTTP/1.1 404 Not Found\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    answer(out, "text/plain", ("Nothing at " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    ok(out, type, found);
                }
                break;
            case "DELETE":
                kept.remove(created(path, query, new byte[0]));
                out.write("HTTP/1.1 204 No Content\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                break;
            default:
                out.write("HTTP/1.1 405 Method Not Allowed\r\n".getBytes(StandardCharsets.ISO_8859_1));
                answer(out, "text/plain", new byte[0]);
        }
    }

    /** Where a write keeps its body, or what a DELETE drops: the collection member named by the id. */
    private static String created(String path, String query, byte[] body) {
        Matcher idElement = ID_ELEMENT.matcher(new String(body, StandardCharsets.UTF_8));
        String id = idElement.lookingAt() ? idElement.group(1) : null;
        String idParameter = path.substring(path.lastIndexOf('/') + 1) + "id=";
        for (String parameter : query == null || id != null ? new String[0] : query.split("&")) {
            if (parameter.startsWith(idParameter)) {
                id = URLDecoder.decode(parameter.substring(idParameter.length()), StandardCharsets.UTF_8);
            }
        }
        return id == null || id.isEmpty() || path.endsWith("/" + id) ? path : path + "/" + id;
    }

    private boolean signedIn(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon > 0 && pair.substring(colon + 1).equals(users.getProperty(pair.substring(0, colon)));
    }

    /** The first Accept media type; without a usable one, the request's own Content-Type. */
    private static String mediaType(Map<String, String> headers) {
        String accept = headers.getOrDefault("accept", "").split(",")[0].trim();
        if (!accept.isEmpty() && !accept.contains("*")) {
            return accept;
        }
        return headers.getOrDefault("content-type", "application/octet-stream");
    }

    /** The seed file for a path, or null; <path>/index stands for a path that is also a folder. */
    private byte[] seed(String path) throws IOException {
        Path file = dataDir.resolve(path.replaceAll("^/+", "")).normalize();
        if (Files.isDirectory(file)) {
            file = file.resolve("index");
        }
        return file.startsWith(dataDir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static void ok(OutputStream out, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nDate: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))
                + "\r\nCache-Control: max-age=0\r\n").getBytes(StandardCharsets.ISO_8859_1));
        answer(out, type, body);
    }

    private static void answer(OutputStream out, String type, byte[] body) throws IOException {
        String head = "Content-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        byte[] body;
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                all.write(in.readNBytes(size));
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
            body = all.toByteArray();
        } else {
            body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        }
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
            try (InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = gzip.readAllBytes();
            }
        }
        return body;
    }

    /** One header line without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
