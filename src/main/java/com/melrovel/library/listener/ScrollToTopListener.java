package com.melrovel.library.listener;

/**
 * A page that can scroll its content back to the top, e.g. when its tab is tapped again.
 */
public interface ScrollToTopListener {

    void scrollToTop();
}
