// A small stand-in for the JD Kepler SDK (com.kepler.jd), which no registry serves; written
// from this app's calls and holding only what they use.
package com.kepler.jd.Listener;

/**
 * Told how opening a JD page went (0 opened, 2 protocol error, 3 JD app not installed,
 * 4 not in the white list).
 */
public interface OpenAppAction {

    void onStatus(int status, String url);
}
