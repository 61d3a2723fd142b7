/*
 * Builds Typeface objects by copying font bytes, from a stream or a raw resource, into a temporary
 * cache file via TypefaceCompatUtil and loading that file with Typeface.createFromFile. The temp
 * file is deleted in a finally block once created, and failures return null instead of throwing. A
 * scoring helper picks the font from a set that best matches a requested weight and italic style.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import provider.FontProvider;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

class TypefaceCompatBase {
    private ConcurrentHashMap<Long, FontResourcesParserCompat.FontFamilyFilesResourceEntry> familyCache = new ConcurrentHashMap<>();

    /**
     * Lets findBestFont score any font type by reading its weight and italic flag through this
     * adapter.
     */
    private interface FontMatcher<T> {
        int getWeight(T font);

        boolean isItalic(T font);
    }

    /**
     * Returns null when no temp file can be made, the copy fails, or createFromFile throws a
     * RuntimeException. The stream is read but not closed here, so the caller still owns it.
     */
    protected Typeface createFromInputStream(Context context, InputStream in) {
        File tmpFile = TypefaceCompatUtil.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyStreamToFile(tmpFile, in)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    public Typeface createFromFontFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry fontFamily, Resources resources, int style) {
        // Always throws.
        throw null;
    }

    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontProvider.FontInfo[] fonts, int style) {
        // Always throws.
        throw null;
    }

    /**
     * Style bit 1 selects a target weight of 700 instead of 400, and bit 2 requests italic. Each
     * score is twice the weight distance plus 1 for an italic mismatch, so any weight difference
     * outweighs italic, which only separates fonts of equal weight. Example: style 3 scores a 700
     * upright font 1 and a 600 italic font 200, so the upright one wins. The strict comparison
     * keeps the earlier font on ties, and an empty array returns null.
     */
    private static <T> T findBestFont(T[] fonts, int style, FontMatcher<T> matcher) {
        int targetWeight = 400;
        if ((style & 1) != 0) {
            targetWeight = 700;
        }
        boolean isItalic = (style & 2) != 0;
        T best = null;
        int bestScore = Integer.MAX_VALUE;
        for (T font : fonts) {
            int score = (Math.abs(matcher.getWeight(font) - targetWeight) * 2) + (matcher.isItalic(font) == isItalic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Adapts FontProvider.FontInfo's own weight and italic getters to the matcher so the shared
     * scoring applies.
     */
    protected FontProvider.FontInfo findBestFontInfo(FontProvider.FontInfo[] fonts, int style) {
        return findBestFont(fonts, style, new FontMatcher<FontProvider.FontInfo>() {
            @Override
            public int getWeight(FontProvider.FontInfo info) {
                return info.getWeight();
            }

            @Override
            public boolean isItalic(FontProvider.FontInfo info) {
                return info.isItalic();
            }
        });
    }

    /**
     * Same temp-file route as createFromInputStream, but the bytes come from the raw resource with
     * the given id.
     */
    public Typeface createFromResources(Context context, Resources resources, int id, String path, int style) {
        File tmpFile = TypefaceCompatUtil.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }
}
