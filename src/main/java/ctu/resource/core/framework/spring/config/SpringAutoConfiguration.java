/*
 * Scans the library's root package so that its Spring components become beans.
 */
package ctu.resource.core.framework.spring.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("ctu.resource.core")
public class SpringAutoConfiguration {
}
