/*
 * Boots the whole Spring application on a random port and calls /greeting and /greeting/history
 * over real HTTP, each call carrying a token that names one realm role. All tests share the one
 * controller and its greeting, so none relies on a starting value: each writes first or reads the
 * current value before acting.
 */
package ctu.resource.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Runs against the stub of stubs/: the start-up sync registers the controller's resources there,
 * and each call is checked with the roles of the caller's token.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class GreetingControllerTest {
    /**
     * Filled by Spring with the random port chosen at start, and used to build every request URL.
     */
    @LocalServerPort
    int port;

    @Test
    void callerHoldingTheResourceRoleIsServed() throws Exception {
        // admin is among greeting.write's default roles, so the PUT runs and echoes the body.
        HttpResponse<String> written = call("PUT", "admin", "Hi");
        assertEquals(200, written.statusCode());
        assertEquals("Hi", written.body());

        // user is among greeting.read's default roles, so this read is served and shows the write
        // above.
        HttpResponse<String> read = call("GET", "user", null);
        assertEquals(200, read.statusCode());
        assertEquals("Hi", read.body());
    }

    @Test
    void callerWithoutTheRoleGets403AndTheMethodDoesNotRun() throws Exception {
        // Read first rather than assumed, because another test may have changed the shared
        // greeting.
        String before = call("GET", "admin", null).body();

        HttpResponse<String> refused = call("PUT", "user", "Changed");

        assertEquals(403, refused.statusCode());
        // The refusal body is the ExceptionDto JSON whose message ends with the refused resource's
        // name.
        assertEquals("{\"message\":\"Resource access denied greeting.write\",\"status\":403}", refused.body());
        // An unchanged greeting shows the refused write never ran.
        assertEquals(before, call("GET", "admin", null).body());
    }

    @Test
    void classAnnotationIsChecked() throws Exception {
        // The history method has no annotation of its own, so the class's greeting.write applies,
        // and its default roles are admin only.
        assertEquals(403, call("GET", "user", null, "/greeting/history").statusCode());

        HttpResponse<String> allowed = call("GET", "admin", null, "/greeting/history");
        assertEquals(200, allowed.statusCode());
        assertEquals("No earlier greetings", allowed.body());
    }

    private HttpResponse<String> call(String method, String role, String body) throws Exception {
        // Most tests hit /greeting, so this overload fills in that path.
        return call(method, role, body, "/greeting");
    }

    private HttpResponse<String> call(String method, String role, String body, String path) throws Exception {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // The role is pasted in raw, so it must contain no quote or backslash.
        String payload = "{\"realm_access\":{\"roles\":[\"" + role + "\"]}}";
        // Header and payload are Base64url without padding; the third part stands where a
        // signature would be and is not one.
        String token = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".unsigned";
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Authorization", "Bearer " + token)
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }
}
