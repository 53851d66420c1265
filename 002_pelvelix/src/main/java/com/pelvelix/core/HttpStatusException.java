package com.pelvelix.core;

import org.springframework.http.HttpStatus;

/**
 * A business error that keeps the HTTP status it should answer with.
 */
public class HttpStatusException extends RuntimeException {

    private final HttpStatus status;

    public HttpStatusException(HttpStatus status, String message) {
        super(message);
        this.status = status;
    }

    public HttpStatus getStatus() {
        return status;
    }
}
