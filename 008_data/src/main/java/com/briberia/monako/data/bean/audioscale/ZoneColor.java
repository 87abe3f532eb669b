/*
 * Pairs a zone name, limited to top, middle or bottom, with a color held as text. The Color
 * constructor and the static helpers convert between java.awt.Color and text through
 * CSS2ColorConverter, passing null through as null. Equality and hashing compare the toString
 * text, so the stored lowercase name and the exact color string must both match.
 */
package com.briberia.monako.data.bean.audioscale;

import com.briberia.commons.converter.CSS2ColorConverter;

import java.awt.Color;

public class ZoneColor {
    public static final String top = "top";
    public static final String middle = "middle";
    public static final String bottom = "bottom";

    private String color; //text
    private String name; //top|middle|bottom

    public ZoneColor(){

    }
    public ZoneColor(String name, String color){
        this();
        this.setName(name);
        this.setColor(color);

    }
    /**
     * A null Color leaves the color text null, because convertColorToString returns null for it.
     */
    public ZoneColor(String name, Color color){
        this();
        this.setName(name);
        this.setColor(ZoneColor.convertColorToString(color));

    }
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // The check ignores case, and a null name fails it and throws, so toLowerCase below never
        // sees null. For example, "TOP" is stored as "top".
        if (!top.equalsIgnoreCase(name) && !middle.equalsIgnoreCase(name) && !bottom.equalsIgnoreCase(name))
            throw new IllegalArgumentException("The name must be one of "+top+", "+middle+" or "+bottom+"!");
        this.name = name.toLowerCase();
    }

    public static String convertColorToString(Color color){
        if (color == null)
            return null;
        return CSS2ColorConverter.colorToText(color);
    }
    public static String convertColorToString2(Color color){
        if (color == null)
            return null;
        return CSS2ColorConverter.colorToText2(color);
    }

    public static Color convertStringToColor(String string){
        if (string == null)
            return null;
        return CSS2ColorConverter.textToColor(string);
    }

    public String toString() {
        return "[" + getClass().getName() +
                ": name='" + this.getName() + "'" +
                " color='" + this.getColor() + "'" +
                "]";
    }
    public int hashCode() { return toString().hashCode(); }

    public boolean equals(Object object) {
        if (object instanceof ZoneColor) {
            return object.toString().equals(this.toString());
        }
        return false;
    }
}
