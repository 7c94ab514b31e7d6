/*
 * Receives status messages and progress (current, min, max) from a Runner.
 */
package nl.ru.donders.multilink.run;

public interface ModelView {
  void showMessage(String message);

  void showProgress(int progress, int min, int max);
}
