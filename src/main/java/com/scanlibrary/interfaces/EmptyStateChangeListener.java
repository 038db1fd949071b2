package com.scanlibrary.interfaces;

/**
 * Told when a file list is filled, is empty, or cannot be read for want of permission.
 */
public interface EmptyStateChangeListener {
    void filesPopulated();

    void setEmptyStateVisible();

    void setEmptyStateInvisible();

    void showNoPermissionsView();

    void hideNoPermissionsView();
}
