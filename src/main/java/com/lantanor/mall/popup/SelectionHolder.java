/*
 * Keeps a replaceable list of strings, an index and a listener, and registers as a wheel selection
 * listener; its onItemSelected callback does not change the stored index, which stays 0.
 */
package com.lantanor.mall.popup;

import com.melrovel.library.util.ListUtils;
import com.melrovel.library.wheel.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class SelectionHolder implements OnItemSelectedListener {

    private List<String> items;
    private int index = 0;

    private Listener listener;

    public interface Listener {

    }

    public SelectionHolder(Listener listener) {
        this.items = new ArrayList<>();

        this.listener = listener;
    }

    /**
     * Replaces the contents only when ListUtils reports the new list non-empty; otherwise the old
     * items stay.
     */
    public void setItems(List<String> items) {
        if (!ListUtils.isListEmpty(items)) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public void onItemSelected(int index) {

    }
}
