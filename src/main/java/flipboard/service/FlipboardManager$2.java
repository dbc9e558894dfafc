/*
 * Background thread that sets up a Looper, stores a new handler on the manager as
 * backgroundHandler and then processes messages at background priority until its looper stops.
 */
package flipboard.service;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

class FlipboardManager$2 extends Thread {
   final FlipboardManager manager;
   private final CountDownLatch handlerReady = new CountDownLatch(1);

   FlipboardManager$2(FlipboardManager manager, String name) {
      super(name);
      this.manager = manager;
   }

   @Override
   public void run() {
      Looper.prepare();
      this.manager.backgroundHandler = new FlipboardManager$2$1(this);
      // Released only after the handler is assigned, so a caller in awaitHandler never sees a null
      // backgroundHandler; the latch counts down once, so later waits return at once.
      handlerReady.countDown();
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
      // loop() blocks for the rest of the thread's life, so nothing after this line runs while
      // messages are being handled.
      Looper.loop();
   }

   /** Blocks until run() has made the manager's background handler. */
   final void awaitHandler() {
      try {
         handlerReady.await();
      } catch (InterruptedException e) {
         // An interrupt ends the wait early with the interrupt flag restored, and the handler may
         // not exist yet.
         Thread.currentThread().interrupt();
      }
   }
}
