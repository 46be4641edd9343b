/*
 * Pair of two strings set only in the constructor and read through getFirst and getSecond.
 */
package com.melrovel.library.model;

public class StringPair {

    private String first;

    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
