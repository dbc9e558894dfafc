/*
 * Keeps one sorted registry of named logs behind a single lock. getLog creates an entry or returns
 * the existing one, and print decides for each line whether the log's switch or the level lets it
 * through, then hands it to android.util.Log under one tag.
 */
package flipboard.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named logs. Each name is created once and kept, so the debug settings can list every log
 * (getNames) and switch it on or off by name. Debug and info lines print only from an enabled
 * log; warnings and errors always print. Messages are formatted by Format, so "%-E" prints an
 * exception with its stack trace.
 */
public class Log {

    /**
     * This must stay declared before main: static fields initialize top to bottom, and main's
     * getLog call needs the map to exist. TreeMap keeps getNames sorted.
     */
    private static final Map<String, Log> logs = new TreeMap<String, Log>();

    public static final Log main = getLog("main", true);

    public final String name;

    public boolean isEnabled;

    private Log(String name, boolean enabled) {
        this.name = name;
        this.isEnabled = enabled;
    }

    public static Log getLog(String name) {
        return getLog(name, false);
    }

    public static Log getLog(String name, boolean enabled) {
        synchronized (logs) {
            Log log = logs.get(name);
            // enabled is used only when the name is new; a later getLog("main", false) returns the
            // existing log, still enabled.
            if (log == null) {
                log = new Log(name, enabled);
                logs.put(name, log);
            }
            return log;
        }
    }

    /**
     * Sorted names of every log created so far.
     */
    public static List<String> getNames() {
        synchronized (logs) {
            // The copy is taken under the lock, so a list already handed out never shows logs
            // created later.
            return Collections.unmodifiableList(new ArrayList<String>(logs.keySet()));
        }
    }

    /**
     * Logs to the main log at the given level.
     */
    public static void log(Log$Level level, String format, Object... args) {
        main.print(level, format, args);
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void info(String format, Object... args) {
        print(Log$Level.INFO, format, args);
    }

    public void warning(String format, Object... args) {
        print(Log$Level.WARNING, format, args);
    }

    public void error(String format, Object... args) {
        print(Log$Level.ERROR, format, args);
    }

    /**
     * One line with the exception's class and message.
     */
    public void error(Throwable t) {
        print(Log$Level.ERROR, "%E", t);
    }

    public void errorTrace(Throwable t) {
        print(Log$Level.ERROR, "%-E", t);
    }

    public void warningTrace(Throwable t) {
        print(Log$Level.WARNING, "%-E", t);
    }

    public void print(Log$Level level, String format, Object... args) {
        // A disabled log drops debug and info lines but still prints warnings and errors; an
        // enabled log prints every level.
        if (isEnabled || level.compareTo(Log$Level.WARNING) >= 0) {
            // Format runs only for lines that print, and each line goes out under the tag
            // "flipboard", prefixed with the log's name.
            android.util.Log.println(level.priority, "flipboard", name + ": " + Format.format(format, args));
        }
    }
}
