/*
 * Holds the list of first-run sections, read from the JSON key SectionsToChooseFrom, capitals
 * included.
 */
package flipboard.model;

import flipboard.objs.Base;

import java.util.List;

/**
 * firstLaunchSections.json: the sections offered on first run, in the order they are shown.
 */
public class ConfigFirstLaunch extends Base {
    public List<FirstRunSection> SectionsToChooseFrom;
}
