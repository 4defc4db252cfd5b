package de.talnolor.utils;

/**
 * Describes the options set on a request in one text, e.g. as summary below an options button.
 */
public interface OptionDescriptionProvider {

    /** The text describing the options; empty when no option differs from its default. */
    String getOptionsDescription();
}
