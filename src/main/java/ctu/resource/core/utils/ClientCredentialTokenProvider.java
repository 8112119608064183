/*
 * Fetches an access token by posting a form-encoded client-credentials request to the token URL
 * and reading access_token from the JSON reply. Nothing is cached: each call of getAccessToken
 * makes a new request. Transport failure, interruption, a status outside 2xx and an unreadable
 * reply all surface as IllegalStateException.
 */
package ctu.resource.core.utils;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * OAuth2 client-credentials grant against the authorization server's token endpoint.
 */
public class ClientCredentialTokenProvider {
    private final String tokenUrl;
    private final String clientId;
    private final String clientSecret;

    public ClientCredentialTokenProvider(String tokenUrl, String clientId, String clientSecret) {
        this.tokenUrl = tokenUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getAccessToken() {
        // Encoding keeps & and = inside a value from splitting the form, e.g. the secret a&b=c is
        // sent as a%26b%3Dc.
        String form = "grant_type=client_credentials"
            + "&client_id=" + URLEncoder.encode(clientId, StandardCharsets.UTF_8)
            + "&client_secret=" + URLEncoder.encode(clientSecret, StandardCharsets.UTF_8);
        HttpRequest request = HttpRequest.newBuilder(URI.create(tokenUrl))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form))
            .build();

        HttpResponse<String> response;
        try {
            response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Token request to " + tokenUrl + " failed: " + e.getMessage(), e);
        }
        // Integer division keeps the first digit: 200 gives 2 and passes, 401 gives 4 and throws
        // with the status in the message.
        if (response.statusCode() / 100 != 2) {
            throw new IllegalStateException("Token request failed with status " + response.statusCode());
        }

        try {
            // A reply without access_token gives an empty string, since path then returns a
            // missing node whose text is empty.
            return new ObjectMapper().readTree(response.body()).path("access_token").asText();
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable token response", e);
        }
    }
}
