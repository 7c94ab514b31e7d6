package nl.ru.donders.multilink.charts;

/**
 * Which pools an activation chart draws from, whether charts are shown, and how many nodes each
 * chart holds. Read from the "charts" entry of the settings file.
 */
public class ChartSettings {
  public boolean orthography;
  public boolean phonology;
  public boolean semantics;
  public boolean language;
  public boolean displayCharts;
  /**
   * Upper bound on series per chart; fewer nodes give fewer series.
   */
  public int numItems;
}
