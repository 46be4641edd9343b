package com.melrovel.library.entity.tab;

/**
 * A tab: the key that selects its content (e.g. an order status) and its title.
 */
public class TabItem {

    private final String key;

    private final String title;

    public TabItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
