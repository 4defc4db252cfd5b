/*
 * Converts a ConnectionProfile to a string and back; ConversionException is an unchecked wrapper
 * carrying a message and cause for failed conversions.
 */
package talnolor;

public interface ValueConverter {
    ConnectionProfile decode(String serialized);

    String encode(ConnectionProfile value);

    class ConversionException extends RuntimeException {
        public ConversionException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
