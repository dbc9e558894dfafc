/*
 * Receives the outcome of one Flap$SectionListRequest: the parsed result on success, or only the
 * message on failure.
 */
package flipboard.service;

/**
 * Hears the list of sections that a service offers; the result is a SectionListResult.
 */
public interface Flap$SectionListObserver {

    void onSectionListLoaded(Object result);

    void onSectionListFailed(String errorMessage);
}
