/*
 * Stand-in for Google Play services security, which no registry here serves: there is no
 * provider to update, so installIfNeeded returns at once.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
