package nl.ru.donders.multilink.params;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Map;

import nl.ru.donders.multilink.meta.Levenshtein;
import nl.ru.donders.multilink.network.PoolConfiguration;
import nl.ru.donders.multilink.params.Symbols.ConnectionType;
import nl.ru.donders.multilink.params.Symbols.NodeType;

/**
 * Gson and the by-name accessors work from the field names, so renaming a field changes the JSON
 * keys and the names setFieldByName accepts.
 */
public class Parameters implements Serializable {

	private String description;

	private double MIN_ACT;

	private double MAX_ACT;
	private double DECAY_RATE;
	private double MIN_REST;
	private double MAX_REST;
	private double MAX_OPB;

	private double I_rest;
	/**
	 * The String fields O_rest, S_rest, P_rest and IO_alpha are only stored and serialized here;
	 * the weight and rest values are always computed by the Activation methods.
	 */
	private String O_rest;
	private double L_rest;
	private String S_rest;
	private String P_rest;
	private String IO_alpha;

	private double IO_multiplier;

	// connection parameters
	private Map<ConnectionType, Double> connectionParameters;

	// pool configurations
	private Map<String, PoolConfiguration> poolConfigurations;

	// accessory configurations
	private double SS_multiplier;

	private double criterion_value;

	private double shortlist_input_threshold;

	private double shortlist_output_threshold;

	private double timestep_multiplier;

	private double timestep_adder;

	/**
	 * Returns a string description provided for the parameter set
	 * 
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the string description for the parameter set
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public double getDECAY_RATE() {
		return DECAY_RATE;
	}

	public void setDECAY_RATE(double dECAY_RATE) {
		DECAY_RATE = dECAY_RATE;
	}

	public double getMAX_ACT() {
		return MAX_ACT;
	}

	public void setMAX_ACT(double mAX_ACT) {
		MAX_ACT = mAX_ACT;
	}

	public double getMAX_OPB() {
		return MAX_OPB;
	}

	public void setMAX_OPB(double mAX_OPB) {
		MAX_OPB = mAX_OPB;
	}

	public double getMAX_REST() {
		return MAX_REST;
	}

	public void setMAX_REST(double mAX_REST) {
		MAX_REST = mAX_REST;
	}

	public double getMIN_ACT() {
		return MIN_ACT;
	}

	public void setMIN_ACT(double mIN_ACT) {
		MIN_ACT = mIN_ACT;
	}

	public double getMIN_REST() {
		return MIN_REST;
	}

	public void setMIN_REST(double mIN_REST) {
		MIN_REST = mIN_REST;
	}

	public String getIO_alpha() {
		return IO_alpha;
	}

	public void setIO_alpha(String iO_alpha) {
		IO_alpha = iO_alpha;
	}

	public String getO_rest() {
		return O_rest;
	}

	public void setO_rest(String o_rest) {
		O_rest = o_rest;
	}

	public String getP_rest() {
		return P_rest;
	}

	public void setP_rest(String p_rest) {
		P_rest = p_rest;
	}

	public double getI_rest() {
		return I_rest;
	}

	public void setI_rest(double i_rest) {
		I_rest = i_rest;
	}

	public double getL_rest() {
		return L_rest;
	}

	public void setL_rest(double l_rest) {
		L_rest = l_rest;
	}

	public String getS_rest() {
		return S_rest;
	}

	public void setS_rest(String s_rest) {
		S_rest = s_rest;
	}

	public double getSS_multiplier() {
		return SS_multiplier;
	}

	public void setSS_multiplier(double sS_multiplier) {
		SS_multiplier = sS_multiplier;
	}

	public Map<ConnectionType, Double> getConnectionParameters() {
		return connectionParameters;
	}

	public void setConnectionParameters(
			Map<ConnectionType, Double> connectionParameters) {
		this.connectionParameters = connectionParameters;
	}

	public Map<String, PoolConfiguration> getPoolConfigurations() {
		return poolConfigurations;
	}

	public double getIO_multiplier() {
		return IO_multiplier;
	}

	public void setIO_multiplier(double iO_multiplier) {
		IO_multiplier = iO_multiplier;
	}

	public double getCriterion_value() {
		return criterion_value;
	}

	public void setCriterion_value(double criterion_value) {
		this.criterion_value = criterion_value;
	}

	public double getShortlist_input_threshold() {
		return shortlist_input_threshold;
	}

	public void setShortlist_input_threshold(double shortlist_input_threshold) {
		this.shortlist_input_threshold = shortlist_input_threshold;
	}

	public double getShortlist_output_threshold() {
		return shortlist_output_threshold;
	}

	public void setShortlist_output_threshold(double shortlist_output_threshold) {
		this.shortlist_output_threshold = shortlist_output_threshold;
	}

	public double getTimestep_adder() {
		return timestep_adder;
	}

	public void setTimestep_adder(double timestep_adder) {
		this.timestep_adder = timestep_adder;
	}

	public double getTimestep_multiplier() {
		return timestep_multiplier;
	}

	public void setTimestep_multiplier(double timestep_multiplier) {
		this.timestep_multiplier = timestep_multiplier;
	}

	/**
	 * Returns the connection weight parameter for a given label
	 */
	public double getWeightParameter(ConnectionType type) {
		// A connection type absent from the map weighs 0.0, so that connection adds nothing. The
		// map itself must not be null.
		if (connectionParameters.containsKey(type)) {
			return connectionParameters.get(type);
		} else {
			return 0.0;
		}
	}

	/**
	 * Returns the weight for the IO/OI connection between the two input nodes
	 */
	public double getInputWeightBySymbols(String frName, String toName) {
		// Example: "cat" and "cast" have distance 1 and max_l 4, so score 0.75 and weight 0.421875
		// * IO_multiplier.
		int dist = Levenshtein.distance(frName, toName);
		int max_l = Math.max(frName.length(), toName.length());
		return Activation.IO_alpha(dist, max_l, IO_multiplier);
	}

	/**
	 * Returns the rest activation of a node in this set of parameters
	 */
	public double getRestActivationByType(double opb, NodeType type) {
		// Only O, P and S nodes get a rest activation here; LNodes and INodes throw, and I_rest
		// and L_rest are not read.
		if (type == NodeType.ONodes)
			return Activation.O_rest(MIN_REST, opb, MAX_OPB);
		else if (type == NodeType.PNodes)
			return Activation.P_rest(MIN_REST, opb, MAX_OPB);
		else if (type == NodeType.SNodes)
			return Activation.S_rest(MIN_REST, opb, MAX_OPB);
		else
			throw new IllegalArgumentException("Unsupported NodeType specified.");
	}

	/**
	 * Writes the parameter set to a file. The format is chosen according to the
	 * extension; only JSON is supported.
	 * 
	 * @param outFileName - the file to save the parameter set to
	 * @throws IOException - also when the extension is not supported
	 */
	public void writeToFile(File outFileName) throws IOException {
		String outName = outFileName.getName();
		// Takes the text after the last dot. A name without a dot is compared whole, and the match
		// is case-sensitive, so "JSON" is rejected.
		String outType = outName.substring(outName.lastIndexOf('.') + 1);
		if (outType.equals("json")) {
			// Without disableHtmlEscaping Gson writes characters like < and = as unicode escapes.
			Gson gson = new GsonBuilder().setPrettyPrinting()
					.disableHtmlEscaping().create();
			Writer writer = new FileWriter(outFileName);
			gson.toJson(this, writer);
			writer.flush();
			writer.close();
		} else {
			throw new UnsupportedEncodingException("Unsupported file format: " + outType);
		}
	}

	/**
	 * Creates a new object of the Parameters class based on the data in a file. The reading
	 * method is chosen according to file extension; only JSON is supported.
	 * 
	 * @param inFileName - the file to read the parameter set from
	 * @return - the new object of the Parameters class
	 * @throws IOException - also when the file does not exist or the extension is not supported
	 */
	public static Parameters readParametersFromFile(File inFileName) throws IOException {
		// Existence is checked first, so a missing file throws FileNotFoundException whatever its
		// extension.
		if (!inFileName.exists())
			throw new FileNotFoundException();

		String inName = inFileName.getName();
		String inType = inName.substring(inName.lastIndexOf('.') + 1);
		if (inType.equals("json")) {
			Gson gson = new Gson();
			try (Reader reader = new FileReader(inFileName)) {
				// Keys missing from the file leave fields at Java defaults (0.0 or null), so a file
				// without connectionParameters leaves the map null.
				return gson.fromJson(reader, Parameters.class);
			}
		} else {
			throw new UnsupportedEncodingException("Unsupported file format: " + inType);
		}
	}

	public void setFieldByName(String fieldName, double value)
			throws NoSuchFieldException, SecurityException,
			IllegalAccessException, IllegalArgumentException {
		// A name that is neither a declared field nor a ConnectionType constant makes valueOf
		// throw IllegalArgumentException.
		try {
			Field field = getClass().getDeclaredField(fieldName);
			// The value is boxed to Double; double fields accept it, while String or Map fields
			// throw IllegalArgumentException.
			field.set(this, value);
		} catch (NoSuchFieldException e) {
			// not a plain field: treat the name as a connection type
			connectionParameters.put(ConnectionType.valueOf(fieldName), value);
		}
	}

	public double getFieldByName(String fieldName)
			throws IllegalAccessException, IllegalArgumentException,
			SecurityException {
		try {
			Field field = getClass().getDeclaredField(fieldName);
			// Only double fields can be read this way; others throw IllegalArgumentException.
			return field.getDouble(this);
		} catch (NoSuchFieldException e) {
			// A connection type missing from the map unboxes null and throws NullPointerException,
			// whereas getWeightParameter returns 0.0.
			return connectionParameters.get(ConnectionType
					.valueOf(fieldName));
		}
	}

}
