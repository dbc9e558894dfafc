/*
 * Crash-report listener for the stalled-runnable report: it extends the base description with the
 * runnable's startInfo and the origin string held by the owning timer task.
 */
package flipboard.service;

class FlipboardManager$10$1 extends FlCrashListener {
   final FlipboardManager$10 owner;

   FlipboardManager$10$1(FlipboardManager$10 owner) {
      this.owner = owner;
   }

   @Override
   public final String getDescription() {
      StringBuilder description = new StringBuilder(super.getDescription());
      // append returns the same builder, so started and description are one object, and the later
      // append through started still ends up in the returned text.
      StringBuilder started = description.append("\nRunnable has started: ").append(this.owner.runnable.startInfo).append("\n");
      StringBuilder originLine = new StringBuilder("Runnable came from: ");
      String origin = this.owner.origin;
      started.append(originLine.append(origin).append("\n").toString());
      return description.toString();
   }
}
