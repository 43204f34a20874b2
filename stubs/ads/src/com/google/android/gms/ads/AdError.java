/*
 * Stand-in for the Google Mobile Ads SDK: the error handed to a failed full-screen ad. The
 * stand-in never fails, so nothing creates one.
 */
package com.google.android.gms.ads;

public class AdError {
}
