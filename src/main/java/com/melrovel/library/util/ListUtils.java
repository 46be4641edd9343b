/*
 * Size and index checks that treat a null list or array as empty: size 0, empty true, every index
 * out of bounds, and never ten or more. The short names at the end forward to these, with
 * isIndexInRange and isValidPosition as the negation of isIndexOutOfBounds.
 */
package com.melrovel.library.util;

import java.util.List;

public class ListUtils {
    public static int getArrayLength(String []array){
        if (array==null){
            return 0;
        }
        return  array.length;
    }
    public static int getListSize(List list){
        if (list==null){
            return 0;
        }
        return list.size();
    }
    /**
     * Valid indices run from 0 to size - 1: for a list of 3, indices 0 to 2 pass, and -1 and 3 are
     * out.
     */
    public static boolean isIndexOutOfBounds(List list, int index) {
        return list==null||index < 0 || index >= list.size() ;
    }
    public static boolean isListEmpty(List list) {
        if (list==null){
            return true;
        }
        return list==null||list.size() <= 0 ;
    }
    /**
     * True from size 10 up. hasMorePage and hasMoreData below use this same fixed threshold.
     */
    public static boolean hasTenOrMore(List list) {
        if (list==null){
            return false;
        }
        return  list.size() >= 10;
    }

    // Names the app's callers use for the checks above.

    public static boolean isEmpty(List list) {
        return isListEmpty(list);
    }

    public static int getSize(List list) {
        return getListSize(list);
    }

    public static int size(List list) {
        return getListSize(list);
    }

    public static boolean isOutOfBounds(List list, int index) {
        return isIndexOutOfBounds(list, index);
    }

    public static boolean isInvalidIndex(List list, int index) {
        return isIndexOutOfBounds(list, index);
    }

    public static boolean isIndexInRange(List list, int index) {
        return !isIndexOutOfBounds(list, index);
    }

    public static boolean isValidPosition(List list, int index) {
        return !isIndexOutOfBounds(list, index);
    }

    public static boolean hasMorePage(List list) {
        return hasTenOrMore(list);
    }

    public static boolean hasMoreData(List list) {
        return hasTenOrMore(list);
    }
}
