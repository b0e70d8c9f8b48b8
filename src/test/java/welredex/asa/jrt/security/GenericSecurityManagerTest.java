/*
 * Installs the generic security manager through SQL and checks what it allows under default
 * options: file reads and process starts are refused, a loopback socket connects, and the manager
 * can't be removed. installFromSql is also called by the other security tests.
 */
package welredex.asa.jrt.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Installs SAGenericSecurityManager, which can't be replaced: this class runs in a JVM of its own. */
public class GenericSecurityManagerTest {

    /** The server installs Java security through SQL; the stand-in's options are seeded C2 = NO, I/O Off. */
    static void installFromSql(String... options) throws Exception {
        // Each option is an SQL statement run before the alias is made and called, so the install
        // sees it.
        Statement s = DriverManager.getConnection("jdbc:default:connection").createStatement();
        for (String option : options) {
            s.execute(option);
        }
        // IF NOT EXISTS keeps the statement from failing when the alias is already there.
        s.execute("CREATE ALIAS IF NOT EXISTS INST_SECURITY FOR \"" + SASecurity.class.getName() + ".instSecurity\"");
        ResultSet rs = s.executeQuery("CALL INST_SECURITY()");
        assertTrue(rs.next());
        assertEquals(SASecurity.SECURITY_INSTALL_OK, rs.getInt(1));
    }

    @Test
    public void withNoRowTheGenericManagerGuardsTheVm() throws Exception {
        // The listener is opened before the install, so the later loopback connection has a port
        // to reach; port 0 takes any free port, and a backlog of 1 suffices for one connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        installFromSql();
        assertSame(SAGenericSecurityManager.class, System.getSecurityManager().getClass());
        assertEquals("File I/O not allowed",
                assertThrows(SecurityException.class, () -> new FileInputStream("pom.xml")).getMessage());
        assertThrows(SecurityException.class, () -> Runtime.getRuntime().exec("true"));
        new Socket(server.getInetAddress(), server.getLocalPort()).close();
        // Removing the manager is refused too, so it stays in place for the rest of the JVM.
        assertThrows(SecurityException.class, () -> System.setSecurityManager(null));
    }
}
