package com.melrovel.library.entity.common;

import java.io.Serializable;

/**
 * One choice of a fixed list (a refund reason, an area): the id sent to the server and the name
 * shown.
 */
public class IdNameItem implements Serializable {

    private final String id;

    private final String name;

    public IdNameItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The text a list row shows: the name.
     */
    public String getText() {
        return name;
    }

    public String getCode() {
        return id;
    }
}
