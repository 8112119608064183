/*
 * Marks classes or methods whose calls get an access check before they run. It is readable by
 * reflection at runtime and is inherited by subclasses of an annotated class.
 */
package ctu.resource.core.annotation;

import jakarta.enterprise.util.Nonbinding;
import jakarta.interceptor.InterceptorBinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@InterceptorBinding
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Resource {
    // These members are nonbinding, so one interceptor matches every use, whatever values they
    // hold.
    @Nonbinding String name() default "";
    @Nonbinding String displayName() default "";
    @Nonbinding String[] defaultRoles() default {};
}
