/*
 * Keeps one greeting in memory: GET /greeting returns it and PUT /greeting replaces it with the
 * raw request body, each method naming its resource, a display name and the roles granted it by
 * default.
 */
package ctu.resource.example;

import ctu.resource.core.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class GreetingController {
    /**
     * volatile, so a greeting written on one request thread is seen by reads on other threads.
     */
    private volatile String greeting = "Hello";

    @GetMapping("/greeting")
    @Resource(name = "greeting.read", displayName = "Read the greeting", defaultRoles = {"user", "admin"})
    public String read() {
        return greeting;
    }

    @PutMapping("/greeting")
    @Resource(name = "greeting.write", displayName = "Change the greeting", defaultRoles = {"admin"})
    public String write(@RequestBody String greeting) {
        this.greeting = greeting;
        return greeting;
    }
}
