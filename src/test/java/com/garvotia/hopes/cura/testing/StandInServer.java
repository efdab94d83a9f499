package com.garvotia.hopes.cura.testing;

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The care-home server stand-in, stubs/server.py, as a child process on a free port of
 * 127.0.0.1. A test class starts one in its @BeforeClass and closes it in its @AfterClass; each
 * process keeps its saved records in memory, so test classes don't see each other's records.
 */
public final class StandInServer implements AutoCloseable {

	private final Process process;
	private final int port;

	private StandInServer(Process process, int port) {
		this.process = process;
		this.port = port;
	}

	/** Starts `python3 stubs/server.py --port 0` in the project directory and reads its port. */
	public static StandInServer start() throws IOException {
		File script = new File(System.getProperty("user.dir"), "stubs/server.py");
		ProcessBuilder builder = new ProcessBuilder("python3", script.getPath(), "--port", "0");
		// the forked test JVM talks to Maven over its own stdout, so the child writes nowhere else
		builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process process = builder.start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String first = out.readLine();
		if (first == null) {
			process.destroy();
			throw new IOException("stubs/server.py ended without printing its port");
		}
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (IOException ignored) {
			}
		}, "stand-in-stdout");
		drain.setDaemon(true);
		drain.start();
		return new StandInServer(process, Integer.parseInt(first.trim()));
	}

	public int getPort() {
		return port;
	}

	/** The base URL the app's server setting takes: http://127.0.0.1:PORT/cura/ */
	public String getBaseUrl() {
		return baseUrl(port);
	}

	public static String baseUrl(int port) {
		return "http://127.0.0.1:" + port + "/cura/";
	}

	/** Posts a record to the stand-in as its save call, in the logged-in session. */
	public void holds(String method, JsonObject record) throws IOException {
		record.addProperty("TokenID", SharedPreferenceUtils.getTokenId(RuntimeEnvironment.getApplication()));
		HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + "ResidentService.svc/" + method).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(record.toString().getBytes(StandardCharsets.UTF_8));
		}
		if (connection.getResponseCode() != 200) {
			throw new IOException(method + " answered " + connection.getResponseCode());
		}
		connection.disconnect();
	}

	@Override
	public void close() {
		process.destroy();
	}
}
