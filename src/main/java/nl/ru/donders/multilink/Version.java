/*
 * Constant program name and version numbers; getLine joins the name with the major, minor and
 * revision numbers into one display string.
 */
package nl.ru.donders.multilink;

public class Version {
    public static final String NAME = "Multilink+";
    public static final int MAJOR = 2;
    public static final int MINOR = 2;
    public static final int REVISION = 0;
    public static final boolean IS_BETA = false;
    public static final int BETA_VERSION = 0;

    public static String getLine() {
        return String.format("%s v%d.%d.%d", NAME, MAJOR, MINOR, REVISION, BETA_VERSION);
    }

}
