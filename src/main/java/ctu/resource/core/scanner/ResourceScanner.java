/*
 * Collects, for one class, each method carrying Resource, pairing the annotation's name, display
 * name and default roles with the Method.
 */
package ctu.resource.core.scanner;

import ctu.resource.core.annotation.Resource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ResourceScanner {

    public record ResourceMetadata(String name, String displayName, String[] defaultRoles, Method method) {}

    public static List<ResourceMetadata> scan(Class<?> clazz) {
        List<ResourceMetadata> result = new ArrayList<>();

        // Declared methods of every access level are included, inherited ones are not, and
        // reflection gives no fixed order.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Resource.class)) {
                Resource ann = method.getAnnotation(Resource.class);
                result.add(new ResourceMetadata(ann.name(), ann.displayName(), ann.defaultRoles(), method));
            }
        }

        return result;
    }
}
