/*
 * Stand-in for the styled toast library that the app calls as w5 (not served): the kind of a toast.
 */
package w5;

public enum ToastStyle {
    SUCCESS, ERROR
}
