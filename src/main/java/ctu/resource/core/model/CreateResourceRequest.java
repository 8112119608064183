/*
 * Request body for registering one resource, built by ResourceInitializer.
 */
package ctu.resource.core.model;

import java.util.List;

public record CreateResourceRequest(
        String name,
        String displayName,
        String serviceName,
        List<String> defaultRoles
) {}
