/*
 * Checks which security manager gets installed for the DBA user: one registered for DBA itself,
 * the default one, or one registered for a group DBA belongs to. Each test registers a manager
 * class by name, calls GenericSecurityManagerTest.installFromSql, asserts the exact class of
 * System.getSecurityManager(), and removes the registration in finally.
 */
package welredex.asa.jrt.security;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.security.Permission;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Installs the managers named in dbo.JAVAUSERSECURITY, in a JVM of its own; they let themselves be replaced. */
public class UserSecurityManagerTest {

    /**
     * Grants every permission, including replacing the security manager, so each later test can
     * still install another manager over it.
     */
    public static class Permissive extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    /**
     * A separate subclass lets the default case be told apart from Permissive, since assertSame
     * compares exact runtime classes and a subclass never matches its parent.
     */
    public static class PublicPermissive extends Permissive {
    }

    @Test
    public void aUsersOwnManagerIsInstalled() throws Exception {
        SASecurity.addSecurityManager("DBA", Permissive.class.getName(), null);
        try {
            GenericSecurityManagerTest.installFromSql();
            assertSame(Permissive.class, System.getSecurityManager().getClass());
        } finally {
            // Removing the entry in finally means a failed assertion does not leave DBA's manager
            // in place for later tests.
            SASecurity.deleteSecurityManager("DBA");
        }
    }

    @Test
    public void aGroupsManagerServesItsMembers() throws Exception {
        SASecurity.setDefaultSecurityManager(PublicPermissive.class.getName(), null);
        try {
            GenericSecurityManagerTest.installFromSql();
            assertSame(PublicPermissive.class, System.getSecurityManager().getClass());
        } finally {
            SASecurity.setDefaultSecurityManager(null, null);
        }
    }

    @Test
    public void aLaterGroupsManagerServesItsMembers() throws Exception {
        Statement s = DriverManager.getConnection("jdbc:default:connection").createStatement();
        // DBA's first group, PUBLIC, has no entry and no groups of its own
        s.execute("INSERT INTO SYSGROUPS VALUES ('STAFF', 'DBA')");
        // Only STAFF gets a manager, so finding Permissive shows the lookup went past DBA's first
        // group to a later one.
        SASecurity.addSecurityManager("STAFF", Permissive.class.getName(), null);
        try {
            GenericSecurityManagerTest.installFromSql();
            assertSame(Permissive.class, System.getSecurityManager().getClass());
        } finally {
            SASecurity.deleteSecurityManager("STAFF");
            // Dropping the membership row as well puts SYSGROUPS back as the test found it.
            s.execute("DELETE FROM SYSGROUPS WHERE group_name = 'STAFF'");
        }
    }
}
