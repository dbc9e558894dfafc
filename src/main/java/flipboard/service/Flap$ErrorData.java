/*
 * Holds an error code and its message together; toString joins them, so code 7 with message "bad"
 * becomes "7: bad".
 */
package flipboard.service;

/**
 * The code and message of a failed account request, handed to observers that tell failures apart.
 */
public class Flap$ErrorData {
    public int code;
    public String message;

    public Flap$ErrorData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
