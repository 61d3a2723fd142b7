// Stand-in for androidx.core.content.res.FontResourcesParserCompat: only the font family entry
// type that TypefaceCompatBase names.
package androidx.core.content.res;

/**
 * Font resources parsed from XML.
 */
public final class FontResourcesParserCompat {

    /** A font family entry. */
    public interface FontFamilyFilesResourceEntry {
    }
}
