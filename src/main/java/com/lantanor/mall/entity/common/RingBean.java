package com.lantanor.mall.entity.common;

/**
 * One segment of a ring or bar chart: colour as "#RRGGBB" text, a label, and its share (0..1).
 */
public class RingBean {

    private String color;
    private String name;
    private float value;

    public RingBean(String color, String name, float value) {
        this.color = color;
        this.name = name;
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public float getValue() {
        return value;
    }
}
