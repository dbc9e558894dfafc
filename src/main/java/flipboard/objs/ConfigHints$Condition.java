/*
 * Plain data read from the hints config; subConditions hold the same type, so conditions can nest
 * to any depth.
 */
package flipboard.objs;

import java.util.List;

/**
 * "value-of name (of kind type) operator value", e.g. a usage count ">=" 3. When it holds, one
 * of its subConditions must hold too (none counts as holding).
 */
public class ConfigHints$Condition extends Base {
    public String type;
    public String name;
    public String operator;
    public float value;
    public List<ConfigHints$Condition> subConditions;
}
