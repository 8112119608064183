/*
 * Holds the configuration keys, properties file names, environment variable names and URL
 * fragments the library shares; the private constructor prevents instances.
 */
package ctu.resource.core.utils;

public class Constants {
    public static final String APPLICATION_PROPERTIES_FILE = "application.properties";
    public static final String APPLICATION_PRD_PROPERTIES_FILE = "application-prd.properties";
    public static final String APPLICATION_PROD_PROPERTIES_FILE = "application-prod.properties";
    public static final String RESOURCE_CONFIG_URL = "ctu.iotlab.resource-config.url";
    public static final String RESOURCE_CONFIG_SERVICE_NAME = "ctu.iotlab.resource-config.service-name";
    public static final String RESOURCE_CONFIG_SERVICE_ENABLED = "ctu.iotlab.resource-config.enabled";
    public static final String RESOURCE_CONFIG_CLIENT_SECRET = "ctu.iotlab.resource-config.client-secret";
    public static final String RESOURCE_CONFIG_DEV_MODE = "ctu.iotlab.resource-config.dev-mode";
    /**
     * TokenProvider reads the Quarkus OIDC server URL first and falls back to the Spring issuer
     * URI.
     */
    public static final String QUARKUS_AUTH_SERVER_URL_CONFIG_NAME = "quarkus.oidc.auth-server-url";
    public static final String SPRING_AUTH_SERVER_URL_CONFIG_NAME = "spring.security.oauth2.resourceserver.jwt.issuer-uri";
    /**
     * Environment variable names, read by TokenProvider through SystemConfigurationUtil.
     */
    public static final String SYSTEM_CLIENT_ID_CONFIG_NAME = "ADMIN_CLIENT_ID";
    public static final String SYSTEM_CLIENT_SECRET_CONFIG_NAME = "ADMIN_CLIENT_SECRET";
    /**
     * Appended to the authorization server base URL to form the OpenID Connect token endpoint.
     */
    public static final String TOKEN_URL = "/protocol/openid-connect/token";
    public static final String RESOURCE_MANAGEMENT_SERVICE = "ctu-resource-management-service";

    private Constants() {}
}
