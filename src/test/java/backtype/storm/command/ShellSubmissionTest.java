package backtype.storm.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class ShellSubmissionTest extends CommandTest {
    @Test
    public void uploadsTheJarThenRunsTheCommandWithWhereItLies() throws Exception {
        startMaster();
        Path jar = tmp.getRoot().toPath().resolve("topology.jar");
        // A zero, 0xff and a newline check that the upload copies binary content unchanged.
        byte[] bytes = {'P', 'K', 3, 4, 0, (byte) 0xff, '\n', 42};
        Files.write(jar, bytes);

        // With sh -c, the following "sh" becomes $0, so "$@" echoes own-arg plus what
        // shell_submission appends; exit 3 checks that the status passes through.
        Result r = run("shell_submission", jar.toString(), "sh", "-c", "echo \"$@\"; exit 3", "sh", "own-arg");
        assertEquals(3, r.exit);
        String[] words = r.out.trim().split(" ");
        // Exactly four words: own-arg, host, port and stored path, so the stored path itself holds
        // no spaces.
        assertEquals(4, words.length);
        assertEquals("own-arg", words[0]);
        assertEquals("localhost", words[1]);
        assertEquals(String.valueOf(masterPort), words[2]);
        Path stored = Path.of(words[3]);
        assertEquals(uploads(), stored.getParent());
        assertArrayEquals(bytes, Files.readAllBytes(stored));
    }

    @Test
    public void missingJarEndsBeforeAnythingIsSent() throws Exception {
        Running master = startMaster();
        Result r = run("shell_submission", "/no/such.jar", "echo");
        assertNotEquals(0, r.exit);
        assertTrue(r.out, r.out.contains("/no/such.jar"));
        assertFalse(master.out.toString().contains(":upload"));
    }
}
