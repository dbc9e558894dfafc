package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigSetting;
import flipboard.util.Log;

import java.io.IOException;

/**
 * Config file observer: merges device-specific overrides into the loaded config and applies it.
 */
class FlipboardManager$27 implements RemoteWatchedFile$Observer {
   final FlipboardManager manager;

   FlipboardManager$27(FlipboardManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onFailed(String message) {
      // configInMaintenance is cleared on load and on failure, and set only on maintenance.
      this.manager.configInMaintenance = false;
      Log log = Log.main;
      Object[] logArgs = new Object[1];
      logArgs[0] = message;
      log.info("fail loading config: %s", logArgs);
   }

   @Override
   public final void onLoaded(String name, byte[] data, boolean fromCache) throws IOException {
      this.manager.configInMaintenance = false;

      try {
         FLObject config = (new JSONParser(data)).parseFLObject();
         // Overlay the idiom-, variant- and store-specific settings onto the base config
         StringBuilder idiomKeyBuilder = (new StringBuilder()).append("idioms.");
         String idiom = this.manager.idiom;
         String idiomKey = idiomKeyBuilder.append(idiom).toString();
         // Only the current idiom's block is merged over the base keys, then the whole idioms tree
         // is dropped; with no match it stays.
         if(config.has(idiomKey)) {
            FLObject idiomConfig = config.getObject(idiomKey);
            config.putAll(idiomConfig);
            config.remove("idioms");
         }

         // The china variant applies only to China releases; later overlays overwrite earlier
         // ones.
         if(FlipboardManager.isChinaRelease && config.has("variants.china")) {
            FLObject variantConfig = config.getObject("variants.china");
            config.putAll(variantConfig);
            config.remove("variants");
         }

         boolean kindle = FlipboardManager.isKindleDevice;
         String store;
         String storeKey;
         if(kindle) {
            store = "kindle";
         } else if(FlipboardManager.isBarnesDevice) {
            store = "nook";
         } else {
            store = null;
         }

         // Kindle takes precedence over Nook; other devices skip store overrides.
         if(store != null) {
            storeKey = (new StringBuilder()).append("stores.").append(store).toString();
            if(config.has(storeKey)) {
               String storeConfigKey = "stores." + store;
               FLObject storeConfig = config.getObject(storeConfigKey);
               config.putAll(storeConfig);
               config.remove("stores");
            }
         }

         // Store settings win over variant and idiom ones because they are merged last.
         ConfigSetting setting = JsonSerializationWrapper.fromJson(config.toString(), ConfigSetting.class);
         this.manager.configSetting = setting;
         // The config is published before the user config is refreshed.
         FlipboardManager.markConfigLoaded(this.manager);
         this.manager.refreshUserConfig(this.manager.currentUser);
      } catch (IOException e) {
         Object[] logArgs = new Object[1];
         logArgs[0] = e;
         FlipboardManager.serviceLog.info("failed to parse config.json: %-E", logArgs);
         // Rethrown so the caller sees the parse failure.
         throw e;
      }
   }

   @Override
   public final void onMaintenance(String message) {
      this.manager.configInMaintenance = true;
      Log log = Log.main;
      Object[] logArgs = new Object[1];
      logArgs[0] = message;
      log.info("fail loading config, maintenance: %s", logArgs);
   }
}
