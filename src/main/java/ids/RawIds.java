/*
 * Holds one fixed integer identifier for a raw font resource.
 */
package ids;

public final class RawIds {
    public static final int rawFontRes = 2131492917;
}
