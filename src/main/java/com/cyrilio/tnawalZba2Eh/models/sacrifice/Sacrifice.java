/*
 * A read-only pair of an integer image value and a type label, set once in the constructor and
 * read back through getters.
 */
package com.cyrilio.tnawalZba2Eh.models.sacrifice;

public class Sacrifice {
    private int sacrificeImage;
    private String sacrificeType;

    public Sacrifice(int sacrificeImage, String sacrificeType) {
        this.sacrificeImage = sacrificeImage;
        this.sacrificeType = sacrificeType;
    }

    public int getSacrificeImage() {
        return sacrificeImage;
    }

    public String getSacrificeType() {
        return sacrificeType;
    }
}
