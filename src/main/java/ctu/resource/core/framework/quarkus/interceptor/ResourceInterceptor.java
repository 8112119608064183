/*
 * Runs before every call bound to the annotation. It asks the shared handler to check access using
 * this request's headers, and turns a refusal into a 403 before the target runs.
 */
package ctu.resource.core.framework.quarkus.interceptor;

import ctu.resource.core.annotation.Resource;
import ctu.resource.core.header.HeaderExtractor;
import ctu.resource.core.service.ResourceHandler;

import jakarta.annotation.Priority;
import jakarta.inject.Inject;
import jakarta.interceptor.AroundInvoke;
import jakarta.interceptor.Interceptor;
import jakarta.interceptor.InvocationContext;
import jakarta.ws.rs.ForbiddenException;

@Resource
@Interceptor
@Priority(Interceptor.Priority.APPLICATION)
public class ResourceInterceptor {

    @Inject
    HeaderExtractor headerExtractor;

    @AroundInvoke
    public Object intercept(InvocationContext ctx) throws Exception {
        // The method's annotation wins. The class annotation is read only when the method has
        // none.
        Resource resource = ctx.getMethod().getAnnotation(Resource.class);
        if (resource == null) {
            resource = ctx.getTarget().getClass().getAnnotation(Resource.class);
        }

        if (resource != null) {
            try {
                ResourceHandler.getInstance().handle(resource, headerExtractor);
            } catch (SecurityException e) {
                throw new ForbiddenException("Resource access denied: " + resource.name());
            }
        }

        // The target runs only after the check returns normally.
        return ctx.proceed();
    }
}
