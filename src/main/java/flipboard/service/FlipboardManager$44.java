/*
 * Lookup table from each User$Message constant's ordinal to a case number: SYNC_FAILED 1,
 * SYNC_SUCCEEDED 2, SECTIONS_CHANGED 3, ACCOUNT_ADDED 4, ACCOUNT_REMOVED 5, MAGAZINES_CHANGED 6;
 * every other slot stays 0.
 */
package flipboard.service;

class FlipboardManager$44
{
  /**
   * Sized by User$Message.values().length, so every constant has a slot.
   */
  static final int[] $SwitchMap$flipboard$service$User$Message = new int[User$Message.values().length];
  
  static
  {
    try
    {
      $SwitchMap$flipboard$service$User$Message[User$Message.SYNC_FAILED.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$flipboard$service$User$Message[User$Message.SYNC_SUCCEEDED.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$flipboard$service$User$Message[User$Message.SECTIONS_CHANGED.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$flipboard$service$User$Message[User$Message.ACCOUNT_ADDED.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$flipboard$service$User$Message[User$Message.ACCOUNT_REMOVED.ordinal()] = 5;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$flipboard$service$User$Message[User$Message.MAGAZINES_CHANGED.ordinal()] = 6;
    }
    catch (NoSuchFieldError e) {}
  }
}
