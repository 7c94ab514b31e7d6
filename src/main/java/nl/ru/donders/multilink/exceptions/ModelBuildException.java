/*
 * Checked exception; its wrapping constructors copy the wrapped exception's message, cause and
 * stack trace instead of setting that exception as the cause.
 */
package nl.ru.donders.multilink.exceptions;

public class ModelBuildException extends Exception {

    public ModelBuildException() {

        super();

    }
    public ModelBuildException(String message) {

        super(message);

    }
    public ModelBuildException(Exception e) {

        // The wrapped exception e itself never becomes the cause, so a trace shows e's frames
        // under this type.
        super(e.getMessage(), e.getCause());
        super.setStackTrace(e.getStackTrace());

    }
    public ModelBuildException(String message, Exception e) {

        super(message + "\n" + e.getMessage(), e.getCause());
        super.setStackTrace(e.getStackTrace());

    }

}
