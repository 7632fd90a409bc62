// Stands in for AppLovin MAX's MaxError: a code and a message for a load or display that failed.
package com.applovin.mediation;

public class MaxError {

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    // Has no single quote, as the project puts it into single-quoted script strings.
    @Override
    public String toString() {
        return ("MaxError{code=" + code + ", message=" + message + "}").replace("'", "");
    }
}
