package welredex.asa.jrt.security;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A generic security manager for the database server's
 * Java run time environment
 * <p>
 * This generic security manager is installed if no
 * other security manager is defined.
 * <p>
 * The generic security manager allows persistence of
 * java.net and File I/O permissions
 * <p>
 * This security manager will not allow any java process to
 * spawn sub processes.
 */
public class SAGenericSecurityManager extends SecurityManager {
  
  // java.net Permissions - default false
  private boolean allowJavaNet = false;
  
  // File I/O Permissions - default false
  private boolean allowFileIO = false;
  
  /**
   * Default SAGenericSecurityManager constructor.
   * Established a Connection, and sets 
   * member data from database
   */
  public SAGenericSecurityManager() {
    // Any connection or query failure is only printed, so construction always succeeds and both
    // flags keep their deny default of false.
    try {
      init(DriverManager.getConnection(""));
    } catch (SQLException e) {
      e.printStackTrace();
    }
  } // public SAGenericSecurityManager()
  
  /**
   * SAGenericSecurityManager constructed with a Connection
   * established.  
   * 
   * @param conn A Connection to the database
   */
  public SAGenericSecurityManager(final Connection conn) {
    // The supplied connection is closed by init once both flags are read, so callers must not use
    // it afterwards.
    try {
      init(conn);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  } // public SAGenericSecurityManager(Connection conn)
  
  public void checkAccept(String host, int port) {
    if (!allowJavaNet)
      throw new SecurityException("java.net not allowed");
  } // public void checkAccept(String host, int port)
  
  /**
   * Thread and thread-group access is always allowed and does not depend on either flag.
   */
  public void checkAccess(final Thread t) {
    return;
  } //public void checkAccess(final Thread t)
  
  public void checkAccess(final ThreadGroup g) {
    return;
  } // public void checkAccess(final ThreadGroup g)
  
  public void checkAwtEventQueueAccess() {
    return;
  } // public void checkAwtEventQueueAccess()
  
  public void checkConnect(String host, int port) {
    if (!allowJavaNet)
      throw new SecurityException("java.net not allowed");
  } // public void checkConnect(String host, int port)
  
  public void checkConnect(String host, int port, 
      Object context) {
    if (!allowJavaNet)
      throw new SecurityException("java.net not allowed");
  } // public void checkConnect(String host, int port, Object context)
  
  public void checkCreateClassLoader() {
    return;
  } // public void checkCreateClassLoader()
  
  public void checkDelete(String file) {
    if (!allowFileIO)
      throw new SecurityException("File I/O not allowed");
  } // public void checkDelete(String file)
  
  /**
   * Process creation is refused unconditionally, whatever the database grants.
   */
  public void checkExec(String cmd) {
    throw new SecurityException("exec not supported");
  } // public void checkExec(String cmd)
  
  public void checkExit(final int status) {
    return;
  } // public void checkExit(final int status)
  
  /**
   * Check to see if the current connection is granted
   * read/write access to the file system
   * 
   * 
   * @return If the connection has read/write access
   */
  private boolean checkIOPermissions(final Connection conn) {
    // Starts as deny; a missing result, no row, a null value or any exception leaves it false, and
    // only the exact, case-sensitive value "On" grants file access.
    boolean ret = false;
    String val;
    try {
      Statement stmt = conn.createStatement();
      stmt.execute("SELECT connection_property ( 'java_input_output' )");
      ResultSet rs = stmt.getResultSet();
      // no result - deny access
      if (rs == null)
        ret = false;
      else if (!rs.next()) 
        ret = false;
      else {
        val = rs.getString(1); 
        rs.close();
        stmt.close();
        if (val == null)
          ret = false;
        else if (val.equals("On"))
          ret = true;
      }     
    } catch (SQLException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;  
  } // private boolean checkIOPermissions()
  
  /**
   * Native library loading is always allowed and does not depend on either flag.
   */
  public void checkLink(String lib) {
    return;
  } // public void checkLink(String lib)
  
  public void checkListen(int port) {
    if (!allowJavaNet)
      throw new SecurityException("java.net not allowed");
  } // public void checkListen(int port)
  
  public void checkMemberAccess(final Class clazz, int which) {
    return;
  } // public void checkMemberAccess(final Class clazz, int which);
  
  public void checkMulticast(InetAddress maddr) {
    if (!allowJavaNet)
      throw new SecurityException("java.net not allowed");
  } // public void checkMulticast(InetAddress maddr)
  
  public void checkMulticast(InetAddress maddr, byte ttl) {
    if (!allowJavaNet)
      throw new SecurityException("java.net not allowed");
  } // public void checkMulticast(InetAddress maddr, byte ttl)
  
  /** helper function to determine java.net permissions current connection */
  public static boolean checkNetPermissions(final Connection con) {
    // Static so it can be called without an instance; only the exact value "NO" grants network
    // access, and "no", "YES", null or a failed query all deny.
    boolean ret = false;
    String val;
    try {
      Statement smt = con.createStatement();
      smt.execute("SELECT property('C2')");
      ResultSet rs = smt.getResultSet();
      // if rs == NULL then something is wrong and we want to restrict access
      if (rs == null) {
        return ret;
      } else if (!rs.next())
        // no row - deny access
        return ret;
      val = rs.getString(1);
      rs.close();
      smt.close();
      // allow the access only if the C2 property is NO
      if (val == null) {
        return ret;
      } else if (val.equals("NO")) {
        ret = true;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  } // public static boolean checkNetPermissions(final Connection con) 
  
  public void checkPackageAccess(String pkg) {
    return;
  } // public void checkPackageAccess(String pkg)
  
  public void checkPackageDefinition(String pkg) {
    return;
  } // public void checkPackageDefinition(String pkg)
    
  /**
   * Refusing the setSecurityManager permission stops code from replacing this manager, so later
   * System.setSecurityManager calls fail. The check methods overridden above never call this
   * method, so only operations without an override reach super.checkPermission and the installed
   * policy.
   */
  public void checkPermission(Permission perm) {
    /** don't allow the security manager to be replaced */
    if (new RuntimePermission("setSecurityManager").equals(perm)) {
      throw new SecurityException("Access to SecurityManager denied");
    } else {
      super.checkPermission(perm);
    }
  } // public void checkPermission(Permission perm)
  
  public void checkPrintJobAccess() {
    throw new SecurityException("print not allowed");
  } // public void checkPrintJobAccess()
  
  public void checkPropertiesAccess() {
    return;
  } // public void checkPropertiesAccess()
  
  public void checkPropertyAccess(String key) {
    return;
  } // public void checkPropertyAccess(String key)
  
  public void checkPropertyAccess(String key, String def) {
    return;
  } // public void checkPropertyAccess(String key, String def
  
  /**
   * Reads through an already open descriptor are always allowed, even with file I/O off; only
   * path-based checks consult allowFileIO.
   */
  public void checkRead(FileDescriptor fd) {
    return;
  } // public void checkRead(FileDescriptor fd
  
  public void checkRead(String file) {
    if (!allowFileIO)
      throw new SecurityException("File I/O not allowed");
    
  } // public void checkRead(String file)
  
  public void checkRead(final String file, final Object context) {
    if (!allowFileIO)
      throw new SecurityException("File I/O not allowed");
  } // public void checkRead(final String file, final Object contet
  
  public void checkSecurityAccess(final String providerName) {
    throw new SecurityException("security access not allowed");
  } // public void checkSecurityAccess(final String providerName)
  
  /**
   * Installing socket or URL factories falls under the network flag rather than being always
   * allowed.
   */
  public void checkSetFactory() {
    if (!allowJavaNet)
      throw new SecurityException("java.net not allowed");
    
  } // public void checkSetFactory()
  
  public void checkSystemClipBoardAccess() {
    return;
  } // public void checkSystemClipBoardAccess()
  
  /**
   * Returning true lets any top-level window open as trusted.
   */
  public boolean checkTopLevelWindow(Object window) {
    return true;
  } // public boolean checkTopLevelWindow(Object window)
  
  /**
   * Writes through an open descriptor are allowed for the same reason as
   * checkRead(FileDescriptor).
   */
  public void checkWrite(final FileDescriptor fd) {
    return;
  } // public void checkWrite(final FileDescriptor fd)
  
  public void checkWrite(String file) {
    if (!allowFileIO)
      throw new SecurityException("File I/O not allowed");
  } // public void checkWrite(String file
  
  /* 
   * Initialize the SecurityManager 
   */
  private void init(Connection conn) throws SQLException {
    // If this throws, both flags stay false; otherwise both are read from the one connection
    // before it is closed.
    conn.setAutoCommit(false);
    allowJavaNet = checkNetPermissions(conn);
    allowFileIO = checkIOPermissions(conn);
    conn.close();
  } // private void init(Connection conn) throws SQLException
  
} // public class SAGenericSecurityManager extends SecurityManager
