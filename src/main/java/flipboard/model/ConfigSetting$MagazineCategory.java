/*
 * Pairs displayNameKey with identifier; ConfigSetting keeps a list in MagazineCategories.
 */
package flipboard.model;

import flipboard.objs.Base;

public class ConfigSetting$MagazineCategory extends Base {

    public String displayNameKey;

    public String identifier;

}
