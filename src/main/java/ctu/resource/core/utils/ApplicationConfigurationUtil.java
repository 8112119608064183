/*
 * Loads all keys once, when the class is first used, into one static Properties that get and
 * getOrDefault only read. Each file loaded later overwrites keys set before, so a key in the prod
 * file beats the prd one, which beats application.properties.
 */
package ctu.resource.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads application.properties from the classpath; outside dev mode the prd and prod files override it.
 */
public class ApplicationConfigurationUtil {
    /**
     * Loaded once in the static initialiser; changes to the files later in the run are not seen.
     */
    private static final Properties PROPERTIES = load();

    public static String get(String key) {
        return PROPERTIES.getProperty(key);
    }

    public static String getOrDefault(String key, String defaultValue) {
        return PROPERTIES.getProperty(key, defaultValue);
    }

    private static Properties load() {
        Properties properties = new Properties();
        read(properties, Constants.APPLICATION_PROPERTIES_FILE);
        // In dev mode only application.properties is read.
        if (!ProcessInfoUtil.isDevMode()) {
            read(properties, Constants.APPLICATION_PRD_PROPERTIES_FILE);
            read(properties, Constants.APPLICATION_PROD_PROPERTIES_FILE);
        }
        return properties;
    }

    private static void read(Properties properties, String file) {
        try (InputStream in = ApplicationConfigurationUtil.class.getClassLoader().getResourceAsStream(file)) {
            // A file that is not on the classpath is skipped, so with no prd or prod file the base
            // values stand.
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // Thrown during static initialisation, this reaches callers as an
            // ExceptionInInitializerError.
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }
}
