package ctu.resource.core.framework.spring.exception;

/**
 * JSON body of a refused call, e.g. {"message": "Resource access denied orders.read", "status": 403}.
 */
public record ExceptionDto(
        String message,
        int status
) {}
