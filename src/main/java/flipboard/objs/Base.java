/*
 * Gives every model class a toString that writes its public fields as JSON through the shared
 * serializer, with no per-class code.
 */
package flipboard.objs;

import flipboard.json.JsonSerializationWrapper;

/**
 * Base of the objects read from the server's JSON (JSONParser, JsonSerializationWrapper): their
 * public fields are the JSON keys. toString gives the object back as JSON, so an object can be
 * stored, logged or uploaded as it is and read again with the same class.
 */
public class Base {

    @Override
    public String toString() {
        return JsonSerializationWrapper.toJson(this);
    }
}
