/*
 * Holds youtube and vimeo strings for ConfigSetting's EmbeddedVideoHTMLFormatStrings field.
 */
package flipboard.model;

import flipboard.objs.Base;

public class ConfigSetting$EmbeddedVideoHTMLFormats extends Base {

    public String youtube;

    public String vimeo;

}
