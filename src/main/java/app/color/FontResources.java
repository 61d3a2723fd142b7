package app.color;

/**
 * Font resources parsed from XML.
 */
public final class FontResources {

    /** A font family entry. */
    public interface FontFamilyEntry {
    }
}
