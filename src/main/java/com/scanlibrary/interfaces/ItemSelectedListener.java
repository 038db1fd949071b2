package com.scanlibrary.interfaces;

/**
 * Told when the row at a position is selected or deselected.
 */
public interface ItemSelectedListener {
    void isSelected(Boolean isSelected, int position);
}
