package com.torvelix.housedrop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.torvelix.standin.StandIn;

/** The stand-in server with the built plug-in loaded as the start command loads it, driven by console lines. */
final class Console {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Autoflush keeps the buffer current, so each run() sees all the output of its lines.
     */
    final StandIn server = new StandIn(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    final Path config;
    final String enabling;
    private int seen;

    Console() throws Exception {
        Path plugins = Files.createTempDirectory("housedrop");
        // The class folder goes on a URLClassLoader just as a jar would.
        server.load(Path.of("target/classes"), plugins);
        config = plugins.resolve("HouseDrop/config.yml");
        // Whatever loading printed is kept as the enabling log.
        enabling = run();
    }

    /** Runs the lines; returns all that was printed since the last call. */
    String run(String... lines) {
        for (String line : lines) server.run(line);
        String all = bytes.toString(StandardCharsets.UTF_8);
        // seen counts characters of the decoded text, not bytes, because output holds multi-byte
        // symbols; the whole buffer is decoded each call, so the offsets stay aligned.
        String out = all.substring(seen);
        seen = all.length();
        return out;
    }

    /** Changes a setting in config.yml, then runs /hd reload. */
    String set(String from, String to) throws IOException {
        String text = Files.readString(config);
        // A missing setting fails the test instead of reloading an unchanged file.
        assertTrue(text.contains(from), from);
        Files.writeString(config, text.replace(from, to));
        return run("hd reload");
    }
}
