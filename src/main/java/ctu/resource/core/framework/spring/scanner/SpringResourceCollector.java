/*
 * Walks every bean definition in the Spring context. For each concrete definition it loads the
 * class by name and passes the resource metadata found there to the consumer.
 */
package ctu.resource.core.framework.spring.scanner;

import ctu.resource.core.scanner.ResourceCollectorAdapter;
import ctu.resource.core.scanner.ResourceScanner;

import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class SpringResourceCollector implements ResourceCollectorAdapter {

    private final ApplicationContext applicationContext;

    @Autowired
    public SpringResourceCollector(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void collect(Consumer<ResourceScanner.ResourceMetadata> consumer) {
        // The cast assumes the context's factory is a DefaultListableBeanFactory; any other
        // factory fails here with ClassCastException.
        DefaultListableBeanFactory factory = (DefaultListableBeanFactory) applicationContext.getAutowireCapableBeanFactory();

        for (String beanName : factory.getBeanDefinitionNames()) {
            BeanDefinition def = factory.getBeanDefinition(beanName);
            // Abstract definitions, and definitions not extending AbstractBeanDefinition, are
            // skipped.
            if (def instanceof AbstractBeanDefinition && !def.isAbstract()) {
                try {
                    // A definition with no class name, a class that cannot be loaded, or any
                    // failure while scanning skips only that bean, silently.
                    Class<?> beanClass = Class.forName(def.getBeanClassName());
                    ResourceScanner.scan(beanClass).forEach(consumer);
                } catch (Exception ignored) {
                    // bean classes that cannot be loaded are skipped
                }
            }
        }
    }
}
