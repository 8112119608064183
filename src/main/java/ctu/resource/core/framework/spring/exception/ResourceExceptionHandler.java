/*
 * Converts any ResourceException that escapes a controller into a JSON error response. The body
 * holds the exception's message and numeric status, and the response is sent with that same
 * status. The message is also logged at error level.
 */
package ctu.resource.core.framework.spring.exception;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class ResourceExceptionHandler {
    private static final Logger LOGGER = LogManager.getLogger(ResourceExceptionHandler.class);

    @ExceptionHandler(value = { ResourceException.class })
    public ResponseEntity<ExceptionDto> handleException(ResourceException ex) {
        // For example, a 403 exception yields 403 in the body and a 403 response status.
        ExceptionDto errorResponse = new ExceptionDto(ex.getMessage(), ex.getStatus().value());
        LOGGER.error(ex.getMessage());

        HttpHeaders headers = new HttpHeaders();
        // The content type is set explicitly so the body is always declared as JSON.
        headers.setContentType(MediaType.APPLICATION_JSON);

        return new ResponseEntity<>(errorResponse, headers, ex.getStatus());
    }
}
