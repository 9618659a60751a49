package com.evtaren.app.trafficcam;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

/**
 * Runs the TfL stand-in (stubs/tfl/TflStandIn.java) in a JVM of its own, as the tests and the start
 * need it. The test JVM reaches it through stubs/tfl/hosts and the build's truststore.
 */
public final class TflServer {
    public static final Path SAMPLE_DATA = Path.of("stubs/tfl/data");
    private static Process process;

    /** Serves the given data folder (jamcams.json, disruptions.json, camera images). */
    public static void start(Path data) throws Exception {
        // Only one server runs: a new start ends the previous one.
        stop();
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "stubs/tfl/TflStandIn.java", "target/tfl/server.p12",
                "changeit", data.toString()).redirectErrorStream(true).start();
        // Blocks until the first output line. Start returns only once the server reports
        // "listening"; null means the process ended without output.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) {
            stop();
            throw new IllegalStateException("TfL stand-in did not start: " + line);
        }
    }

    public static void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            // Waits for the process to end before a new one may start.
            process.waitFor();
            process = null;
        }
    }
}
