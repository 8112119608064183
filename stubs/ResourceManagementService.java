// Stand-in for the resource management service and for the authorization server's token endpoint,
// which can't be had here. JDK only, on localhost: java stubs/ResourceManagementService.java [port]
// (default 8180). The admin client is the one named by ADMIN_CLIENT_ID and ADMIN_CLIENT_SECRET.
// Caller tokens are read as JWTs for their realm_access.roles; their signature is not checked.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class ResourceManagementService {
    // The server's default executor handles one exchange at a time, so plain collections do.
    private static final Map<String, Map<String, Object>> RESOURCES = new LinkedHashMap<>();
    private static final Set<String> ISSUED_TOKENS = new HashSet<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ResourceManagementService::handle);
        server.start();
        System.out.println("Resource management stub listening on http://localhost:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, null);
            } else if (path.endsWith("/protocol/openid-connect/token")) {
                issueToken(exchange, body);
            } else if (path.equals("/resources/list")) {
                if (!ISSUED_TOKENS.contains(bearer)) {
                    send(exchange, 401, null);
                    return;
                }
                for (Object item : (List<?>) Json.parse(body)) {
                    Map<?, ?> posted = (Map<?, ?>) item;
                    Map<String, Object> resource = new LinkedHashMap<>();
                    for (String key : List.of("name", "displayName", "serviceName", "defaultRoles")) {
                        resource.put(key, posted.get(key));
                    }
                    RESOURCES.put((String) resource.get("name"), resource);
                    System.out.println("Registered " + Json.write(resource));
                }
                send(exchange, 200, Json.write(RESOURCES.values()));
            } else if (path.equals("/resources/access/check")) {
                String name = (String) ((Map<?, ?>) Json.parse(body)).get("name");
                Map<String, Object> resource = RESOURCES.get(name);
                boolean authorized = resource != null && holdsAnyRole(bearer, (Collection<?>) resource.get("defaultRoles"));
                send(exchange, 200, Json.write(Map.of("authorized", authorized)));
            } else {
                send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, Json.write(Map.of("message", String.valueOf(e.getMessage()))));
        }
    }

    private static void issueToken(HttpExchange exchange, String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        boolean valid = "client_credentials".equals(fields.get("grant_type"))
                && fields.get("client_id") != null && fields.get("client_id").equals(System.getenv("ADMIN_CLIENT_ID"))
                && fields.get("client_secret") != null && fields.get("client_secret").equals(System.getenv("ADMIN_CLIENT_SECRET"));
        if (!valid) {
            send(exchange, 401, null);
            return;
        }
        String token = UUID.randomUUID().toString();
        ISSUED_TOKENS.add(token);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", token);
        answer.put("token_type", "Bearer");
        // expires_in is only reported: an issued token stays in ISSUED_TOKENS and is accepted for
        // the stub's whole run, whereas an OAuth2 server refuses an access token once it has
        // expired.
        answer.put("expires_in", 300);
        send(exchange, 200, Json.write(answer));
    }

    // A missing or unreadable token holds no role.
    private static boolean holdsAnyRole(String token, Collection<?> roles) {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            Map<?, ?> realmAccess = (Map<?, ?>) ((Map<?, ?>) Json.parse(payload)).get("realm_access");
            return ((Collection<?>) realmAccess.get("roles")).stream().anyMatch(roles::contains);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The little JSON that the exchanges above need: objects, arrays, strings, numbers, booleans and null. */
    private static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skipSpace();
            if (json.at != text.length()) {
                throw new IllegalArgumentException("Unexpected text at " + json.at);
            }
            return value;
        }

        static String write(Object value) {
            if (value instanceof Map<?, ?> map) {
                return map.entrySet().stream().map(e -> write(e.getKey()) + ":" + write(e.getValue()))
                        .collect(Collectors.joining(",", "{", "}"));
            }
            if (value instanceof Collection<?> list) {
                return list.stream().map(Json::write).collect(Collectors.joining(",", "[", "]"));
            }
            if (value instanceof String string) {
                StringBuilder out = new StringBuilder("\"");
                for (char c : string.toCharArray()) {
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return out.append('"').toString();
            }
            return String.valueOf(value);
        }

        private Object value() {
            skipSpace();
            if (at >= text.length()) {
                throw new IllegalArgumentException("Unexpected end of JSON");
            }
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                if (!closes('{', '}')) {
                    do {
                        skipSpace();
                        String key = string();
                        expect(':');
                        map.put(key, value());
                    } while (next(',', '}'));
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                if (!closes('[', ']')) {
                    do {
                        list.add(value());
                    } while (next(',', ']'));
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (Object literal : new Object[] {true, false, null}) {
                if (text.startsWith(String.valueOf(literal), at)) {
                    at += String.valueOf(literal).length();
                    return literal;
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            return Double.parseDouble(text.substring(start, at));
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    c = text.charAt(at++);
                    switch (c) {
                        case 'n' -> c = '\n';
                        case 't' -> c = '\t';
                        case 'r' -> c = '\r';
                        case 'b' -> c = '\b';
                        case 'f' -> c = '\f';
                        case 'u' -> {
                            c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                            at += 4;
                        }
                        default -> { }
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        // Steps over the opening bracket; true when the closing one follows at once.
        private boolean closes(char open, char close) {
            expect(open);
            skipSpace();
            if (text.charAt(at) == close) {
                at++;
                return true;
            }
            return false;
        }

        // True on a separator; false on the closing bracket.
        private boolean next(char separator, char close) {
            skipSpace();
            char c = text.charAt(at++);
            if (c != separator && c != close) {
                throw new IllegalArgumentException("Expected '" + separator + "' or '" + close + "' at " + (at - 1));
            }
            return c == separator;
        }

        private void expect(char c) {
            skipSpace();
            if (at >= text.length() || text.charAt(at) != c) {
                throw new IllegalArgumentException("Expected '" + c + "' at " + at);
            }
            at++;
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}
