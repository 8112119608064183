/*
 * Boots the Quarkus application once and calls /note and /note/history over real HTTP, each call
 * with a token naming a single realm role. The note is one field shared by every test in the run,
 * so no test assumes a starting value: each reads what it needs first or writes before reading.
 */
package ctu.resource.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import io.quarkus.test.common.http.TestHTTPResource;
import io.quarkus.test.junit.QuarkusTest;
import org.junit.jupiter.api.Test;

/**
 * Runs against the stub of stubs/: the start-up sync registers the methods' resources there, and
 * each call is checked with the roles of the caller's token.
 */
@QuarkusTest
class NoteResourceTest {
    @TestHTTPResource("/note")
    URI note;

    @Test
    void callerHoldingTheResourceRoleIsServed() throws Exception {
        // admin is among note.write's default roles, so the PUT runs and echoes the new note.
        HttpResponse<String> written = call(note, "PUT", "admin", "Hi");
        assertEquals(200, written.statusCode());
        assertEquals("Hi", written.body());

        // user is among note.read's default roles, so the GET sees the note written just above.
        HttpResponse<String> read = call(note, "GET", "user", null);
        assertEquals(200, read.statusCode());
        assertEquals("Hi", read.body());
    }

    @Test
    void callerWithoutTheRoleGets403AndTheMethodDoesNotRun() throws Exception {
        // Read first rather than assumed, since another test may already have changed the shared
        // note.
        String before = call(note, "GET", "admin", null).body();

        assertEquals(403, call(note, "PUT", "user", "Changed").statusCode());
        // An unchanged note proves the refused PUT never reached write.
        assertEquals(before, call(note, "GET", "admin", null).body());
    }

    @Test
    void classAnnotationIsChecked() throws Exception {
        // history carries no method annotation and is checked against the class's note.write,
        // whose default roles are admin only.
        URI history = URI.create(note + "/history");
        assertEquals(403, call(history, "GET", "user", null).statusCode());

        HttpResponse<String> allowed = call(history, "GET", "admin", null);
        assertEquals(200, allowed.statusCode());
        assertEquals("No earlier notes", allowed.body());
    }

    private HttpResponse<String> call(URI uri, String method, String role, String body) throws Exception {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // The role is pasted in raw, so it must contain no quote or backslash.
        String payload = "{\"realm_access\":{\"roles\":[\"" + role + "\"]}}";
        // Header, payload and a third part, each dot-separated; header and payload are Base64url
        // without padding, and the third part is no real signature.
        String token = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".unsigned";
        HttpRequest request = HttpRequest.newBuilder(uri)
                .header("Authorization", "Bearer " + token)
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .build();
        // A new client per call keeps no connection or state between requests.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }
}
