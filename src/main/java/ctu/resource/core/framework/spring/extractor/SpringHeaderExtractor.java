package ctu.resource.core.framework.spring.extractor;

import ctu.resource.core.header.HeaderExtractor;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The request is a proxy to the current call's request, so the map reflects only that call.
 */
@Component
public class SpringHeaderExtractor implements HeaderExtractor {

    @Autowired
    HttpServletRequest request;

    @Override
    public Map<String, String> extractHeaders() {
        Map<String, String> map = new HashMap<>();
        // Only the first value of a repeated header is kept.
        for (String name : Collections.list(request.getHeaderNames())) {
            map.put(name, request.getHeader(name));
        }
        return map;
    }
}
