/*
 * Adds a row for DBA naming the Trusting policy, then installs security through SQL and checks
 * that the generic manager is in place and that Trusting has become the JVM's policy.
 */
package welredex.asa.jrt.security;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;

import org.junit.jupiter.api.Test;

/** Installs a policy class named in dbo.JAVAUSERSECURITY, under SAGenericSecurityManager, in a JVM of its own. */
public class PolicySecurityTest {

    /**
     * Grants every permission in every domain, so the installed policy itself refuses nothing.
     */
    public static class Trusting extends Policy {
        @Override
        public boolean implies(ProtectionDomain domain, Permission permission) {
            return true;
        }
    }

    @Test
    public void aUsersPolicyIsEnforcedByTheGenericManager() throws Exception {
        // DBA is the user name the default connection reports, as getUserName shows in
        // DatabaseMetaDataTest.
        SASecurity.addSecurityManager("DBA", Trusting.class.getName(), null);
        GenericSecurityManagerTest.installFromSql();
        assertSame(SAGenericSecurityManager.class, System.getSecurityManager().getClass());
        assertSame(Trusting.class, Policy.getPolicy().getClass());
    }
}
