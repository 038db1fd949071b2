package com.scanlibrary;

/**
 * A fragment that handles the back key itself. Its host activity hands the key on.
 */
public interface OnBackPressed {
    void onBackPressed();
}
