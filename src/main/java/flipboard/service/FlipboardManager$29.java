/*
 * Observer for the dynamic strings file: it picks the string table for the device locale and
 * stores it in manager.remoteConfigObject. If the remote file is not updated and a per-locale copy
 * exists on disk, that copy is parsed instead of the full download. Otherwise the table is chosen
 * from the download and written back to disk by FlipboardManager$29$1 on its own thread.
 */
package flipboard.service;

import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

class FlipboardManager$29
  implements RemoteWatchedFile$Observer
{
  final FlipboardManager manager;

  FlipboardManager$29(FlipboardManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onLoaded(String fileName, byte[] data, boolean updated)
    throws IOException
  {
    try
    {
      Locale locale = Locale.getDefault();
      String language = locale.getLanguage();
      String localeName = locale.toString();
      String localeKey = Flap.getLanguageCode(language, localeName);
      // The locale name is appended directly with no separator, e.g. a cache file /c/strings and
      // locale fr_FR give /c/stringsfr_FR.
      String cachePath = this.manager.remoteWatchedFiles.get(fileName).cacheFile.getAbsolutePath() + localeName;
      File localizedFile = new File(cachePath);
      FLObject strings;
      // Reuse the cached per-locale strings unless the remote file was just updated
      if ((!updated) && (localizedFile.exists()))
      {
        FileInputStream inputStream = new FileInputStream(localizedFile);
        try
        {
          strings = new JSONParser(inputStream).parseFLObject();
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
          UsageEvent.logUnwanted("unwanted.loadDynamicStrings_parseFLObject_ArrayIndexOutOfBoundsException");
          // The corrupt copy is deleted so that the next load without an update finds no file and
          // parses the full download instead.
          localizedFile.delete();
          strings = null;
        }
        finally
        {
          inputStream.close();
        }
      }
      else
      {
        FLObject allStrings = new JSONParser(data).parseFLObject();
        // Lookup order: the full locale name such as fr_FR, then the key from
        // Flap.getLanguageCode, then zh-Hans for China releases or en otherwise, and finally an
        // empty FLObject.
        if (allStrings.has(localeName))
        {
          strings = allStrings.getObject(localeName);
        }
        else if (allStrings.has(localeKey))
        {
          strings = allStrings.getObject(localeKey);
        }
        else
        {
          String fallbackKey;
          if (FlipboardManager.isChinaRelease) {
            fallbackKey = "zh-Hans";
          } else {
            fallbackKey = "en";
          }
          if (allStrings.has(fallbackKey))
          {
            strings = allStrings.getObject(fallbackKey);
          }
          else
          {
            Log.main.warning("unable to find dynamic strings for %s: keys=%s", localeKey, allStrings.keySet());
            strings = new FLObject();
          }
        }
        // Writing on a separate thread keeps disk work out of this callback; whatever table was
        // chosen, even an empty one, is what gets cached.
        new FlipboardManager$29$1(this, "write-localized-dynamicstrings", localizedFile, strings).start();
      }
      this.manager.remoteConfigObject = strings;
      return;
    }
    catch (IOException e)
    {
      FlipboardManager.serviceLog.warning("failed to parse dynamicStrings.json: %-E", new Object[]{e});
      // Rethrown after logging so the caller of onLoaded still sees the parse failure.
      throw e;
    }
  }
  
  @Override
  public final void onFailed(String message)
  {
    FlipboardManager.serviceLog.warning("fail loading dynamicStrings: %s", new Object[] { message });
  }
  
  @Override
  public final void onMaintenance(String message)
  {
    FlipboardManager.serviceLog.warning("fail loading dynamicStrings, maintenance: %s", new Object[] { message });
  }
}
