/*
 * Checks what ends up in the hockeyapp folder of the app's files directory in two cases. The first
 * is an uncaught exception on a plain thread. The second is a background task still running past
 * 10000 ms while debug tracking is on. report joins a matching stack trace with its .description
 * and .user side files, so one contains() check covers all three.
 */
package flipboard.background;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import flipboard.testing.AppTest;

import static org.junit.Assert.assertTrue;

/** Crash reports: what the HockeySDK stand-in stores, with what FlCrashListener adds. */
public class CrashTest extends AppTest {

    /** The report whose stack trace holds the text, with its side files, as one string. */
    static String report(String text) throws IOException {
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hockeyapp").listFiles();
        // A missing folder makes listFiles return null, which is handled as no files, so the
        // result is null.
        for (File file : files != null ? files : new File[0]) {
            String trace = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (file.getName().endsWith(".stacktrace") && trace.contains(text)) {
                String base = file.getPath().replace(".stacktrace", "");
                return trace + read(base + ".description") + read(base + ".user");
            }
        }
        return null;
    }

    static String read(String path) throws IOException {
        File file = new File(path);
        // A missing side file adds nothing; a present one is preceded by a newline.
        return file.exists() ? "\n" + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void uncaughtExceptionIsWrittenAsAReport() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("broken on purpose");
        }, "worker");
        worker.start();
        worker.join();
        String report = report("broken on purpose");
        assertTrue(report, report.contains("Package: flipboard.app") && report.contains("flap ver: ")
                && report.contains("User[uid=0: "));
    }

    @Test
    public void slowTaskIsReportedWhileDebugTracking() throws Exception {
        manager().isDebugTracking = true;
        Object done = new Object();
        manager().runInBackground("a slow task", () -> {
            synchronized (done) {
                try {
                    // The task waits up to 11 seconds, longer than the 10000 ms in the expected
                    // message. notifyAll releases it early once the report has been read.
                    done.wait(11000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        // Sleeping 10.5 seconds puts the check after the 10000 ms mark but before the task's own
        // 11-second wait ends.
        Thread.sleep(10500);
        String report = report("has not finished after 10000 milliseconds");
        synchronized (done) {
            done.notifyAll();
        }
        assertTrue(report, report.contains("Runnable came from: a slow task"));
    }
}
