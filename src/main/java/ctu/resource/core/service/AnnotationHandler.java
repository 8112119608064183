/*
 * Contract for acting on an annotation of type T using the caller's headers.
 */
package ctu.resource.core.service;

import ctu.resource.core.header.HeaderExtractor;

import java.io.IOException;

public interface AnnotationHandler<T> {
    void handle(T annotation, HeaderExtractor headerExtractor) throws IOException, InterruptedException;
}
