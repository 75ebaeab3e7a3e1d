/*
 * Null-tolerant linear searches over object and int arrays, where a null array means "not found"
 * rather than an exception; the int contains check is built on indexOf.
 */
package com.tencent.util;

public class ArrayUtils {

    public static <T> boolean contains(T[] arr, T target) {
        boolean contains = false;
        // A null array or null target gives false; null elements are skipped and matching uses
        // equals.
        if (arr != null && target != null) {
            for (T o : arr) {
                if (o == null) {
                    continue;
                }
                if (o.equals(target)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public static int indexOf(int[] array, int value) {
        return indexOf(array, value, 0);
    }

    public static int indexOf(int[] array, int value, int fromIndex) {
        if (array != null) {
            // A negative start is clamped to 0. Example: for {4,7,4} and value 4, start -5 gives
            // 0, start 1 gives 2, and a start past the end gives -1.
            fromIndex = fromIndex < 0 ? 0 : fromIndex;
            for (int i = fromIndex; i < array.length; ++i) {
                if (value == array[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean contains(int[] array, int value) {
        return indexOf(array, value) != -1;
    }
}
