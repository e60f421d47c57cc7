// Stand-in for PickImage (com.github.vansuita:PickImage), which no Maven registry serves.
// Own code written from the app's calls (RegisterFragment.pickImage).
package com.vansuita.pickimage.bundle;

/** What the picker shows; here only its title. */
public class PickSetup {

    private String title;

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
