// Stand-in for Biscuit (com.seek.biscuit), written from the app's callers: the outcome of one
// compression run.
package com.seek.biscuit;

import java.util.ArrayList;

public class CompressResult {
    /** The compressed files (or the originals that were small enough to keep). */
    public ArrayList<String> mSuccessPaths = new ArrayList<>();
    /** The given paths that could not be read or written. */
    public ArrayList<String> mExceptionPaths = new ArrayList<>();
}
