/*
 * Enforces Resource at call time by asking the remote service whether the current caller may use
 * the named resource. When disabled by configuration it allows everything; otherwise it posts the
 * name with the HeaderExtractor's headers and throws SecurityException unless the reply says
 * authorized.
 */
package ctu.resource.core.service;

import ctu.resource.core.annotation.Resource;
import ctu.resource.core.client.GenericRestClient;
import ctu.resource.core.header.HeaderExtractor;
import ctu.resource.core.model.ResourceCheckRequest;
import ctu.resource.core.model.ResourceCheckResponse;
import ctu.resource.core.utils.ApplicationConfigurationUtil;
import ctu.resource.core.utils.Constants;

import java.io.IOException;
import java.util.Objects;

public class ResourceHandler implements AnnotationHandler<Resource> {
    private final static String RESOURCE_ACCESS_CHECK = "/resources/access/check";
    private static ResourceHandler INSTANCE;
    private ResourceHandler() {}

    public static ResourceHandler getInstance() {
        if (Objects.isNull(INSTANCE)) {
            INSTANCE = new ResourceHandler();
        }
        return INSTANCE;
    }

    @Override
    public void handle(Resource annotation, HeaderExtractor headerExtractor) throws IOException, InterruptedException {
        String isEnabled = ApplicationConfigurationUtil.get(Constants.RESOURCE_CONFIG_SERVICE_ENABLED);
        // Matched case-insensitively; a missing or any other value allows access.
        if (!"true".equalsIgnoreCase(isEnabled)) {
            return;
        }

        String serviceUrl = ApplicationConfigurationUtil.get(Constants.RESOURCE_CONFIG_URL);
        GenericRestClient client = new GenericRestClient(serviceUrl, headerExtractor);

        ResourceCheckRequest request = new ResourceCheckRequest(annotation.name());
        ResourceCheckResponse response = client.post(RESOURCE_ACCESS_CHECK, request, ResourceCheckResponse.class);

        // A null reply or a null or false flag falls through to the exception.
        if (response != null && Boolean.TRUE.equals(response.authorized())) {
            return;
        }

        throw new SecurityException("Resource access denied: " + annotation.name());
    }
}
