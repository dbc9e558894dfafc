/*
 * Pairs one first-run section with its conditions, both read from JSON keys of the same names.
 */
package flipboard.model;

import flipboard.objs.Base;

/**
 * A first-run section offered only on the devices and locales that its conditions name.
 */
public class ConditionalSection extends Base {
    public ConditionalSection$Conditions conditions;
    public FirstRunSection section;
}
