/*
 * Plain data holder with four public string lists: brands, manufacturers, devices and locales.
 */
package flipboard.model;

import flipboard.objs.Base;

import java.util.List;

public class ConditionalSection$Conditions extends Base {

    public List<String> brands;

    public List<String> manufacturers;

    public List<String> devices;

    public List<String> locales;

}
