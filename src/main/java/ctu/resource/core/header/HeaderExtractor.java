/*
 * Abstracts supplying request headers as a name-to-value map for outgoing calls.
 */
package ctu.resource.core.header;

import java.util.Map;

public interface HeaderExtractor {
    Map<String, String> extractHeaders();
}
