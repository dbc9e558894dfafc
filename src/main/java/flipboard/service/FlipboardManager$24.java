package flipboard.service;


// Deletes the stored rows that belong to the given user.
class FlipboardManager$24 extends DatabaseHandler {
   final FlipboardManager manager;
   final User user;

   FlipboardManager$24(FlipboardManager manager, User user) {
      this.manager = manager;
      this.user = user;
   }

   @Override
   public final void execute() {
      String[] selectionArgs = new String[]{this.user.uid};
      // Matches rows on the uid column.
      this.delete("uid = ?", selectionArgs);
   }
}
