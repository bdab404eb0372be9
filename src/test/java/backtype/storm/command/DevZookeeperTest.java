/*
 * Starts dev_zookeeper on a free port with a data folder that already holds a file, then checks
 * that the file is gone once the server reports listening. A real ZooKeeper client then connects,
 * creates a node and reads its data back, showing the server serves requests.
 */
package backtype.storm.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.Watcher.Event.KeeperState;
import org.apache.zookeeper.ZooDefs.Ids;
import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;

public class DevZookeeperTest extends CommandTest {
    @Test
    public void servesNodesFromAnEmptiedFolder() throws Exception {
        int port = freePort();
        Path dir = tmp.newFolder("zookeeper").toPath();
        // Written before the server starts; its absence after the listening message shows the
        // folder was emptied at startup.
        Path stale = Files.writeString(dir.resolve("stale.txt"), "left from before");
        settings("zookeeper.port: " + port + "\nzookeeper.dir: " + dir + "\n");

        Running server = start("backtype.storm.command.dev_zookeeper");
        server.await("listening on port " + port);
        assertFalse(Files.exists(stale));

        CountDownLatch connected = new CountDownLatch(1);
        // Session timeout is 10000 ms; the latch counts down only on SyncConnected, so other
        // watcher events do not release it.
        ZooKeeper client = new ZooKeeper("localhost:" + port, 10000, e -> {
            if (e.getState() == KeeperState.SyncConnected) connected.countDown();
        });
        try {
            // await returns false after 30 seconds without a session, which fails the test.
            assertTrue(connected.await(30, TimeUnit.SECONDS));
            client.create("/dev", "hello".getBytes(), Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
            assertArrayEquals("hello".getBytes(), client.getData("/dev", false, null));
        } finally {
            // Closed in finally so the session ends even when an assertion above fails.
            client.close();
        }
    }
}
