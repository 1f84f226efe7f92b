/*
 * A network error type that can be raised with or without a cause.
 */
package com.selnevo.app20.volley;

@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
