// Stand-in for PickImage (com.github.vansuita:PickImage), which no Maven registry serves.
// Own code written from the app's calls (RegisterFragment.pickImage).
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
