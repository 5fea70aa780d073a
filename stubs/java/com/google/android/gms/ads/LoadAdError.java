/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the
 * app calls. Loads succeed at once with a plain placeholder ad; nothing is fetched.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError { }
