/*
 * Launches each command under test in its own JVM, with a classpath of target/classes, the entries
 * listed in target/classpath and the test's temporary folder, so a settings.yaml written there by
 * settings is on the child's classpath. run waits for the child to exit and returns its exit
 * status with stdout and stderr merged. start leaves the child running, copies its output line by
 * line on a daemon thread, and records the process so stopStarted can end it after each test.
 * startMaster picks a port, overwrites settings.yaml with that port and the uploads folder,
 * launches a Clojure script and blocks until it prints "listening".
 */
package backtype.storm.command;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs the programs as a user does: each in a new JVM, with a settings folder of its own on the classpath. */
public abstract class CommandTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Process> started = new ArrayList<>();
    /**
     * Set only by startMaster; stays 0 in tests that never start the master.
     */
    protected int masterPort;

    static final class Result {
        final int exit;
        final String out;
        Result(int exit, String out) { this.exit = exit; this.out = out; }
    }

    /** A program left running, its output gathered as it comes. */
    static final class Running {
        final Process process;
        /**
         * A StringBuffer, because the reader thread appends while the test thread reads it in
         * await.
         */
        final StringBuffer out = new StringBuffer();
        Running(Process process) { this.process = process; }

        void await(String text) throws InterruptedException {
            // Polls up to 600 times at 100 ms, about one minute, and stops early once the text
            // appears.
            for (int i = 0; i < 600 && !out.toString().contains(text); i++) Thread.sleep(100);
            assertTrue("waited for " + text + " in:\n" + out, out.toString().contains(text));
        }
    }

    protected void settings(String yaml) throws IOException {
        Files.writeString(tmp.getRoot().toPath().resolve("settings.yaml"), yaml);
    }

    protected static int freePort() throws IOException {
        // Port 0 lets the OS choose; the socket closes on return, so the port is free when chosen
        // but not reserved.
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    private ProcessBuilder java(String main, String... args) throws IOException {
        String cp = String.join(File.pathSeparator, "target/classes",
                Files.readString(Path.of("target/classpath")).trim(), tmp.getRoot().getPath());
        List<String> cmd = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp, main));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout means error messages land in the output that tests compare.
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    /** Runs a program to its end: its exit status and all it printed. */
    protected Result run(String program, String... args) throws Exception {
        Process p = java("backtype.storm.command." + program, args).start();
        // Reading to end-of-stream before waitFor keeps the child from stalling on a full output
        // pipe.
        String out = new String(p.getInputStream().readAllBytes());
        return new Result(p.waitFor(), out);
    }

    /** Starts a program that keeps running until the test ends. */
    protected Running start(String main, String... args) throws IOException {
        Running r = new Running(java(main, args).start());
        // Recorded before anything can fail, so stopStarted ends it even when the test's
        // assertions fail.
        started.add(r.process);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(r.process.getInputStream()))) {
                // Ends when the process closes its output; the IOException is ignored because
                // teardown destroys the process under the reader.
                for (String line; (line = in.readLine()) != null; ) r.out.append(line).append('\n');
            } catch (IOException ignored) {
            }
        });
        // A daemon thread, so a reader still blocked on output cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        return r;
    }

    /** Starts the stand-in master on a free port, holding the named topologies. */
    protected Running startMaster(String... topologies) throws Exception {
        masterPort = freePort();
        settings("master.port: " + masterPort + "\nmaster.upload.dir: " + uploads() + "\n");
        // Script path first, then names: startMaster("alpha", "beta") passes stubs/master.clj,
        // alpha, beta.
        String[] args = new String[topologies.length + 1];
        args[0] = "stubs/master.clj";
        System.arraycopy(topologies, 0, args, 1, topologies.length);
        Running master = start("clojure.main", args);
        master.await("listening");
        return master;
    }

    protected Path uploads() {
        return tmp.getRoot().toPath().resolve("uploads");
    }

    @After
    public void stopStarted() throws InterruptedException {
        for (Process p : started) {
            p.destroy();
            // Waiting for each exit means no child still runs when the temporary folder is removed
            // after this method.
            p.waitFor();
        }
    }
}
