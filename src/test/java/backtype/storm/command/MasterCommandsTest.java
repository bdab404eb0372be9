package backtype.storm.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;
import org.junit.Test;

/** list, activate, deactivate, kill_topology and rebalance against the stand-in master. */
public class MasterCommandsTest extends CommandTest {
    private Running master;

    private static void assertListed(String list, String name, String status, int workers) {
        // (?m) lets ^ and $ match at each line; a row needs the name, status and worker count
        // separated by spaces, then any number, so "alpha  ACTIVE  1  0" matches ("alpha",
        // "ACTIVE", 1).
        assertTrue(list, Pattern.compile("(?m)^" + name + " +" + status + " +" + workers + " +\\d+$")
                .matcher(list).find());
    }

    @Test
    public void listShowsEachTopology() throws Exception {
        master = startMaster("alpha", "beta");
        String list = run("list").out;
        assertTrue(list, list.contains("NAME"));
        assertListed(list, "alpha", "ACTIVE", 1);
        assertListed(list, "beta", "ACTIVE", 1);
    }

    @Test
    public void listSaysWhenNoneRun() throws Exception {
        master = startMaster();
        // With no names the master holds no topologies, and list prints this single line instead
        // of a header.
        assertEquals("No topologies running.\n", run("list").out);
    }

    @Test
    public void deactivateThenActivate() throws Exception {
        master = startMaster("alpha");
        assertEquals("Deactivated topology: alpha\n", run("deactivate", "alpha").out);
        assertListed(run("list").out, "alpha", "INACTIVE", 1);
        assertEquals("Activated topology: alpha\n", run("activate", "alpha").out);
        assertListed(run("list").out, "alpha", "ACTIVE", 1);
    }

    @Test
    public void killDropsAtOnceOrAfterTheWait() throws Exception {
        master = startMaster("alpha", "beta");
        // Without -w the topology leaves the list at once; with -w 60 beta stays listed as KILLED
        // during the wait.
        assertEquals("Killed topology: alpha\n", run("kill_topology", "alpha").out);
        assertEquals("Killed topology: beta\n", run("kill_topology", "beta", "-w", "60").out);
        String list = run("list").out;
        assertFalse(list, list.contains("alpha"));
        assertListed(list, "beta", "KILLED", 1);
    }

    @Test
    public void rebalanceRecordsWorkersAndComponents() throws Exception {
        master = startMaster("alpha");
        Result r = run("rebalance", "alpha", "-w", "60", "-n", "3", "-e", "spout=2", "-e", "bolt=4");
        assertEquals("Rebalancing topology: alpha\n", r.out);
        // The master's own output shows both -e pairs arrived as one components map.
        master.await(":components {\"spout\" 2, \"bolt\" 4}");
        // -n 3 shows up as the worker count in the list.
        assertListed(run("list").out, "alpha", "REBALANCING", 3);
    }

    @Test
    public void unknownNameEndsWithTheMastersError() throws Exception {
        master = startMaster("alpha");
        Result r = run("activate", "nope");
        assertNotEquals(0, r.exit);
        assertEquals("no topology named nope\n", r.out);
    }

    @Test
    public void badNumberEndsBeforeCallingTheMaster() throws Exception {
        master = startMaster("alpha");
        Result r = run("kill_topology", "alpha", "-w", "soon");
        assertNotEquals(0, r.exit);
        // The message quotes the option with its bad value.
        assertTrue(r.out, r.out.contains("\"-w soon\""));
        // No :kill in the master's output means the command ended before sending a request.
        assertFalse(master.out.toString().contains(":kill"));
        r = run("rebalance", "alpha", "-e", "spout=many");
        assertNotEquals(0, r.exit);
        assertTrue(r.out, r.out.contains("\"-e spout=many\""));
        assertFalse(master.out.toString().contains(":rebalance"));
    }
}
