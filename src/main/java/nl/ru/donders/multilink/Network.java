package nl.ru.donders.multilink;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptException;

import nl.ru.donders.multilink.exceptions.NetworkBuildException;
import nl.ru.donders.multilink.exceptions.NetworkRunException;
import nl.ru.donders.multilink.meta.Associations;
import nl.ru.donders.multilink.meta.Concept;
import nl.ru.donders.multilink.meta.Lexicon;
import nl.ru.donders.multilink.meta.LexiconItem;
import nl.ru.donders.multilink.network.Connection;
import nl.ru.donders.multilink.network.Node;
import nl.ru.donders.multilink.network.Pool;
import nl.ru.donders.multilink.params.Parameters;
import nl.ru.donders.multilink.params.Symbols;

/**
 * Pools are keyed by label: "SNodes", "LNodes", and one per sublexicon name such as "EN:O". The
 * input node's pool is not in the map.
 */
public class Network implements Serializable {
    private Node inputNode;

    private Map<String, Pool> pools;
    private List<Connection> connections;
    // The raw forward and backward strengths of each S-S connection, before the multiplier.
    private Map<Connection, double[]> associationStrengths;

    private int n_cycles;

    private int cycles_ran;

    private Parameters parameters;

    public Network(int n_cycles, Parameters params, Associations associations, Lexicon lexicon)
            throws NetworkBuildException {
        try {
            this.n_cycles = n_cycles;

            parameters = params;

            connections = new ArrayList<Connection>();
            associationStrengths = new HashMap<Connection, double[]>();
            pools = new HashMap<String, Pool>();

            populateFromLexicon(lexicon, associations);

            // initialization
            cycles_ran = 0;
        } catch (ScriptException e) {
            throw new NetworkBuildException(e);
        }
    }

    /**
     * The L and sublexicon pools must exist before the concepts, because representations look up
     * pools.get(language) and the language nodes.
     */
    private void populateFromLexicon(Lexicon lexicon, Associations associations)
            throws ScriptException, NetworkBuildException {
        Pool inputPool = new Pool(Symbols.iNodesSymbol, Symbols.NodeType.INodes);
        inputNode = new Node(Symbols.iNodesSymbol, inputPool, parameters.getDECAY_RATE(), parameters.getI_rest(),
                parameters.getMAX_ACT(), parameters.getMIN_ACT(), n_cycles);
        inputPool.add(inputNode);

        Pool sPool = new Pool(Symbols.sNodesPool, Symbols.NodeType.SNodes);
        pools.put(sPool.getLabel(), sPool);

        Pool lPool = new Pool(Symbols.lNodesPool, Symbols.NodeType.LNodes);
        pools.put(lPool.getLabel(), lPool);

        Map<String, Node> languageNodes = new HashMap<String, Node>();

        // Generate L-nodes (language) as subLexicon names appear and all pools
        for (String subLexName : lexicon.getSubLexiconNames()) {
            String subLexLanguage = getLanguage(subLexName);

            if (!languageNodes.containsKey(subLexLanguage)) {
                Node newLNode = new Node(subLexLanguage, lPool,
                        parameters.getDECAY_RATE(), parameters.getL_rest(),
                        parameters.getMAX_ACT(), parameters.getMIN_ACT(), n_cycles);
                lPool.add(newLNode);

                languageNodes.put(subLexLanguage, newLNode);
            }

            Symbols.NodeType type = getNodeType(subLexName);

            Pool newNodePool = new Pool(subLexName, type);
            pools.put(newNodePool.getLabel(), newNodePool);

            // The total assumes each language has exactly two sublexicons, one ":O" and one ":P".
            System.out.printf("Creating language nodes: %d of %d\r",
                    languageNodes.size(), lexicon.getSubLexiconNames().size() / 2);
        }
        System.out.println();

        // Generate concepts
        List<Node> todoSemanticNodes = new ArrayList<Node>();
        int numConceptsProcessed = 0;
        int numPolysemicConcepts = 0;

        for (Concept concept : lexicon.getConcepts()) {
            // Concepts with a representation in the association language get that symbol. Only
            // those take part in S-S linking.
            boolean hasAssociations = concept.hasLanguage(associations.getLanguage());
            String sSymbol;

            if (!hasAssociations) {
                // Generate symbol for semantic node
                // from the symbols of all representations of the concept
                StringBuilder combinedSymbol = new StringBuilder();
                // For example, symbols "cat" and "kat" give "/cat/kat".
                for (String lang : concept.getLanguages()) {
                    combinedSymbol.append(Symbols.symbolCombinator).append(concept.getRepresentation(lang).getSymbol());
                }

                sSymbol = combinedSymbol.toString();
            }
            else {
                // We have associations, so we can simply take the symbol of that language
                sSymbol = concept.getRepresentation(associations.getLanguage()).getSymbol();
            }

            // The resting activation for a pool of type S depends on the
            // frequency of the most frequent word, across all languages,
            // that is connected to that node
            // Compute node resting activation from the frequency
            double maxSFrequency = 0;
            for (String language : concept.getLanguages()) {
                LexiconItem item = concept.getRepresentation(language);
                maxSFrequency = Double.max(maxSFrequency, lexicon.getRLA(item));
            }

            // The S node rest level follows the highest RLA among all representations of the
            // concept.
            double sNodeRest = parameters.getRestActivationByType(maxSFrequency, Symbols.NodeType.SNodes);

            // Generate node for S pool
            Node sNode = new Node(sSymbol, sPool, parameters.getDECAY_RATE(), sNodeRest,
                    parameters.getMAX_ACT(), parameters.getMIN_ACT(), n_cycles);
            sPool.add(sNode);

            if (hasAssociations) {
                todoSemanticNodes.add(sNode);
            }

            // Keyed by sublexicon name, so each O-P link stays within one language.
            Map<String, Node> nodesForConcept = new HashMap<String, Node>();

            // Generate representations
            for (String language : concept.getLanguages()) {
                LexiconItem item = concept.getRepresentation(language);

                // Determine if node is of O- or P- type
                Symbols.NodeType nodeType = getNodeType(language);

                // Compute node resting activation from the frequency
                double restingActivation =
                        parameters.getRestActivationByType(lexicon.getRLA(item), nodeType);

                // An infinite rest activation marks zero frequency. That representation gets no
                // node and no connections.
                if (Double.isInfinite(restingActivation)) {
                    // Null frequency
                    System.out.printf("Warning: skipping %s representation '%s' due to null frequency!\n",
                            language, item.getSymbol());
                    continue;
                }

                // Does this node already exist?
                Node node = pools.get(language).lookup(item.getSymbol(), restingActivation);
                // A node that is already found is reused, so several concepts can share one O or P
                // node.
                boolean isPolysemicNode = false;

                if (node != null) {
                    // Node exists => polysemic node
                    isPolysemicNode = true;
                    numPolysemicConcepts++;
                }
                else {
                    // Create new node for this pool
                    node = new Node(item.getSymbol(), pools.get(language),
                            parameters.getDECAY_RATE(), restingActivation, parameters.getMAX_ACT(),
                            parameters.getMIN_ACT(), n_cycles);
                    pools.get(language).add(node);
                }

                nodesForConcept.put(language, node);

                // Connections may fail for a reused node. The error is only rethrown for newly
                // created nodes.
                try {
                    // Connect to S nodes (note: this may fail for polysemic nodes)
                    if (nodeType == Symbols.NodeType.ONodes) {
                        createConnection(node, sNode,
                                Symbols.ConnectionType.OS_alpha, Symbols.ConnectionType.SO_alpha);
                    }
                    else if (nodeType == Symbols.NodeType.PNodes) {
                        createConnection(node, sNode,
                                Symbols.ConnectionType.PS_alpha, Symbols.ConnectionType.SP_alpha);
                    }

                    // Connect input node to O nodes, and O nodes to P nodes
                    if (nodeType == Symbols.NodeType.ONodes) {
                        createConnection(inputNode, node,
                                Symbols.ConnectionType.IO_alpha, Symbols.ConnectionType.IO_alpha);
                        // The O-P link is made by whichever of the two representations comes last.
                        Node pNode = nodesForConcept.get(getLanguage(language) + ":P");
                        if (pNode != null) {
                            createConnection(node, pNode,
                                    Symbols.ConnectionType.OP_alpha, Symbols.ConnectionType.PO_alpha);
                        }
                    }
                    else if (nodeType == Symbols.NodeType.PNodes) {
                        Node oNode = nodesForConcept.get(getLanguage(language) + ":O");
                        if (oNode != null) {
                            createConnection(oNode, node,
                                    Symbols.ConnectionType.OP_alpha, Symbols.ConnectionType.PO_alpha);
                        }
                    }

                    // Connect it to language pool
                    for (Node lNode : languageNodes.values()) {
                        String nodeLanguage = getLanguage(node.getPool().getLabel());

                        // A node links to its own language's L node with alpha weights and to
                        // every other language with gamma weights.
                        if (lNode.getSymbol().equals(nodeLanguage)) {
                            if (nodeType == Symbols.NodeType.ONodes) {
                                createConnection(node, lNode,
                                        Symbols.ConnectionType.OL_alpha, Symbols.ConnectionType.LO_alpha);
                            }
                            else if (nodeType == Symbols.NodeType.PNodes) {
                                createConnection(node, lNode,
                                        Symbols.ConnectionType.PL_alpha, Symbols.ConnectionType.LP_alpha);
                            }
                        }
                        else {
                            if (nodeType == Symbols.NodeType.ONodes) {
                                createConnection(node, lNode,
                                        Symbols.ConnectionType.OL_gamma, Symbols.ConnectionType.LO_gamma);
                            }
                            else if (nodeType == Symbols.NodeType.PNodes) {
                                createConnection(node, lNode,
                                        Symbols.ConnectionType.PL_gamma, Symbols.ConnectionType.LP_gamma);
                            }
                        }
                    }

                } catch (NetworkBuildException e) {
                    if (!isPolysemicNode) {
                        throw new NetworkBuildException(e);
                    }
                }
            }

            numConceptsProcessed++;

            if (numConceptsProcessed % 100 == 0) {
                System.out.printf("Creating concepts: %d of %d\r",
                        numConceptsProcessed, lexicon.getConcepts().size());
            }
        }

        System.out.printf("Creating concepts: %d of %d\n", numConceptsProcessed, lexicon.getConcepts().size());
        System.out.printf("Num polysemic concepts: %d\n", numPolysemicConcepts);

        // A zero multiplier skips S-S links.
        if (parameters.getSS_multiplier() == 0) {
            // Don't create semantic connections if SS multiplier is zero
            return;
        }

        // Generate S-S connections
        // Compare nodes: if there is a connection from one to the other, add stored connection strength
        int numSemanticConnections = 0;
        for (int index1 = 0; index1 < todoSemanticNodes.size(); index1++) {
            Node node1 = todoSemanticNodes.get(index1);

            // Each unordered pair is visited once, and a single connection carries both
            // directions.
            for (int index2 = index1 + 1; index2 < todoSemanticNodes.size(); index2++) {
                Node node2 = todoSemanticNodes.get(index2);

                // Compute connection strength A -> B
                double strength_fwd =
                        associations.getAssociationStrength(node1.getSymbol(), node2.getSymbol());
                double strength_bck =
                        associations.getAssociationStrength(node2.getSymbol(), node1.getSymbol());

                // Don't create null connections
                if (strength_fwd <= 0 && strength_bck <= 0) {
                    continue;
                }

                // Stored weights are raw strength times the multiplier. The raw strengths are kept
                // for setNewParameters.
                Connection association = createConnection(node1, node2, strength_fwd * parameters.getSS_multiplier(),
                        strength_bck * parameters.getSS_multiplier(),
                        Symbols.ConnectionType.SS_alpha, Symbols.ConnectionType.SS_alpha);
                associationStrengths.put(association, new double[] {strength_fwd, strength_bck});
                numSemanticConnections++;
            }

            // The progress line prints only when the running count happens to be a multiple of 100
            // after a row.
            if (numSemanticConnections % 100 == 0) {
                System.out.printf("Creating semantic connections: %d\r", numSemanticConnections);
            }
        }

        System.out.printf("Creating semantic connections: %d\n", numSemanticConnections);
    }

    private Connection createConnection(Node fr, Node to,
                                        Symbols.ConnectionType forwardType,
                                        Symbols.ConnectionType backwardType)
            throws NetworkBuildException
    {
        double weightForward  = parameters.getWeightParameter(forwardType);
        double weightBackward = parameters.getWeightParameter(backwardType);

        return createConnection(fr, to, weightForward, weightBackward, forwardType, backwardType);
    }

    /**
     * The connection is registered on both nodes and in the flat list that setNewParameters walks.
     */
    private Connection createConnection(Node fr, Node to,
                                        double weightForward, double weightBackward,
                                        Symbols.ConnectionType forwardType, Symbols.ConnectionType backwardType)
            throws NetworkBuildException
    {
        Connection conn = new Connection(fr, to, weightForward, weightBackward, forwardType, backwardType);
        fr.addConnection(to, conn);
        to.addConnection(fr, conn);
        connections.add(conn);
        return conn;
    }

    /**
     * L nodes take the new L_rest. Other nodes keep their frequency-based rest activation.
     */
    public void setNewParameters(Parameters newParams) {
        for (Pool pool : pools.values()) {
            // Update node parameters
            for (Node node : pool.getNodes()) {
                // todo: update resting activations as well?
                switch (pool.getType()) {
                    case LNodes:
                        node.setNewParameters(newParams.getDECAY_RATE(), newParams.getL_rest(),
                                newParams.getMAX_ACT(), newParams.getMIN_ACT());
                        break;
                    case ONodes:
                    case PNodes:
                    case SNodes:
                        node.setNewParameters(newParams.getDECAY_RATE(), node.getRestingActivation(),
                                newParams.getMAX_ACT(), newParams.getMIN_ACT());
                        break;
                }
            }
        }

        // Update connection parameter(s)
        for (Connection conn : connections) {
            // Because SS weights are based on data from the corpus, we have to do some math
            if (conn.getForwardType().equals(Symbols.ConnectionType.SS_alpha)) {
                // The raw strength times the new multiplier, so a multiplier of zero in between
                // loses nothing. For example, a raw value of 0.3 and a multiplier of 3 give 0.9.
                double[] strengths = associationStrengths.get(conn);
                double old_weight_fwd = strengths[0];
                double old_weight_bck = strengths[1];

                conn.setWeightForward (old_weight_fwd * newParams.getSS_multiplier());
                conn.setWeightBackward(old_weight_bck * newParams.getSS_multiplier());
            }

            // For I->O we not only have a type, we also have to recalculate the weight
            // This weight can again be based on a corpus, so we do the math for this one too
            else if (conn.getForwardType().equals(Symbols.ConnectionType.IO_alpha)) {
                // Only the forward weight is rescaled, because setNewInput always sets the
                // backward weight to 0.
                double old_weight_fwd = conn.getWeightForward()  / parameters.getIO_multiplier();

                conn.setWeightForward(old_weight_fwd * newParams.getIO_multiplier());
            }
            else {
                conn.setWeightForward(newParams.getWeightParameter(conn.getForwardType()));
                conn.setWeightBackward(newParams.getWeightParameter(conn.getBackwardType()));
            }
        }

        // This is stored last, because the rescaling above needs the old IO multiplier.
        parameters = newParams;
    }

    private void reset() {
        // Reset pools
        for (Pool pool : pools.values()) {
            pool.reset();
        }

        // Reset input node
        inputNode.setSymbol("");

        // Reset input node outgoing weights
        for (Object obj : inputNode.getConnections().values()) {
            Connection connection = (Connection) obj;

            connection.setWeightBackward(0);
            connection.setWeightForward(0);
        }
    }

    private void setNewInput(String inputWord) {
        inputNode.setSymbol(inputWord);

        // Each word sets the input-to-O weights from its match with each O node's symbol. Input
        // only flows forward.
        for (Object obj : inputNode.getConnections().values()) {
            Connection connection = (Connection) obj;
            Node other = connection.getOtherNode(inputNode);
            double weight = parameters.getInputWeightBySymbols(inputWord, other.getSymbol());
            connection.setWeightForward(weight);
            connection.setWeightBackward(0);
        }
    }

    /**
     * Execute the simulation based on the constructed network and on the given parameters.
     */
    public void run(String[] inputs) throws NetworkRunException {
        // Node state from an earlier run is cleared before the next one starts.
        if (cycles_ran != 0) {
            // Re-run the network
            reset();
            cycles_ran = 0;
        }

        TIntObjectHashMap<Node> activeNodes = new TIntObjectHashMap<Node>();
        activeNodes.put(inputNode.getUniqueId(), inputNode);

        // For each cycle:
        while (cycles_ran < n_cycles) {
            // inputs[k] is presented at cycle k. A null entry or a short array keeps the previous
            // input active.
            if (cycles_ran < inputs.length && inputs[cycles_ran] != null) {
                setNewInput(inputs[cycles_ran]);
            }

            // (1a) Compute net inputs and lateral inhibition in each pool
            for (Pool pool : pools.values()) {
                // network inputs can be computed only for nodes that are receiving connections
                // I.e., the input node and all nodes with current_activation > 0 (active nodes)
                pool.computeNetInputs(activeNodes.keys());

                // Depending on pool type, different laterial inhibition weights apply
                if (pool.getType() == Symbols.NodeType.ONodes) {
                    pool.applyLateralInhibition(activeNodes,
                            parameters.getWeightParameter(Symbols.ConnectionType.OO_gamma));
                }
                else if (pool.getType() == Symbols.NodeType.PNodes) {
                    pool.applyLateralInhibition(activeNodes,
                            parameters.getWeightParameter(Symbols.ConnectionType.PP_gamma));
                }
                else if (pool.getType() == Symbols.NodeType.SNodes) {
                    pool.applyLateralInhibition(activeNodes,
                            parameters.getWeightParameter(Symbols.ConnectionType.SS_gamma));
                }
                else if (pool.getType() == Symbols.NodeType.LNodes) {
                    pool.applyLateralInhibition(activeNodes,
                            parameters.getWeightParameter(Symbols.ConnectionType.LL_gamma));
                }
            }

            // (1b) Determine activation levels for each node in each pool
            // Update activeNodes list
            for (Pool pool : pools.values()) {
                for (Node node : pool.getNodes()) {
                    node.computeActivation();

                    // A node is added only when it crosses from below zero to above. It is removed
                    // when it crosses from zero or above to below.
                    if (node.getCurrentActivation() > 0 && node.getPreviousActivation() < 0) {
                        // The node is active *after* the lateral inhibition was applied
                        activeNodes.put(node.getUniqueId(), node);
                    }
                    else if (node.getPreviousActivation() >= 0 && node.getCurrentActivation() < 0) {
                        // Remove node when it became inactive
                        activeNodes.remove(node.getUniqueId());
                    }
                }
            }

            cycles_ran++;
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        for (Pool pool : pools.values()) {
            result.append(pool.toString());
            result.append("==============\n\n");
        }

        return result.toString();
    }

    public void stringifyToFile(File fileName, String dataSeparator) throws IOException {
        System.out.print("Writing matrix file to " + fileName.getName() + "... ");

        BufferedWriter out = new BufferedWriter(new FileWriter(fileName));

        out.write("Label" + dataSeparator);
        out.write("Pool" + dataSeparator);

        // There are n_cycles+1 columns, 0 to n_cycles, so the history is expected to include the
        // initial state.
        for (int i = 0; i <= n_cycles; i++) {
            out.write(String.format("%s%s", i, dataSeparator));
        }

        // Output the mean of all scores, the min of all scores, and the max of all scores
        out.write("Average" + dataSeparator);
        out.write("Minimum" + dataSeparator);
        out.write("Maximum");
        out.newLine();

        for (Pool pool : pools.values()) {
            for (Node node : pool.getNodes()) {
                out.write(node.getSymbol() + dataSeparator);
                out.write(pool.getLabel() + dataSeparator);

                // Compute mean, minimum, and maximum
                double average = 0;
                double minimum = Double.POSITIVE_INFINITY;
                double maximum = Double.NEGATIVE_INFINITY;

                for (double activation : node.getActivationHistory()) {
                    out.write(String.format("%s%s", activation, dataSeparator));

                    average += activation;
                    minimum = Math.min(minimum, activation);
                    maximum = Math.max(maximum, activation);
                }

                average /= node.getActivationHistory().length;

                out.write(String.format("%s%s", average, dataSeparator));
                out.write(String.format("%s%s", minimum, dataSeparator));
                out.write(String.format("%s", maximum));
                out.newLine();

                out.flush();
            }
        }

        out.close();

        System.out.println("done");
    }

    /**
     * Reads a Network written by serializeToFile. The stream must hold that class.
     */
    public static Network unSerializeFromFile(File file)
            throws ClassNotFoundException, IOException {
        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return (Network) in.readObject();
        }
    }

    public void serializeToFile(File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(this);
        }
    }

    public Set<String> getPoolNames() {
        return pools.keySet();
    }

    /**
     * An unknown name throws instead of returning null.
     */
    public Pool getPoolByName(String poolName) {
        Pool p = pools.get(poolName);
        if (p == null) {
            throw new IllegalArgumentException("Pool " + poolName + " does not exist.");
        }
        return p;
    }

    public int getNCycles() {
        return n_cycles;
    }

    /**
     * If the count is unchanged, pool resizing is skipped.
     */
    public void setNCycles(int numCycles) {
        if (n_cycles == numCycles) {
            // Nothing to change
            return;
        }

        n_cycles = numCycles;

        for (Pool pool : pools.values()) {
            pool.changeNumCycles(numCycles);
        }

        // The histories are resized at a reset, so the next run can already use the new count.
        reset();
    }

    public List<Pool> getPoolsByType(Symbols.NodeType nodeType) {
        List<Pool> poolsByType = new ArrayList<Pool>();

        for (Pool pool : pools.values()) {
            if (pool.getType().equals(nodeType)) {
                poolsByType.add(pool);
            }
        }

        return poolsByType;
    }

    /**
     * Only names ending in ":O" or ":P" are accepted. Anything else fails the build.
     */
    public static Symbols.NodeType getNodeType(String subLexName) throws NetworkBuildException {
        if (subLexName.endsWith(":O")) {
            return Symbols.NodeType.ONodes;
        }
        else if (subLexName.endsWith(":P")) {
            return Symbols.NodeType.PNodes;
        }
        else {
            throw new NetworkBuildException("Unexpected sublex name: " + subLexName);
        }
    }

    /**
     * Text before the first ":" is used, for example "EN:O" gives "EN".
     */
    public String getLanguage(String subLexName) {
        return subLexName.split(":")[0];
    }
}
