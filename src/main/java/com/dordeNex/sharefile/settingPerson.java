/*
 * Holds a single name set by the constructor and exposed read-only.
 */
package com.dordeNex.sharefile;

public class settingPerson {

    private String name;


    public settingPerson(String name) {
        this.name=name;

    }

    public String getName() {
        return name;
    }
}
