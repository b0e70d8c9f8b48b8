/*
 * With java_input_output On and C2 set to YES before the install, the outcome of the default case
 * is reversed: a file opens, while a socket connection is refused with its message.
 */
package welredex.asa.jrt.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** Installs SAGenericSecurityManager under other options, in a JVM of its own. */
public class GenericSecurityOptionsTest {

    @Test
    public void theOptionsOpenFilesAndCloseTheNet() throws Exception {
        // The listener exists before the install, so the refusal comes from the manager and not
        // from a closed port.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        GenericSecurityManagerTest.installFromSql("SET TEMPORARY OPTION \"java_input_output\" = 'On'",
                "SET TEMPORARY OPTION \"C2\" = 'YES'");
        new FileInputStream("pom.xml").close();
        assertEquals("java.net not allowed", assertThrows(SecurityException.class,
                () -> new Socket(server.getInetAddress(), server.getLocalPort())).getMessage());
    }
}
