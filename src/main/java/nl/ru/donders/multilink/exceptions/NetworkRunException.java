/*
 * Checked exception whose wrapping constructors take over another exception's message, cause and
 * stack trace instead of chaining it.
 */
package nl.ru.donders.multilink.exceptions;

public class NetworkRunException extends Exception {

    public NetworkRunException() {

        super();

    }
    public NetworkRunException(String message) {

        super(message);

    }
    public NetworkRunException(Exception e) {

        super(e.getMessage(), e.getCause());
        super.setStackTrace(e.getStackTrace());

    }
    public NetworkRunException(String message, Exception e) {

        // The combined message joins the given text and e's message with a newline, e.g. "load
        // failed" and "bad file" become "load failed\nbad file".
        super(message + "\n" + e.getMessage(), e.getCause());
        super.setStackTrace(e.getStackTrace());

    }

}
