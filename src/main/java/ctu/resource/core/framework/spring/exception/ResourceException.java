/*
 * Unchecked exception carrying, besides its message, the HTTP status with which a refused call is
 * to be answered.
 */
package ctu.resource.core.framework.spring.exception;

import org.springframework.http.HttpStatus;

public class ResourceException extends RuntimeException {
    private final HttpStatus status;

    public ResourceException(String message, HttpStatus status) {
        super(message);
        this.status = status;
    }

    public HttpStatus getStatus() {
        return status;
    }
}
