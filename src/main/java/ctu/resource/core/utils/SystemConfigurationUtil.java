/*
 * Returns an environment variable, or the default only when it is unset; a set but empty value is
 * kept.
 */
package ctu.resource.core.utils;

public class SystemConfigurationUtil {
    public static String getEnvOrDefault(String name, String defaultValue) {
        String value = System.getenv(name);
        return value != null ? value : defaultValue;
    }
}
