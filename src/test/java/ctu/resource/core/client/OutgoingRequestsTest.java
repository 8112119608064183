/*
 * Starts a JDK HttpServer on a free localhost port before each test and stops it after. Its single
 * handler reads the status and reply fields at request time and stores what it received in
 * receivedHeaders and receivedBody, so a test sets status and reply before calling and inspects
 * the received fields after. The tests drive ClientCredentialTokenProvider and GenericRestClient
 * through this server.
 */
package ctu.resource.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ctu.resource.core.model.ResourceCheckRequest;
import ctu.resource.core.model.ResourceCheckResponse;
import ctu.resource.core.utils.ClientCredentialTokenProvider;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The token request and the JSON posts, against a local server that records what it got and
 * answers with the status and body a test sets.
 */
class OutgoingRequestsTest {
    private HttpServer server;
    private String baseUrl;
    private int status;
    private String reply;
    private String receivedBody;
    private Headers receivedHeaders;

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back below to build baseUrl.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            receivedHeaders = exchange.getRequestHeaders();
            receivedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // With the JDK server a length of -1 means no body, while 0 would mean a chunked body;
            // an empty reply therefore goes out as -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void tokenRequestPostsTheClientCredentialsFormAndAnswersTheAccessToken() {
        status = 200;
        reply = "{\"access_token\":\"t0k3n\",\"token_type\":\"Bearer\",\"expires_in\":300}";

        // The secret holds & and =, so the form check below shows they were percent-encoded.
        String token = new ClientCredentialTokenProvider(baseUrl + "/token", "admin", "a&b=c").getAccessToken();

        assertEquals("t0k3n", token);
        assertEquals("application/x-www-form-urlencoded", receivedHeaders.getFirst("Content-Type"));
        // Each value is URL-encoded: a&b=c becomes a%26b%3Dc, while admin needs no escaping.
        assertEquals("grant_type=client_credentials&client_id=admin&client_secret=a%26b%3Dc", receivedBody);
    }

    @Test
    void refusedTokenRequestNamesTheStatus() {
        status = 401;
        // A refusal with no body, so only the status can explain the failure.
        reply = "";

        ClientCredentialTokenProvider provider = new ClientCredentialTokenProvider(baseUrl + "/token", "admin", "wrong");

        // The exception message must carry the refused status, 401.
        assertTrue(assertThrows(IllegalStateException.class, provider::getAccessToken).getMessage().contains("401"));
    }

    @Test
    void forwardsCallerHeadersExceptThoseTheClientSetsItself() throws Exception {
        status = 200;
        reply = "{\"authorized\":true}";
        // Host, Content-Length and Connection are headers the JDK HTTP client refuses to have set,
        // and Content-Type clashes with the client's own, so all four must be dropped while
        // Authorization goes on.
        Map<String, String> callerHeaders = Map.of("Host", "app:8080", "Content-Length", "2", "Connection", "keep-alive",
                "Content-Type", "text/plain", "Authorization", "Bearer caller");

        // A lambda serves as the HeaderExtractor, so no request context is needed.
        ResourceCheckResponse response = new GenericRestClient(baseUrl, () -> callerHeaders)
                .post("/resources/access/check", new ResourceCheckRequest("orders.read"), ResourceCheckResponse.class);

        assertEquals(true, response.authorized());
        // The caller's own token is forwarded unchanged.
        assertEquals("Bearer caller", receivedHeaders.getFirst("Authorization"));
        // The client's JSON Content-Type wins over the caller's text/plain.
        assertEquals("application/json", receivedHeaders.getFirst("Content-Type"));
        // Jackson writes the record's single component as its name field.
        assertEquals("{\"name\":\"orders.read\"}", receivedBody);
    }

    @Test
    void emptyReplyIsNullAndNon2xxNamesStatusAndPath() throws Exception {
        // This constructor sends only the given token as a bearer Authorization header.
        GenericRestClient client = new GenericRestClient(baseUrl, "admin-token");
        status = 200;
        reply = "";
        // A 200 with an empty body comes back as null, not as an error.
        assertNull(client.post("/resources/access/check", new ResourceCheckRequest("a"), ResourceCheckResponse.class));
        assertEquals("Bearer admin-token", receivedHeaders.getFirst("Authorization"));

        // The same server now refuses, so the next call meets status 401.
        status = 401;
        // Asking for String skips JSON mapping but not the status check, so 401 still throws.
        IOException e = assertThrows(IOException.class, () -> client.post("/resources/list", new ResourceCheckRequest("a"), String.class));
        assertTrue(e.getMessage().contains("401") && e.getMessage().contains("/resources/list"), e.getMessage());
    }
}
