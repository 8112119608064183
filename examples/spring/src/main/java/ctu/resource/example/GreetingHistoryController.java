package ctu.resource.example;

import ctu.resource.core.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every method of this class is checked against the resource named on the class.
 */
@RestController
@Resource(name = "greeting.write")
public class GreetingHistoryController {

    @GetMapping("/greeting/history")
    public String history() {
        return "No earlier greetings";
    }
}
