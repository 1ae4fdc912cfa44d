// Stand-in for the Facebook Audience Network error; the stand-in ads only ever answer "no fill".
package com.facebook.ads;

public final class AdError {
    static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
