/*
 * Holds three text fields of one picker topic, filled from JSON keys of the same names.
 */
package flipboard.model;

import flipboard.objs.Base;

/**
 * One topic of the picker: the section it opens (remoteid, of kind feedType) and its title.
 */
public class FirstLaunchTopicInfo$TopicInfo extends Base {
    public String remoteid;
    public String feedType;
    public String sectionTitle;
}
