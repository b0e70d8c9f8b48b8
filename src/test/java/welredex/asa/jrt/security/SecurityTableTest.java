/*
 * Calls SASecurity's table methods through SQL aliases and reads dbo.JAVAUSERSECURITY back to see
 * their effect. The static statement and the aliases are set up once. className gives a user's
 * class name, or null when there is no row, and refused checks that a call fails with a given
 * message. Add refuses a user who has a row, update and delete refuse one who has none, and the
 * default manager is kept as the PUBLIC row.
 */
package welredex.asa.jrt.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A DBA keeps dbo.JAVAUSERSECURITY with SASecurity's static methods, called from SQL. */
class SecurityTableTest {

    private static Statement s;

    @BeforeAll
    static void aliases() throws SQLException {
        s = DriverManager.getConnection("jdbc:default:connection").createStatement();
        for (String method : new String[] {"addSecurityManager", "updateSecurityManager", "deleteSecurityManager",
            "setDefaultSecurityManager"}) {
            // Each alias keeps the method's own name, so the SQL calls below read like the Java
            // ones.
            s.execute("CREATE ALIAS " + method + " FOR \"" + SASecurity.class.getName() + "." + method + "\"");
        }
    }

    private static String className(String user) throws SQLException {
        ResultSet rs = s.executeQuery("SELECT class_name FROM dbo.JAVAUSERSECURITY WHERE user_id = '" + user + "'");
        // Null means no row has that user_id, which is how a deleted or cleared entry shows.
        return rs.next() ? rs.getString(1) : null;
    }

    private static void refused(String sql, String message) {
        String error = assertThrows(SQLException.class, () -> s.execute(sql)).getMessage();
        // The full error is the assertion's message, so a failure shows what was actually thrown.
        assertTrue(error.contains(message), error);
    }

    @Test
    void managersAreAddedUpdatedAndDeletedPerUser() throws SQLException {
        // ALICE has no row yet, so the add succeeds; a second add for her is refused.
        s.execute("CALL addSecurityManager('ALICE', 'java.lang.SecurityManager', NULL)");
        assertEquals("java.lang.SecurityManager", className("ALICE"));
        refused("CALL addSecurityManager('ALICE', 'x.Y', NULL)", "Security Manager Already Set: use Update");
        s.execute("CALL updateSecurityManager('ALICE', 'x.Y', NULL)");
        assertEquals("x.Y", className("ALICE"));
        refused("CALL updateSecurityManager('BOB', 'x.Y', NULL)", "No such user: use Add");
        s.execute("CALL deleteSecurityManager('ALICE')");
        assertNull(className("ALICE"));
        // After the delete, a second delete finds no row and names the user in its error.
        refused("CALL deleteSecurityManager('ALICE')", "No such user: ALICE");
    }

    @Test
    void theDefaultManagerIsPublics() throws SQLException {
        s.execute("CALL setDefaultSecurityManager('java.lang.SecurityManager', NULL)");
        assertEquals("java.lang.SecurityManager", className("PUBLIC"));
        s.execute("CALL setDefaultSecurityManager('x.Y', NULL)");
        assertEquals("x.Y", className("PUBLIC"));
        // A NULL class name removes the PUBLIC row instead of storing NULL, and an empty string
        // does the same.
        s.execute("CALL setDefaultSecurityManager(NULL, NULL)");
        assertNull(className("PUBLIC"));
        s.execute("CALL setDefaultSecurityManager('x.Y', NULL)");
        s.execute("CALL setDefaultSecurityManager('', NULL)");
        assertNull(className("PUBLIC"));
    }
}
