package net.hockeyapp.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for HockeySDK (net.hockeyapp.android): writes crash reports to the folder that
 * CrashManager.register chose, one "<id>.stacktrace" file each (a header with package, version,
 * system and device, then the stack trace), with the listener's description, user and contact in
 * "<id>.description", "<id>.user" and "<id>.contact". As the uncaught-exception handler it saves
 * the report and then hands the exception on to the handler that was there before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;
    private final CrashManagerListener listener;

    public ExceptionHandler(Thread.UncaughtExceptionHandler previousHandler, CrashManagerListener listener) {
        this.previousHandler = previousHandler;
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        saveException(exception, listener);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, exception);
        }
    }

    /**
     * Stores a report of the exception and returns its file, or null when no crash manager is
     * registered or the file can't be written.
     */
    public static File saveException(Throwable exception, CrashManagerListener listener) {
        File dir = CrashManager.reportsDir;
        if (dir == null) {
            System.err.println("HockeyApp: no crash manager registered, report dropped: " + exception);
            return null;
        }
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        String name = UUID.randomUUID().toString();
        File file = new File(dir, name + ".stacktrace");
        try {
            StringBuilder report = new StringBuilder();
            report.append("Package: ").append(CrashManager.appPackage).append('\n');
            report.append("Version: ").append(CrashManager.appVersionCode).append('\n');
            report.append("Version Name: ").append(CrashManager.appVersionName).append('\n');
            report.append("Android: ").append(android.os.Build.VERSION.RELEASE).append('\n');
            report.append("Manufacturer: ").append(android.os.Build.MANUFACTURER).append('\n');
            report.append("Model: ").append(android.os.Build.MODEL).append('\n');
            report.append("Date: ").append(new Date()).append('\n');
            report.append('\n').append(trace);
            write(file, report.toString());
            if (listener != null) {
                // The listener reads app state that a crash may have left broken: the stack trace
                // is kept whatever it does.
                try {
                    writeIfSet(new File(dir, name + ".description"), listener.getDescription());
                    writeIfSet(new File(dir, name + ".user"), listener.getUserID());
                    writeIfSet(new File(dir, name + ".contact"), listener.getContact());
                } catch (RuntimeException e) {
                    writeIfSet(new File(dir, name + ".description"), "listener failed: " + e);
                }
            }
            return file;
        } catch (IOException e) {
            System.err.println("HockeyApp: could not write the crash report: " + e);
            return null;
        }
    }

    private static void writeIfSet(File file, String text) throws IOException {
        if (text != null && text.length() > 0) {
            write(file, text);
        }
    }

    private static void write(File file, String text) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }
}
