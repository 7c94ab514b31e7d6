/*
 * Contract for choosing a response from the node selection pools, with parameters that can be
 * replaced between uses.
 */
package nl.ru.donders.multilink;

import java.util.List;

import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.responses.CriterionResponse;

public interface Criterion {
    CriterionResponse applyCriterion(List<Pool> nodeSelectionPools);
    void setNewParameters(Parameters newParams);
}
