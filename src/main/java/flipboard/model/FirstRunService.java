/*
 * JsonSerializable holder pairing a title with a remoteid string.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

public class FirstRunService extends JsonSerializable {

    public String title;

    public String remoteid;

}
