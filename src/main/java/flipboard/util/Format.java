/*
 * Formats text by scanning for codes with one regex and rebuilding the output piece by piece.
 * Plain text between codes is copied unchanged. Each code either produces output on its own (%%,
 * %n, %t), takes an argument by position or in order, or is handed alone to String.format.
 * Arguments that don't fit a code are printed with String.valueOf instead of throwing.
 */
package flipboard.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IllegalFormatException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * printf-like formatting that never throws, for log lines and for templates that come from
 * resources or the server. Besides the java.util.Formatter codes (%s, %d, %.1f, %1$s...) it knows:
 * %@ (same as %s, as in the iOS templates), %e (an exception's message), %E (an exception's class
 * and message), %-E (an exception with its stack trace) and %t (the current stack trace, takes no
 * argument). A code without a matching argument is left as written.
 */
public class Format {

    /**
     * Groups: 1 is an explicit position such as "2$", 2 the flags, 3 the width, 4 the precision
     * (dot included) and 5 the single conversion character.
     */
    private static final Pattern SPEC = Pattern.compile("%(\\d+\\$)?([-#+ 0,(]*)(\\d+)?(\\.\\d+)?([a-zA-Z@%])");

    public static String format(String format, Object... args) {
        if (format == null) {
            return null;
        }
        // A call that passes a null array, such as format("x %s", (Object[]) null), is treated as
        // one null argument, so "%s" prints "null".
        if (args == null) {
            args = new Object[] {null};
        }
        StringBuilder out = new StringBuilder(format.length() + 16);
        Matcher m = SPEC.matcher(format);
        // last marks where the previous code ended, and next is the index of the next argument
        // used by codes without a position.
        int last = 0;
        int next = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            String flags = m.group(2);
            char conversion = m.group(5).charAt(0);
            // %%, %n and a bare %t don't take an argument, so next is not advanced.
            if (conversion == '%') {
                out.append('%');
                continue;
            } else if (conversion == 'n') {
                out.append('\n');
                continue;
            } else if (conversion == 't' && m.group(1) == null) {
                out.append(stackTrace(new Throwable("called from")));
                continue;
            }
            // "%2$s" gives group "2$", which becomes 2 - 1 = 1; codes with a position don't
            // advance next, so "%2$s %s" reads args[1] and then args[0].
            int index = m.group(1) != null ? Integer.parseInt(m.group(1).substring(0, m.group(1).length() - 1)) - 1 : next++;
            // A position of 0 or an index past the arguments, such as a third %s with two
            // arguments, copies the code as written.
            if (index < 0 || index >= args.length) {
                out.append(m.group());
                continue;
            }
            Object arg = args[index];
            // %e or %E with an argument that is neither a Throwable nor null goes to
            // String.format, where %e is scientific notation: 1.5 gives "1.500000e+00".
            if ((conversion == 'e' || conversion == 'E') && (arg instanceof Throwable || arg == null)) {
                Throwable t = (Throwable) arg;
                if (t == null) {
                    out.append("null");
                } else if (conversion == 'e') {
                    out.append(t.getMessage());
                } else if (flags.contains("-")) {
                    out.append(stackTrace(t));
                } else {
                    out.append(t.toString());
                }
            } else if (conversion == '@' || conversion == 's' && flags.isEmpty() && m.group(3) == null && m.group(4) == null) {
                out.append(String.valueOf(arg));
            } else {
                // Hand the single code, without its position, to java.util.Formatter.
                String spec = "%" + flags + (m.group(3) != null ? m.group(3) : "") + (m.group(4) != null ? m.group(4) : "") + conversion;
                try {
                    out.append(String.format(spec, arg));
                } catch (IllegalFormatException e) {
                    out.append(String.valueOf(arg));
                }
            }
        }
        // Copies the text after the last code, or the whole string when there are no codes.
        out.append(format, last, format.length());
        return out.toString();
    }

    private static String stackTrace(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        // trim drops the trailing line break that printStackTrace writes.
        return w.toString().trim();
    }
}
