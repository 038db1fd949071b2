package com.scanlibrary.Adapter;

/**
 * The type of a field in HistoryFragment, which lists its files through its own MyAdapter.
 */
public class ViewFilesAdapter {
}
