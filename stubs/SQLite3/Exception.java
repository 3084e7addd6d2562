/*
 * Stand-in for the exception of the SQLite3 encrypting database wrapper, which no registry serves.
 */
package SQLite3;

public class Exception extends java.lang.Exception {

    public Exception(String message) {
        super(message);
    }
}
