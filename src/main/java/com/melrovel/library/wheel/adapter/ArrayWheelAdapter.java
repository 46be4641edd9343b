package com.melrovel.library.wheel.adapter;

import java.util.List;

/**
 * The items a WheelView shows, taken from a list. length is how many items the wheel shows around
 * the selected one.
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;
    private final int length;

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int getLength() {
        return length;
    }
}
