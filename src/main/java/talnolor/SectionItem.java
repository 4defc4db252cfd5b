package talnolor;

/**
 * A section of a journey's stop sequence.
 */
public interface SectionItem {

    /**
     * Index of the section's first stop in the journey's stop sequence.
     */
    int getStartIndex();
}
