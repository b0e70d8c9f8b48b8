package welredex.asa.jrt.security;

import java.security.Policy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class is used by the database server's
 * Java run time environment.  It provides
 * an interface for the database server to load
 * the internal SAGenericSecurityManager via SQL.
 * If no secrity manager is defined, then 
 * SASecurity loads the SAGenericSecurityManager.
 */
public class SASecurity {
  // private constructor
  private SASecurity() {}
  
  /**
   * Adds a security manager for the specificed user.
   * 
   * @param user_id The user the security manager will be created for
   * @param className The class name of the security object being stored
   * @param securityObject The security object
   */
  public static void addSecurityManager(final String user_id, 
      final String className, final Object securityObject) {
    // A row already present for user_id is rejected with IllegalArgumentException, while SQL
    // errors are wrapped in RuntimeException.
    try {
      Connection    conn;
      conn = DriverManager.getConnection("");
      PreparedStatement stmt = conn.prepareStatement(
          "SELECT * FROM dbo.JAVAUSERSECURITY " + 
          "WHERE user_id = ?");
      // check and make sure the usr_id does not already exist
      stmt.setString(1, user_id);
      stmt.execute();
      ResultSet rs = stmt.getResultSet();
      if (rs.next()) {
        stmt.close();
        throw new IllegalArgumentException("Security Manager Already Set:" +
                                           " use Update"); 
      }
      rs.close();
      stmt.close();
      
      // Add the new row to the JAVAUSERSECURITY table
      PreparedStatement pstmt = conn.prepareStatement(
          "INSERT INTO dbo.JAVAUSERSECURITY VALUES (?, ?, ? )");
      // The INSERT is positional, so the table's column order must be user id, class name,
      // security object; the other methods read columns 2 and 3 in the same order.
      pstmt.setString(1, user_id);
      pstmt.setString(2, className);
      pstmt.setObject(3,securityObject);      
      pstmt.executeUpdate();
      conn.commit();
      pstmt.close();
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }   
  } // public static void addSecurityManager(final String user_id, 
    // final String className, final Object securityObject)
  
  /**
   * Deletes a security manager for the specificed user.
   * 
   * @param user_id The user the security manager will deleted for
   */
  public static void deleteSecurityManager(final String user_id) {
    // An unknown user_id raises IllegalArgumentException, and SQL errors are wrapped in
    // RuntimeException.
    try {
      Connection    conn;
      conn = DriverManager.getConnection("");
      PreparedStatement stmt = conn.prepareStatement(
          "SELECT * FROM dbo.JAVAUSERSECURITY " + 
          "WHERE user_id = ?");
      // check and make sure the usr_id exists
      stmt.setString(1, user_id);
      stmt.execute();
      ResultSet rs = stmt.getResultSet();
      if (rs.next()) {
        // Delete the security manager
        PreparedStatement dstmt = conn.prepareStatement(
            "DELETE FROM dbo.JAVAUSERSECURITY WHERE user_id = ?");
        dstmt.setString(1, user_id);
        dstmt.execute();
        dstmt.close();
        stmt.close();
        rs.close();
      } else {
        stmt.close();
        throw new IllegalArgumentException("No such user: " + user_id);       
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }   
  } // public static void deleteSecurityManager(final String user_id)
  
  /** 
   * Finds the security object belonging to the currently
   * connected user, or one of it's groups, and 
   * installs it
   * 
   * @param grp The current user
   * @return The install status
   */
  private static int findSecObj(final String grp, final Connection conn)
  throws Exception {
    // Resolution order: the name's own row wins; otherwise each group from SYSGROUPS is tried,
    // recursing into that group's groups. The first successful install ends the search, and
    // running out of groups gives SECURITY_MANAGER_NOT_FOUND.
    int instRet;
    String localClassName;
    Object localSecObject;
    ResultSet nrs;
    String str;
    
    PreparedStatement est = conn.prepareStatement(
        "SELECT * from dbo.JAVAUSERSECURITY where user_id = ?");
    
    // find any rows in JAVAUSERSECURITY for this user
    est.setString(1, grp);
    est.execute();
    ResultSet ers = est.getResultSet();
    
    // if the user has his own entry, use it
    if (ers.next()) {
      // Column 2 is the class name and column 3 the stored object, matching the INSERT in
      // addSecurityManager.
      localClassName = ers.getString(2);
      localSecObject = ers.getObject(3);
      est.close();
      // initalize the local security object
      return initSecurity(localClassName, localSecObject, conn);
    }
    
    // check for group security information
    PreparedStatement gst = conn.prepareStatement(
        "SELECT * from SYSGROUPS WHERE member_name = ?");
    gst.setString(1, grp);
    gst.execute();
    nrs = gst.getResultSet();
    do {
      // no group left: none found here (instSecurity falls back to the generic security manager)
      if (!nrs.next()) {
        est.close();
        gst.close();
        return SECURITY_MANAGER_NOT_FOUND;
      }
      // get the group
      str = nrs.getString(1);
      // look the user up again in JAVAUSERSECURITY
      est.execute();
      ers = est.getResultSet();
      if (ers.next()) {
        localClassName = ers.getString(2);
        localSecObject = ers.getObject(3);
        est.close();
        gst.close();
        return initSecurity(localClassName, localSecObject, conn);
      }
      // search the group and its own groups
      instRet = findSecObj(str, conn);
    } while (instRet != SECURITY_INSTALL_OK);
    est.close();
    gst.close();
    return instRet;
  } // private static int findSecObj(final String grp)
  
  /**
   * Installs the given security object, or an instance
   * of the named class if no object is given
   *  
   * @param className The clazz name
   * @param securityObject The security object
   * @return The install status
   */
  private static int initSecurity (final String className, 
      final Object securityObject, final Connection conn)
  throws Exception {
    // A stored object takes priority over the class name. Its runtime class must equal className
    // exactly, so a subclass of the named class is rejected, and an unknown name throws
    // ClassNotFoundException to the caller.
    int retval = SECURITY_INSTALL_OK;
    
    if ( securityObject != null ) {
      if ( !securityObject.getClass().equals(
              java.lang.Class.forName(className)) )
        throw new IllegalArgumentException("Class name does not match" +
                                           " security obejct type");
    }       
    if (securityObject != null) {        
      if (securityObject instanceof SecurityManager) {
        System.setSecurityManager((SecurityManager)securityObject);
        return SECURITY_INSTALL_OK;
      } else if (securityObject instanceof Policy) {
        // For a Policy, the generic manager is installed first and the policy set after it.
        // Permissions not handled by the manager's own overrides are then decided by this policy.
        System.setProperty("java.security.manager","");
        System.setProperty("java.security.policy","");
        System.setSecurityManager(new SAGenericSecurityManager());
        Policy.setPolicy((Policy)securityObject);
        return SECURITY_INSTALL_OK;
      } else
        return SECURITY_MANAGER_NOT_FOUND;
    } else {
      if (className == null)
        return SECURITY_MANAGER_NOT_FOUND;
      
      // need to instantiate the class before using it
      Object          obj;
      
      // Class.forName throws rather than returning null for an unknown name, so that case reaches
      // instSecurity as SECURITY_INSTALL_EXCEPTION.
      Class           myClass = java.lang.Class.forName(className);
      if (myClass == null)
        return SECURITY_MANAGER_NOT_FOUND;
      else if (isSecMan(myClass)) {
        // newInstance requires an accessible no-argument constructor; its failures also propagate
        // as exceptions.
        obj = myClass.newInstance();
        System.setSecurityManager((SecurityManager) obj);
        return SECURITY_INSTALL_OK;
      } else if (isPolicy(myClass)) {
        obj = myClass.newInstance();
        System.setSecurityManager(new SAGenericSecurityManager());
        Policy.setPolicy((Policy)obj);
      } else
        return SECURITY_MANAGER_NOT_FOUND;
    }  // else
    return retval;
  } // private static int initSecurity (final String className, 
    // final Object securityObject, final Connection conn)
  
  /**
   * This function installs the security manager
   * for the current user.  If none can be installed,
   * the generic security manager is installed.
   * 
   * @return The install status
   */
  public static int instSecurity() {
    // Only a NOT_FOUND result from the lookup falls back to the generic manager. An exception
    // during lookup or install returns SECURITY_INSTALL_EXCEPTION with nothing installed, and a
    // missing class definition returns SECURITY_MANAGER_NOT_FOUND.
    int ret = SECURITY_INSTALL_OK;
    ResultSet rs;
    String user;
   
    /* get a reference to the current connection */
    try {
      Connection conn = DriverManager.getConnection("");
      conn.setAutoCommit(false);
      
      /* check to see if the current user is explicitly granted privileges */
      Statement stmt = conn.createStatement();
      // No row for the current user is treated as an install failure, not as a reason to install
      // the generic manager.
      stmt.execute("SELECT CURRENT USER");
      rs = stmt.getResultSet();
      if (rs.next()) {
        user = rs.getString(1);
        stmt.close();
        ret = findSecObj(user, conn);
        if (ret != SECURITY_INSTALL_OK)
          ret = installGeneric();
      } else {
        stmt.close();
        ret = SECURITY_INSTALL_EXCEPTION;
      }
    } catch (NoClassDefFoundError e) {
      e.printStackTrace();
      return SECURITY_MANAGER_NOT_FOUND;
    } catch (Exception e) {
      e.printStackTrace();
      return SECURITY_INSTALL_EXCEPTION;
    } 
    return ret;
  } // public static int instSecurity()

  private static int installGeneric() {
    int ret = SECURITY_INSTALL_OK;
        /* create the generic security manager */
    try {
      // This throws SecurityException when the current manager refuses replacement, which
      // SAGenericSecurityManager itself always does, so it is reported as
      // SECURITY_INSTALL_EXCEPTION.
      System.setSecurityManager(new SAGenericSecurityManager());
    } catch(Exception e) {
      e.printStackTrace();
      return SECURITY_INSTALL_EXCEPTION;
    }

    return ret;
  } // private static int installGeneric()
  
  /* is the class a policy or not */
  public static boolean isPolicy(Class clazz) {
    // Walks the superclass chain comparing names, so any subclass of Policy matches; implemented
    // interfaces are not considered.
    if (clazz.getName().equals("java.security.Policy")) 
      return true;
    else if (clazz.getSuperclass() != null)
      return isPolicy(clazz.getSuperclass());
    else 
      return false;
  } //public static boolean isPolicy(Class clazz);
  
  /* is the class a security manager or not */
  public static boolean isSecMan(Class clazz) {
    // Same superclass walk as isPolicy, matching any SecurityManager subclass by name.
    if (clazz.getName().equals("java.lang.SecurityManager")) 
      return true;
    else if (clazz.getSuperclass() != null)
      return isSecMan(clazz.getSuperclass());
    else 
      return false;
  } //public static boolean isSecMan(Class clazz);
  
  /**
   * Sets a default security manager.  
   * If className is null or an empty String, any previously 
   * set default security manager will be deleted.
   * 
   * @param className The clss name of the securityObject being added
   * @param securityObject The securityObject being added
   */
  public static void setDefaultSecurityManager(final String className, 
      final Object securityObject) {
    // The default is stored as the row whose user_id is 'PUBLIC'. All failures, including deleting
    // a default that does not exist, are printed and not thrown.
    try {
      /** null or empty implies to delete the current default secManager */
      if (className == null || className.equals("")) {
        deleteSecurityManager("PUBLIC");
      // otherwise update or insert the default security manager
      } else {
        /* get a reference to the current connection */
        Connection conn = DriverManager.getConnection("");
        Statement stmt = conn.createStatement();
        // Choosing between add and update here avoids the IllegalArgumentException each of them
        // raises when the row is in the wrong state.
        stmt.execute("SELECT * FROM dbo.JAVAUSERSECURITY WHERE user_id = 'PUBLIC'");
        ResultSet rs = stmt.getResultSet();
        /* no default security manager set yet */
        if (!rs.next()) {
          stmt.close();
          addSecurityManager("PUBLIC",className,securityObject);
        /* otherwise a default exists, so update it */
        } else {
          stmt.close();
          updateSecurityManager("PUBLIC",className,securityObject);  
        }        
      } // else
    } catch (Exception e) {
      e.printStackTrace();
    }
  } // public static void setDefaultSecurityManager(final String className, 
    // final Object securityObject)
  
  /** 
   * Updates a currently set security manager 
   * 
   * @param user_id The user id to update 
   * @param className The clazz name of the security object being set 
   * @param securityObject The security object being updated
   */
  public static void updateSecurityManager(final String user_id, 
      final String className, final Object securityObject) {
    // An unknown user_id raises IllegalArgumentException, and the change is committed only after
    // the UPDATE succeeds.
    try {
      Connection    conn;
      conn = DriverManager.getConnection("");
      PreparedStatement stmt = conn.prepareStatement(
          "SELECT * FROM dbo.JAVAUSERSECURITY " + 
          "WHERE user_id = ?");
      // check and make sure the usr_id exists
      stmt.setString(1, user_id);
      stmt.execute();
      ResultSet rs = stmt.getResultSet();
      if (!rs.next()) {
        stmt.close();
        throw new IllegalArgumentException("No such user: use Add");      
      }
      rs.close();
      stmt.close();
      
      // Update the JAVAUSERSECURITY table
      PreparedStatement pstmt = conn.prepareStatement(
          "UPDATE dbo.JAVAUSERSECURITY SET class_name = ?, " +
          "security_object = ? " +
          "WHERE user_id = ?");
      pstmt.setString(1, className);
      pstmt.setObject(2,securityObject);      
      pstmt.setString(3, user_id);
      pstmt.executeUpdate();
      conn.commit();
      pstmt.close();
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }   
  } // public static void updateSecurityManager(final String user_id, 
    // final String className, final Object securityObject)
  
  // the Security Manager was found ok
  public final static int SECURITY_INSTALL_OK = 0;
  
  // The Security Manager could not be found
  public final static int SECURITY_MANAGER_NOT_FOUND = 1;
  
  // An exception was thrown during instalization
  public final static int SECURITY_INSTALL_EXCEPTION = 2;
} // public class SASecurity
