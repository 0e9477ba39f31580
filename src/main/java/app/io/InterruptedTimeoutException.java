/*
 * A message-less InterruptedIOException subtype that can be told apart only by its type.
 */
package app.io;

import java.io.InterruptedIOException;

public class InterruptedTimeoutException extends InterruptedIOException {
}
