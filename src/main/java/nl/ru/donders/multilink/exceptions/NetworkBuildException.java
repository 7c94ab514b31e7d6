/*
 * Checked exception; Node.addConnection throws it with a message when a second connection to the
 * same node is added.
 */
package nl.ru.donders.multilink.exceptions;

public class NetworkBuildException extends Exception {

    public NetworkBuildException() {

        super();

    }
    public NetworkBuildException(String message) {

        super(message);

    }
    public NetworkBuildException(Exception e) {

        // Copies e's message, cause and stack trace rather than chaining e, so e itself never
        // becomes the cause.
        super(e.getMessage(), e.getCause());
        super.setStackTrace(e.getStackTrace());

    }
    public NetworkBuildException(String message, Exception e) {

        // The message is the given text, a newline, then e's message.
        super(message + "\n" + e.getMessage(), e.getCause());
        super.setStackTrace(e.getStackTrace());

    }

}
