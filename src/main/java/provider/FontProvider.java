package provider;

/**
 * Fonts given by a font provider.
 */
public final class FontProvider {

    /** One font of a provider: its weight and whether it is italic. */
    public interface FontInfo {
        int getWeight();

        boolean isItalic();
    }
}
