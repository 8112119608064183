/*
 * Lists every bean the container knows and passes the resource metadata found on each bean's class
 * to the given consumer, one entry at a time.
 */
package ctu.resource.core.framework.quarkus.scanner;

import ctu.resource.core.scanner.ResourceCollectorAdapter;
import ctu.resource.core.scanner.ResourceScanner;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.inject.Any;
import jakarta.enterprise.inject.spi.Bean;
import jakarta.enterprise.inject.spi.BeanManager;
import jakarta.enterprise.util.AnnotationLiteral;
import jakarta.inject.Inject;

import java.util.Set;
import java.util.function.Consumer;

@ApplicationScoped
public class QuarkusResourceCollector implements ResourceCollectorAdapter {
    private final BeanManager beanManager;

    @Inject
    public QuarkusResourceCollector(BeanManager beanManager) {
        this.beanManager = beanManager;
    }

    @Override
    public void collect(Consumer<ResourceScanner.ResourceMetadata> consumer) {
        // Asking for Object with the Any qualifier matches beans of every type and qualifier, so
        // beans with custom qualifiers are included.
        Set<Bean<?>> beans = beanManager.getBeans(
                Object.class,
                new AnnotationLiteral<Any>() {}
        );

        for (Bean<?> bean : beans) {
            Class<?> beanClass = bean.getBeanClass();
            // Beans reporting no class are skipped. A class behind several beans is scanned once
            // per bean, so its entries can repeat.
            if (beanClass != null) {
                ResourceScanner.scan(beanClass).forEach(consumer);
            }
        }
    }
}
