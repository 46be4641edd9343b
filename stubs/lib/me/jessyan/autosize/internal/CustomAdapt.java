// Stand-in for AndroidAutoSize (me.jessyan.autosize), written from this app's calls: the library
// is not served here. Pages implement it to name the design size their layouts were drawn for.
// Nothing in this app reads it back (the library's screen-density scaling is not rebuilt), so
// pages lay out at the device's own density.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** true: scale by screen width, false: by screen height. */
    boolean isBaseOnWidth();

    /** The design width or height (see isBaseOnWidth) in dp. */
    float getSizeInDp();
}
