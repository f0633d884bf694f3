// Stand-in for the MoPub SDK's error codes. The app only names the type, in the failure
// callbacks it implements, and the stand-in ads never fail, so it has no constants.
package com.mopub.mobileads;

/**
 * Reason an ad failed to load.
 */
public enum MoPubErrorCode {
}
