/*
 * Runs a task over a network that has finished running, using a criterion to form the response;
 * its parameters can be replaced later.
 */
package nl.ru.donders.multilink;

import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols;
import nl.ru.donders.multilink.responses.Response;

public interface Task {
    Response applyTask(Network network, Criterion criterion);
    void setNewParameters(Parameters newParams);
    String getName();

    Symbols.TaskType getType();
}
