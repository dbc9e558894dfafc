/*
 * Lets subclasses be printed or logged as JSON without any code of their own.
 */
package flipboard.json;

/**
 * Base of the model objects that are read from and written to JSON by JsonSerializationWrapper;
 * toString gives the object as JSON.
 */
public class JsonSerializable {

    @Override
    public String toString() {
        return JsonSerializationWrapper.toJson(this);
    }
}
