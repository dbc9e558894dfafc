/*
 * Declaration order is severity order: Log.print compares against WARNING with compareTo, so any
 * level declared after WARNING would always print.
 */
package flipboard.util;

/**
 * Severity of a log line; each maps to the android.util.Log priority it is printed with.
 */
public enum Log$Level {
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARNING(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR);

    public final int priority;

    Log$Level(int priority) {
        this.priority = priority;
    }
}
