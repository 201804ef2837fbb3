// A small stand-in for the JD Kepler SDK (com.kepler.jd), which no registry serves; written
// from this app's calls and holding only what they use.
package com.kepler.jd.sdk.bean;

/**
 * Extra parameters for opening a JD page; this app sets none.
 */
public class KeplerAttachParameter {
}
