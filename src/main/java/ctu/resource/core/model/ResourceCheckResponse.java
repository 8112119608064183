/*
 * Access-check reply; ResourceHandler treats anything but true as denial.
 */
package ctu.resource.core.model;

public record ResourceCheckResponse(
        Boolean authorized
) {}
