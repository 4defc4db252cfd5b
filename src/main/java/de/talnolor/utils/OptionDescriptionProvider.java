package de.talnolor.utils;

/**
 * Describes the options set on a request in one text, e.g. as summary below an options button.
 */
public interface OptionDescriptionProvider {

    /** The text describing the options; empty when no option differs from its default. */
    String getOptionsDescription();

    /** The number of options that differ from their default; by default 1 while there is a description. */
    default int getChangedOptionCount() {
        String description = getOptionsDescription();
        return description == null || description.isEmpty() ? 0 : 1;
    }
}
