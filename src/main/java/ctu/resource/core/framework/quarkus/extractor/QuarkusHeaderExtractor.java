/*
 * Flattens the current request's headers into a map for the shared header interface, with one
 * instance per request.
 */
package ctu.resource.core.framework.quarkus.extractor;

import ctu.resource.core.header.HeaderExtractor;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.core.HttpHeaders;

import java.util.HashMap;
import java.util.Map;

@RequestScoped
public class QuarkusHeaderExtractor implements HeaderExtractor {

    @Inject
    HttpHeaders headers;

    @Override
    public Map<String, String> extractHeaders() {
        Map<String, String> map = new HashMap<>();
        headers.getRequestHeaders().forEach((key, value) -> {
            // Headers with no values are dropped. For a repeated header only the first value is
            // kept, so X: a then X: b gives X -> a.
            if (!value.isEmpty()) {
                map.put(key, value.get(0));
            }
        });
        return map;
    }
}
