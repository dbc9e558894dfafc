/*
 * Thread that serializes one FLObject as JSON into a file; FlipboardManager$29 starts it to cache
 * the locale strings it chose.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONSerializer;
import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class FlipboardManager$29$1
  extends Thread
{
  final FlipboardManager$29 owner;
  final File file;
  final FLObject object;

  FlipboardManager$29$1(FlipboardManager$29 owner, String threadName, File file, FLObject object)
  {
    super(threadName);
    this.owner = owner;
    this.file = file;
    this.object = object;
  }
  
  @Override
  public void run()
  {
    try
    {
      FileOutputStream outputStream = new FileOutputStream(this.file);
      try
      {
        new JSONSerializer(outputStream).serialize(this.object);
      }
      finally
      {
        // Closed in finally so the file handle is released even when serialization throws.
        outputStream.close();
      }
      return;
    }
    catch (IOException e)
    {
      // run cannot throw checked exceptions, so open, write or close failures are only logged.
      Log.main.errorTrace(e);
    }
  }
}
