package val.mx.chatorganizer;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The built plug-in jar on the stand-in server, started as the README's start command does, in a
 * fresh folder of its own, and fed the lines a person types.
 */
final class StandIn {
    final Path dir;
    private final StringBuffer out = new StringBuffer();
    private Process process;
    private Writer in;
    private Thread reader;

    StandIn() throws IOException {
        dir = Files.createTempDirectory(Files.createDirectories(Path.of("target/standin")), "run");
        Files.createDirectories(dir.resolve("plugins"));
        Files.copy(Path.of("target/ValsChatOrganizer.jar"), dir.resolve("plugins/ValsChatOrganizer.jar"));
    }

    /** Runs the server until the lines are played, and returns all it printed. */
    String run(String... lines) throws Exception {
        return start().send(lines).stop();
    }

    StandIn start(String... options) throws IOException {
        out.setLength(0);
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-jar", Path.of("stubs/target/server.jar").toAbsolutePath().toString()));
        command.addAll(Arrays.asList(options));
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        reader = new Thread(() -> {
            try (Reader output = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                char[] buffer = new char[4096];
                for (int n = output.read(buffer); n >= 0; n = output.read(buffer)) {
                    out.append(buffer, 0, n);
                }
            } catch (IOException ignored) {
            }
        });
        reader.start();
        return this;
    }

    StandIn send(String... lines) throws IOException {
        for (String line : lines) {
            in.write(line + "\n");
        }
        in.flush();
        return this;
    }

    /** Waits until the server has printed text, and returns what it printed so far. */
    String await(String text) throws InterruptedException {
        for (int i = 0; i < 400 && !out.toString().contains(text); i++) {
            Thread.sleep(50);
        }
        if (!out.toString().contains(text)) {
            fail("never printed: " + text + "\n" + out);
        }
        return out.toString();
    }

    /** Ends the input, as stop does, and returns all the server printed. */
    String stop() throws Exception {
        in.close();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail("server did not stop\n" + out);
        }
        reader.join();
        return out.toString();
    }

    Path file(String path) {
        return dir.resolve("plugins/ValsChatOrganizer/" + path);
    }

    String read(String path) throws IOException {
        return Files.readString(file(path));
    }

    /** Replaces text in a file under plugins/ValsChatOrganizer/. */
    void edit(String path, String text, String replacement) throws IOException {
        String content = read(path);
        if (!content.contains(text)) {
            fail(path + " lacks " + text);
        }
        Files.writeString(file(path), content.replace(text, replacement));
    }

    static String playerFile(String name) {
        return "playerdata/" + UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)) + ".yml";
    }
}
