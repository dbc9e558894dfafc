/*
 * Plain container for the hint list and the two frequency caps, both floats; no logic lives here.
 */
package flipboard.objs;

import java.util.List;

/**
 * hints.json: the hints and how often they may be shown (at most numTimesPerSession per session,
 * at least secondsBetweenShows apart; 0 means no cap).
 */
public class ConfigHints extends Base {
    public List<ConfigHints$Hint> hints;
    public float numTimesPerSession;
    public float secondsBetweenShows;
}
