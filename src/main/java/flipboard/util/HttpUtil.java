/*
 * Static helpers for building request URLs.
 */
package flipboard.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helpers for building request URLs.
 */
public class HttpUtil {

    /**
     * Encodes a query or path value as UTF-8, with spaces as %20 rather than '+', so the result
     * fits in a path as well as a query. Null gives "".
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, which writes a space as '+'; replacing every '+' is
            // correct because a literal plus has already become %2B.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
