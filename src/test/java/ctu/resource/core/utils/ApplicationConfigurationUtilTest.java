/*
 * Checks the merged configuration as this test classpath provides it: values read from the prd or
 * prod files must replace those of application.properties, and a key found in no file gives null
 * or the given default.
 */
package ctu.resource.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

// Surefire runs with a hosts file that maps only localhost, so this is not dev mode.
class ApplicationConfigurationUtilTest {

    @Test
    void prdAndProdFilesOverrideOutsideDevMode() {
        // Each expected value is the one from the later-read files, which shows they replaced the
        // base file's.
        assertEquals("http://resources.prd", ApplicationConfigurationUtil.get(Constants.RESOURCE_CONFIG_URL));
        assertEquals("prod-service", ApplicationConfigurationUtil.get(Constants.RESOURCE_CONFIG_SERVICE_NAME));
        assertEquals("true", ApplicationConfigurationUtil.get(Constants.RESOURCE_CONFIG_SERVICE_ENABLED));
    }

    @Test
    void absentKeyGivesNullOrTheDefault() {
        // This key is in none of the files, so get gives null.
        assertNull(ApplicationConfigurationUtil.get(Constants.QUARKUS_AUTH_SERVER_URL_CONFIG_NAME));
        assertEquals("fallback", ApplicationConfigurationUtil.getOrDefault(Constants.QUARKUS_AUTH_SERVER_URL_CONFIG_NAME, "fallback"));
        // A present key ignores the default.
        assertEquals("prod-service", ApplicationConfigurationUtil.getOrDefault(Constants.RESOURCE_CONFIG_SERVICE_NAME, "fallback"));
    }
}
