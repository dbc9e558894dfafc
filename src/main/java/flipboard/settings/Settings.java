/*
 * Uses reflection to map the public static fields of a settings class onto a preferences file
 * named after the class's full name. load overwrites only the fields whose key is present, so a
 * missing key leaves the field's declared default in place.
 */
package flipboard.settings;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Settings of one service, kept in preferences of their own (named after the settings class) so
 * that signing out of the service clears them all (FlipboardManager.logoutService). Each class
 * holds its settings in public static fields named after the keys; load fills them in.
 */
public class Settings {

    public static SharedPreferences getPrefsFor(Class<?> settingsClass) {
        // Needs FlipboardManager.instance and its context set, so a settings class can't load
        // before them.
        return FlipboardManager.instance.context.getSharedPreferences(settingsClass.getName(), Context.MODE_PRIVATE);
    }

    /** Reads each public static boolean, int, long or String field of the class from its preferences. */
    public static void load(Class<?> settingsClass) {
        SharedPreferences prefs = getPrefsFor(settingsClass);
        // getFields returns only public fields, inherited ones included.
        for (Field field : settingsClass.getFields()) {
            int modifiers = field.getModifiers();
            // Final fields can't be set, and instance fields have no object to set here, so both
            // are skipped along with keys that are absent.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !prefs.contains(field.getName())) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    field.setBoolean(null, prefs.getBoolean(field.getName(), false));
                } else if (type == int.class) {
                    field.setInt(null, prefs.getInt(field.getName(), 0));
                } else if (type == long.class) {
                    field.setLong(null, prefs.getLong(field.getName(), 0));
                } else if (type == String.class) {
                    field.set(null, prefs.getString(field.getName(), null));
                }
            } catch (IllegalAccessException | ClassCastException e) {
                // A key stored with a different type makes the getter throw ClassCastException;
                // that field keeps its value and the remaining fields still load.
                Log.main.warning("setting %s.%s not read: %s", settingsClass.getSimpleName(), field.getName(), e);
            }
        }
    }
}
