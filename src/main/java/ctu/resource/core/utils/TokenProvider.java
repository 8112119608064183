/*
 * Obtains an admin access token through ClientCredentialTokenProvider after reading the auth
 * server URL, client ID and client secret from configuration and the environment. All missing
 * values are gathered and reported together in one exception before any request is made.
 */
package ctu.resource.core.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TokenProvider {
    public static String getAdminToken() {
        // The Quarkus OIDC URL wins; the Spring issuer URI is only the fallback.
        String baseUrl = ApplicationConfigurationUtil.getOrDefault(
            Constants.QUARKUS_AUTH_SERVER_URL_CONFIG_NAME,
            ApplicationConfigurationUtil.get(Constants.SPRING_AUTH_SERVER_URL_CONFIG_NAME)
        );
        String clientId = SystemConfigurationUtil.getEnvOrDefault(Constants.SYSTEM_CLIENT_ID_CONFIG_NAME, "<ADMIN_CLIENT_ID>");
        // The environment variable comes first, then the application property, then a fixed
        // fallback string.
        String clientSecret = SystemConfigurationUtil.getEnvOrDefault(
            Constants.SYSTEM_CLIENT_SECRET_CONFIG_NAME,
            ApplicationConfigurationUtil.getOrDefault(Constants.RESOURCE_CONFIG_CLIENT_SECRET, "<ADMIN_CLIENT_SECRET>")
        );

        List<String> missing = new ArrayList<>();
        // A missing base URL is reported under the name tokenUrl.
        if (StringUtils.isBlank(baseUrl)) {
            missing.add("tokenUrl");
        }
        if (StringUtils.isBlank(clientId)) {
            missing.add("clientId");
        }
        if (StringUtils.isBlank(clientSecret)) {
            missing.add("clientSecret");
        }

        if (!missing.isEmpty()) {
            throw new IllegalStateException(
                "Authorization server configuration is incomplete. Missing: " + String.join(", ", missing)
            );
        }

        // Appended only after validation, so a null base URL is never concatenated into the
        // endpoint.
        baseUrl += Constants.TOKEN_URL;

        ClientCredentialTokenProvider provider =
            new ClientCredentialTokenProvider(baseUrl, clientId, clientSecret);

        return provider.getAccessToken();
    }
}
