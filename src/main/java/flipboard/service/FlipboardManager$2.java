package flipboard.service;

import android.os.Looper;

class FlipboardManager$2 extends Thread {
   final FlipboardManager manager;

   FlipboardManager$2(FlipboardManager manager, String name) {
      super(name);
      this.manager = manager;
   }

   @Override
   public void run() {
      // The looper must exist before the handler is built on this thread.
      Looper.prepare();
      this.manager.mainHandler = new FlipboardManager$2$1(this);
      // 10 is Android's background priority.
      android.os.Process.setThreadPriority(10);
      Looper.loop();
   }
}
