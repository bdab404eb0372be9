/*
 * Runs config_value against a settings file that sets only master.port: a key in the file prints
 * its value, master.host prints localhost, and an unknown key prints a message yet exits with
 * status 0.
 */
package backtype.storm.command;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigValueTest extends CommandTest {
    @Test
    public void printsDefaultsOverriddenByTheUsersFile() throws Exception {
        settings("master.port: 9931\n");
        assertEquals("localhost\n", run("config_value", "master.host").out);
        assertEquals("9931\n", run("config_value", "master.port").out);
    }

    @Test
    public void nameSetNowhereSaysSo() throws Exception {
        settings("master.port: 9931\n");
        CommandTest.Result r = run("config_value", "no.such.key");
        assertEquals(0, r.exit);
        assertEquals("no value for no.such.key\n", r.out);
    }
}
