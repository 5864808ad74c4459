// Stand-in for the auth server that HttpHelper posts to (a sign-in service, not rebuilt); it keeps its users in memory
// and gives a login its old_userid back when one is sent.
// The tests start it on 127.0.0.1; by itself: java stubs/server/authserver/AuthServer.java [port] (21212 by default).
package authserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthServer {

    private static final String SECRET = "YOUR_SIGN_SECRET";
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final Map<String, String> users = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        AuthServer auth = new AuthServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth", auth::answer);
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Headers headers = exchange.getRequestHeaders();
        String sign = sha1(body + headers.getFirst("X-User-Nonce") + headers.getFirst("X-User-TS") + SECRET);
        int status = 401;
        String userid = "";
        if (sign.equals(headers.getFirst("X-User-SN"))) {
            Map<String, String> request = new HashMap<>();
            Matcher field = FIELD.matcher(body);
            while (field.find()) {
                request.put(field.group(1), field.group(2));
            }
            status = 200;
            String action = request.get("action");
            String last = request.getOrDefault("old_userid", "");
            if ("20".equals(action)) {
                userid = users.computeIfAbsent("account:" + request.get("stype") + ":" + request.get("saccount"),
                        k -> request.get("userid").isEmpty() ? newId() : request.get("userid"));
            } else if ("10".equals(action)) {
                String idfa = "idfa:" + request.get("idfa");
                if (!last.isEmpty()) {
                    users.put(idfa, last);
                }
                userid = users.computeIfAbsent(idfa, k -> newId());
            } else {
                userid = last.isEmpty() ? newId() : last;
            }
        }
        byte[] reply = userid.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    private static String sha1(String content) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 21212);
    }
}
