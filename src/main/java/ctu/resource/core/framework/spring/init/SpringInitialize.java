/*
 * When configuration enables it, this component runs once after construction and collects the
 * resource metadata from the context's bean definitions. It then passes the full list to the
 * initializer, which is built from the configured URL and service name. Start and end are logged,
 * with the end log carrying the count and elapsed milliseconds. A service named as the resource
 * management service skips the work.
 */
package ctu.resource.core.framework.spring.init;

import ctu.resource.core.initializer.ResourceInitializer;
import ctu.resource.core.logging.Logger;
import ctu.resource.core.scanner.ResourceCollectorAdapter;
import ctu.resource.core.scanner.ResourceScanner;
import ctu.resource.core.utils.ApplicationConfigurationUtil;
import ctu.resource.core.utils.Constants;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

@Component
public class SpringInitialize {
    private final ResourceCollectorAdapter resourceCollector;

    @Autowired
    public SpringInitialize(ResourceCollectorAdapter resourceCollector) {
        this.resourceCollector = resourceCollector;
    }

    @PostConstruct
    public void init() {
        String isEnabled = ApplicationConfigurationUtil.get(Constants.RESOURCE_CONFIG_SERVICE_ENABLED);

        // Only the text true, in any letter case, enables syncing. A missing or different value
        // returns immediately.
        if (!"true".equalsIgnoreCase(isEnabled)) return;

        String serviceName = ApplicationConfigurationUtil.get(Constants.RESOURCE_CONFIG_SERVICE_NAME);
        // A blank name bypasses this check, so syncing continues and the initializer receives the
        // blank name.
        if (StringUtils.isNotBlank(serviceName) && isResourceManagementService(serviceName)) return;

        Date startTime = new Date();

        Logger.logSyncStart();

        List<ResourceScanner.ResourceMetadata> resources = new ArrayList<>();
        // The list must be fully collected before the initializer is created and called.
        resourceCollector.collect(resources::add);

        ResourceInitializer initializer = ResourceInitializer.getInstance(
                ApplicationConfigurationUtil.get(Constants.RESOURCE_CONFIG_URL),
                serviceName
        );

        try {
            initializer.init(resources);

        } catch (IOException | InterruptedException e) {
            // I/O failures and interruptions become a 400 exception thrown from bean
            // initialization, so it propagates out of context startup.
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    "Failed to initialize resources: " + e.getMessage(), e
            );
        }

        // The elapsed time is in milliseconds: a start at 5000 and an end at 5400 gives 400.
        long duration = new Date().getTime() - startTime.getTime();

        Logger.logSyncEnd(resources.size(), duration);
    }

    // The resource management service itself does not register its resources
    private boolean isResourceManagementService(String serviceName) {
        return serviceName.equalsIgnoreCase(Constants.RESOURCE_MANAGEMENT_SERVICE);
    }
}
