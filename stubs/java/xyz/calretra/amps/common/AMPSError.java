/*
 * Stand-in for the error of the ad SDK (xyz.calretra.amps): a code and a message.
 */
package xyz.calretra.amps.common;

public class AMPSError {

    private final int code;
    private final String message;

    public AMPSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
