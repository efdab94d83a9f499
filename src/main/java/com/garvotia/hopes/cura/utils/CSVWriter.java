package com.garvotia.hopes.cura.utils;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes rows of comma separated values. Every value is quoted, a quote inside a value is doubled,
 * and null is written as an empty value.
 */
public class CSVWriter {

	private final Writer writer;

	public CSVWriter(Writer writer) {
		this.writer = writer;
	}

	public void writeNext(String[] row) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < row.length; i++) {
			if (i > 0) {
				line.append(',');
			}
			line.append('"');
			if (row[i] != null) {
				line.append(row[i].replace("\"", "\"\""));
			}
			line.append('"');
		}
		line.append('\n');
		writer.write(line.toString());
	}

	public void close() throws IOException {
		writer.flush();
		writer.close();
	}
}
