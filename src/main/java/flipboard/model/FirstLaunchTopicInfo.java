/*
 * Holds the picker's topic list, filled from the JSON key "topics".
 */
package flipboard.model;

import flipboard.objs.Base;

import java.util.List;

/**
 * first-launch-topic-info.json: the topics of the first-run topic picker.
 */
public class FirstLaunchTopicInfo extends Base {
    public List<FirstLaunchTopicInfo$TopicInfo> topics;
}
