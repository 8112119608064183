/*
 * Source that pushes each discovered resource's metadata to a consumer.
 */
package ctu.resource.core.scanner;

import java.util.function.Consumer;

public interface ResourceCollectorAdapter {
    void collect(Consumer<ResourceScanner.ResourceMetadata> consumer);
}
