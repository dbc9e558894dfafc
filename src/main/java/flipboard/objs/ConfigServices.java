/*
 * Plain container for the two service lists read from the services config.
 */
package flipboard.objs;

import java.util.List;

/**
 * services.json: the services the app works with, and the extra ones offered only for sign-in.
 */
public class ConfigServices extends Base {
    public List<ConfigService> services;
    public List<ConfigService> extraServices;
}
