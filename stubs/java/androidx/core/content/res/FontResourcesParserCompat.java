package androidx.core.content.res;

/**
 * Font resources parsed from XML.
 */
public final class FontResourcesParserCompat {

    /** A font family entry. */
    public interface FontFamilyFilesResourceEntry {
    }
}
