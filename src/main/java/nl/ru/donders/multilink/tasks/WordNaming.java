package nl.ru.donders.multilink.tasks;

import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols;

/**
 * Word naming task; works like {@link Recognition} under its own name and type.
 */
public class WordNaming extends Recognition {
  /**
   * Pool selection and timing are the same as in Recognition.
   */
  public WordNaming(Parameters parameters, String[] poolNames) {
    super(parameters, poolNames);
  }

  @Override
  public String getName() {
    return "Word Naming";
  }

  @Override
  public Symbols.TaskType getType() {
    return Symbols.TaskType.WN;
  }
}
