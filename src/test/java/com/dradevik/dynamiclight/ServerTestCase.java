/*
 * Base for the integration tests. Before each test, a StandInServer is built in a JUnit temporary
 * folder with console output captured in a byte buffer, and it is stopped after each test. Helpers
 * send console lines, restart the server over the same folder so saved files are read again, and
 * read or edit files in the plug-in's data folder.
 */
package com.dradevik.dynamiclight;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the plug-in in the stand-in server, in a folder of its own, and reads what the console prints.
 */
abstract class ServerTestCase {

    @TempDir
    File folder;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder, new PrintStream(output, true, UTF_8));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void restart() throws Exception {
        server.stop();
        start();
    }

    /**
     * Runs console lines and returns what they printed.
     */
    String run(String... lines) {
        // Clearing first limits the result to these lines. Output printed by restart or stop stays
        // in the buffer until the next run.
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString(UTF_8);
    }

    File dataFile(String name) {
        return new File(folder, "plugins/DynamicLight/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(dataFile(name).toPath());
    }

    void replaceInConfig(String from, String to) throws IOException {
        Files.writeString(dataFile("config.yml").toPath(), read("config.yml").replace(from, to));
    }
}
