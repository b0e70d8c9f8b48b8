package welredex.asa.jrt.security;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.security.Permission;

import org.junit.jupiter.api.Test;

/** Installs the managers named in dbo.JAVAUSERSECURITY, in a JVM of its own; they let themselves be replaced. */
public class UserSecurityManagerTest {

    public static class Permissive extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    public static class PublicPermissive extends Permissive {
    }

    @Test
    public void aUsersOwnManagerIsInstalled() throws Exception {
        SASecurity.addSecurityManager("DBA", Permissive.class.getName(), null);
        try {
            GenericSecurityManagerTest.installFromSql();
            assertSame(Permissive.class, System.getSecurityManager().getClass());
        } finally {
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
}
