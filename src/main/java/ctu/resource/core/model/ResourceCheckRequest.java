/*
 * Request body naming the resource whose access ResourceHandler checks.
 */
package ctu.resource.core.model;

public record ResourceCheckRequest(
        String name
) {}
