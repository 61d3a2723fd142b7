// Stand-in for androidx.core.content.res.GrowingArrayUtils: the append methods the colour state
// list inflater calls.
package androidx.core.content.res;

import java.lang.reflect.Array;

/**
 * Appends to arrays that grow as needed.
 */
public final class GrowingArrayUtils {

    public static int[] append(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            // Grows to max(4, twice the size); the library grows to 8 while currentSize is at most
            // 4.
            int[] grown = new int[Math.max(4, currentSize * 2)];
            System.arraycopy(array, 0, grown, 0, currentSize);
            array = grown;
        }
        array[currentSize] = element;
        return array;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] append(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            T[] grown = (T[]) Array.newInstance(array.getClass().getComponentType(), Math.max(4, currentSize * 2));
            System.arraycopy(array, 0, grown, 0, currentSize);
            array = grown;
        }
        array[currentSize] = element;
        return array;
    }
}
