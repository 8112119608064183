/*
 * Checks access through the shared handler before a method runs. This applies to methods annotated
 * directly and to methods inside an annotated class. A refusal becomes a ResourceException
 * carrying 403.
 */
package ctu.resource.core.framework.spring.aspect;

import ctu.resource.core.annotation.Resource;
import ctu.resource.core.framework.spring.exception.ResourceException;
import ctu.resource.core.header.HeaderExtractor;
import ctu.resource.core.service.ResourceHandler;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class ResourceAspect {

    @Autowired
    HeaderExtractor headerExtractor;

    /**
     * The advice parameter binds the annotation found on the matched method itself.
     */
    @Around("@annotation(resource)")
    public Object validateMethod(ProceedingJoinPoint joinPoint, Resource resource) throws Throwable {
        try {
            ResourceHandler.getInstance().handle(resource, headerExtractor);
        } catch (SecurityException e) {
            // Only SecurityException is mapped; other exceptions from the handler propagate
            // unchanged.
            throw new ResourceException("Resource access denied " + resource.name(), HttpStatus.FORBIDDEN);
        }

        return joinPoint.proceed();
    }

    // A method annotation wins over the class one.
    @Around("@within(resource) && !@annotation(ctu.resource.core.annotation.Resource)")
    public Object validateClass(ProceedingJoinPoint joinPoint, Resource resource) throws Throwable {
        // Reuses the method check, passing it the class annotation instead.
        return validateMethod(joinPoint, resource);
    }
}
