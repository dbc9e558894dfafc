/*
 * Holds one string; ConfigSetting's geoCountryCode maps keys to these.
 */
package flipboard.model;

import flipboard.objs.Base;

public class ConfigSetting$GeoCountryCode extends Base {

    public String FlipboardCDNPrefix;

}
