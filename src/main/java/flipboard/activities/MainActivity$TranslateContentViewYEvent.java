/*
 * Otto event read by MainActivity.toggleTabVisibility: a visibility flag and a vertical shift in
 * pixels.
 */
package flipboard.activities;

public class MainActivity$TranslateContentViewYEvent {

    boolean visible;
    int translationY;
}
