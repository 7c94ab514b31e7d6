/*
 * Keeps stimulus inputs and their Responses in two parallel lists, with the same index pointing to
 * the same trial. If an output file is given, each added pair is also written to it at once as one
 * separated row, after a header. The caller must call close to release that file. readFromFile
 * rebuilds responses from such rows.
 */
package nl.ru.donders.multilink.responses;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ResponseData {
	private List<String[]> inputs;
	private List<Response> data;
	private BufferedWriter outputFile;
	private String separator;
	
	/**
	 * Leaves outputFile and separator null, so add only stores pairs in memory.
	 */
	public ResponseData() {
		inputs = new ArrayList<>();
		data = new ArrayList<>();
	}
	
	public ResponseData(File outputFileName, String _separator) throws IOException {
		inputs = new ArrayList<>();
		data = new ArrayList<>();
		separator = _separator;
		if (outputFileName != null) {
			outputFile = Files.newBufferedWriter(outputFileName.toPath(), StandardCharsets.UTF_8);
			// The header's last column is "Cycle", which readFromFile relies on to skip this line.
			outputFile.write("Stimulus" + separator + "Output" + separator + "Pool"
					+ separator + "Cycle");
			outputFile.newLine();
		}
	}
	
	/**
	 * The index is kept even when null entries are skipped, so positions survive. For example,
	 * {"a", null, "b"} with ":" and "," gives "0:a,2:b". An empty or all-null array gives "".
	 */
	public static String mergeStringArray(String[] strings, String onsetSeparator, String stimulusSeparator) {
		String result = "";
		for (int i = 0; i < strings.length; i++) {
			if (strings[i] == null)
				continue;
			if (!result.isEmpty())
				result += stimulusSeparator;
			result += i + onsetSeparator + strings[i];
		}
		return result;
	}
	
	public void add(String[] input, Response response) throws IOException {
		inputs.add(input);
		data.add(response);
		if (outputFile != null) {
			outputFile.write(getOutputLine(input, response, separator));
			outputFile.newLine();
			// Flushing after each row puts it in the file as soon as it is added, not only on
			// close.
			outputFile.flush();
		}
	}
	
	/**
	 * Values come back in the order add was called.
	 */
	public double[] getResponseTimes() {
		double[] rt = new double[data.size()];
		for (int i = 0; i < data.size(); i++)
			rt[i] = data.get(i).getTimestep();
		return rt;
	}
	
	public String[] getAnswers() {
		String[] res = new String[data.size()];
		for (int i = 0; i < data.size(); i++)
			res[i] = data.get(i).getResponse();
		return res;
	}
	
	/**
	 * Closes the output file, if there is one.
	 */
	public void close() throws IOException {
		if (outputFile != null)
			outputFile.close();
	}
	
	private String getOutputLine(String[] input, Response response, String separator) {
		return mergeStringArray(input, ":", separator) + separator + response.getResponse() + separator
				+ response.getOrigin() + separator + response.getTimestep();
	}
	
	private String getOutputLine(int i, String _separator) {
		return getOutputLine(inputs.get(i), data.get(i), _separator);
	}

	public static ResponseData readFromFile(File file, String separator) throws IOException {
		ResponseData data = new ResponseData();
		try (Scanner scanner = new Scanner(file)) {
			String[] empty = new String[0];
			while(scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// split takes a regular expression, so separators such as "|" or "." must be escaped.
				// Each line ends in response, origin and timestep; any stimulus columns before them
				// and the header line that this class writes are passed over.
				String[] splitLine = line.split(separator);
				int n = splitLine.length;
				if (splitLine[n - 1].equals("Cycle"))
					continue;
				// Each data line needs at least three fields. Activation is set to 0.0 and the
				// criterion response to null, because the rows do not store them.
				Response response = new Response(splitLine[n - 3], splitLine[n - 2], 0.0, Double.parseDouble(splitLine[n - 1]), null);
				// The instance built here has no output file, so add only fills the lists.
				data.add(empty, response);
			}
		}
		return data;
	}
	
	public void writeToFileAsText(File file, String separator) throws IOException {
		// No header is written here, unlike the constructor. readFromFile accepts both forms,
		// because it skips the header only when it finds one.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		for (int i = 0; i < data.size(); i++) {
			writer.write(getOutputLine(i, separator));
			writer.newLine();
		}
		writer.close();
	}
}
