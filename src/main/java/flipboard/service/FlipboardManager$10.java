/*
 * When run, checks the tracked runnable's finished flag and, if it is still false, records an
 * IllegalStateException through the HockeyApp ExceptionHandler. The report uses a
 * FlipboardManager$10$1 listener, which adds the runnable's start info and origin.
 */
package flipboard.service;

import java.util.TimerTask;

import net.hockeyapp.android.ExceptionHandler;

// Reports a tracked runnable that is still running when this timer fires.
class FlipboardManager$10 extends TimerTask {
   final FlipboardManager manager;
   final TrackedRunnable runnable;
   final String origin;

   FlipboardManager$10(FlipboardManager manager, TrackedRunnable runnable, String origin) {
      this.manager = manager;
      this.runnable = runnable;
      this.origin = origin;
   }

   @Override
   public void run() {
      if(!this.runnable.finished) {
         Exception error = new IllegalStateException("Runnable has not finished after 10000 milliseconds");
         error.fillInStackTrace();
         // The exception is saved rather than thrown, so the report does not stop the timer thread
         // that runs this task.
         ExceptionHandler.saveException(error, new FlipboardManager$10$1(this));
      }

   }
}
