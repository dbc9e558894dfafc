/*
 * Watches the remote config file and builds the manager's ConfigSetting from it. On load, it
 * parses the JSON and merges the device idiom section, the China variant section and the Kindle or
 * Nook store section onto the top level. It then deserializes the result, marks the config as
 * loaded and refreshes the current user's config. The configInMaintenance flag is set on a
 * maintenance reply and cleared on every other outcome.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigSetting;
import flipboard.util.Log;

import java.io.IOException;

class FlipboardManager$27 implements RemoteWatchedFile$Observer {
   final FlipboardManager manager;

   FlipboardManager$27(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onFailed(String message) {
      // configInMaintenance is cleared on load and on failure, and set only on maintenance.
      this.manager.configInMaintenance = false;
      Log.main.info("fail loading config: %s", message);
   }

   @Override
   public final void onLoaded(String name, byte[] data, boolean fromCache) throws IOException {
      // Cleared before parsing, so even a load that then fails to parse leaves the flag false.
      this.manager.configInMaintenance = false;

      try {
         FLObject config = (new JSONParser(data)).parseFLObject();
         // Overlay the idiom-, variant- and store-specific settings onto the base config
         String idiomKey = "idioms." + this.manager.idiom;
         // For an idiom of "phone" the key is "idioms.phone"; the whole "idioms" section is
         // removed only when the matching entry exists.
         if(config.has(idiomKey)) {
            config.putAll(config.getObject(idiomKey));
            config.remove("idioms");
         }

         // Overlays run in the order idiom, China variant, then store, so where putAll replaces
         // keys, the later section's values win.
         if(FlipboardManager.isChinaRelease && config.has("variants.china")) {
            config.putAll(config.getObject("variants.china"));
            config.remove("variants");
         }

         String store;
         // Kindle is checked first, so a device with both flags set uses the "stores.kindle"
         // section.
         if(FlipboardManager.isKindleDevice) {
            store = "kindle";
         } else if(FlipboardManager.isBarnesDevice) {
            store = "nook";
         } else {
            store = null;
         }

         if(store != null) {
            String storeKey = "stores." + store;
            if(config.has(storeKey)) {
               config.putAll(config.getObject(storeKey));
               config.remove("stores");
            }
         }

         // The merged tree is turned back into a JSON string and deserialized as a whole, so later
         // merged keys take part in building ConfigSetting.
         this.manager.configSetting = JsonSerializationWrapper.fromJson(config.toString(), ConfigSetting.class);
         // The config is marked as loaded only after configSetting is assigned, and the user
         // refresh runs after that.
         FlipboardManager.markConfigLoaded(this.manager);
         this.manager.refreshUserConfig(this.manager.currentUser);
      } catch (IOException e) {
         FlipboardManager.serviceLog.info("failed to parse config.json: %-E", e);
         // The error is logged and then thrown again; configSetting keeps its previous value
         // because the assignment was never reached.
         throw e;
      }
   }

   @Override
   public final void onMaintenance(String message) {
      // Only this path sets the flag; the next successful load or failure clears it.
      this.manager.configInMaintenance = true;
      Log.main.info("fail loading config, maintenance: %s", message);
   }
}
