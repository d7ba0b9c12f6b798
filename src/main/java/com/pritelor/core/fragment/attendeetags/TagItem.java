/*
 * Holds a tag's id and display name; the constructor takes the id first, then the name.
 */
package com.pritelor.core.fragment.attendeetags;

public class TagItem {

    private String name;

    private String id;

    public TagItem(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
