/*
 * Sends JSON POST requests to paths under one base URL and maps the reply to a requested type. The
 * headers are fixed when the client is built: either a single bearer token, or a copy of the
 * current caller's headers, so the caller's own Authorization travels on. post serialises the body
 * with Jackson, adds its own Content-Type and then the stored headers, and turns any status
 * outside 2xx into an IOException naming path and status.
 */
package ctu.resource.core.client;

import ctu.resource.core.header.HeaderExtractor;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Posts JSON to one service, with either an admin token or the current caller's headers.
 */
public class GenericRestClient {
    // Set by the HTTP client itself, which refuses them as request headers, or by this client.
    private static final Set<String> SKIPPED_HEADERS = Set.of("host", "content-length", "connection", "expect", "upgrade", "content-type");
    /**
     * Static, so every instance shares one HTTP client and one Jackson mapper.
     */
    private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String baseUrl;
    /**
     * Filled only by the constructors; post reads it on every call.
     */
    private final Map<String, String> headers = new HashMap<>();

    public GenericRestClient(String baseUrl, String accessToken) {
        this.baseUrl = baseUrl;
        this.headers.put("Authorization", "Bearer " + accessToken);
    }

    public GenericRestClient(String baseUrl, HeaderExtractor headerExtractor) {
        this.baseUrl = baseUrl;
        // The caller's headers are copied once, here, so later calls on this instance keep sending
        // the headers of the request current at construction.
        headerExtractor.extractHeaders().forEach((name, value) -> {
            // Compared in lower case because names arrive in any case; "Content-Length", for
            // example, is skipped as "content-length".
            if (!SKIPPED_HEADERS.contains(name.toLowerCase())) {
                this.headers.put(name, value);
            }
        });
    }

    public <T> T post(String path, Object body, Class<T> type) throws IOException, InterruptedException {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(baseUrl + path))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(body)));
        // Content-Type was dropped from forwarded headers, so the JSON Content-Type set above is
        // the only one sent.
        headers.forEach(builder::header);

        HttpResponse<String> response = HTTP_CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        // Integer division keeps the first digit: 204 gives 2 and passes, 401 gives 4 and throws.
        if (response.statusCode() / 100 != 2) {
            throw new IOException("POST " + path + " failed with status " + response.statusCode());
        }
        // A String result is the raw body, never parsed as JSON, so an empty reply gives an empty
        // string.
        if (type == String.class) {
            return type.cast(response.body());
        }
        // An empty body, as a 200 with no content, gives null rather than a Jackson error.
        return response.body().isEmpty() ? null : MAPPER.readValue(response.body(), type);
    }
}
