/*
 * The order here sets each constant's ordinal.
 */
package flipboard.gui.personal;

/**
 * Which of the user's sections a TocDrawerListFragment lists: all visible ones, people only, or
 * topics only.
 */
public enum TocDrawerListFragment$Filter {
    ALL,
    PEOPLE,
    TOPICS
}
