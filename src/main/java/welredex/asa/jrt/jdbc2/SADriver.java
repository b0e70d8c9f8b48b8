/*
 * Registers itself with DriverManager when the class loads and hands out the connection returned
 * by a static native method. The static block also records whether SAReaderInputStream can be
 * loaded, a flag that SAPreparedStatement.setCharacterStream reads. Only a null URL, an empty URL
 * or jdbc:default:connection is accepted, and connection properties are ignored.
 */
package welredex.asa.jrt.jdbc2;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

final class SADriver implements Driver {

    static boolean ReaderInputStreamInstalled = true;
    static {

        // Check if SAReaderInputStream is installed
        try {
            // Only whether the class loads is tested; on ClassNotFoundException the flag turns
            // false and stays false.
            Class.forName("welredex.asa.jrt.util.SAReaderInputStream");
        } catch (ClassNotFoundException e) {
            ReaderInputStreamInstalled = false;
        }

        try {
            // A registration failure is printed to standard output rather than rethrown, so the
            // class still finishes loading.
            DriverManager.registerDriver(new SADriver());
        } catch (SQLException e) {
            System.out.println("Error registering internal JDBC driver:");
            if (e.getMessage() == null)
                System.out.println("  SQLState " + e.getSQLState());
            else
                System.out.println("  " + e.getMessage());
        }
   }

   protected final static String DRIVER_NAME = "ASAJDBC";

   protected final static int DRIVER_VERSION_MAJOR = 2;
   protected final static int DRIVER_VERSION_MINOR = 0;

   protected final static boolean DRIVER_JDBC_COMPLIANT = false;

   public boolean acceptsURL(String url) {
      if (url != null)
         return((url.equals("")) || (url.equals("jdbc:default:connection")));

      // A null URL falls through to true, while any non-null URL other than the two strings is
      // refused, which makes connect return null.
      return true;
   }

   public java.sql.Connection connect(String url, Properties info) throws SQLException {
       if (!acceptsURL(url))
           return null;

       return getConnection();
   }

   private synchronized static native Connection getConnection() throws SQLException;

   public int getMajorVersion() {
      return DRIVER_VERSION_MAJOR;
   }

   public int getMinorVersion() {
      return DRIVER_VERSION_MINOR;
   }

   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
      return new DriverPropertyInfo[0];
   }

   public boolean jdbcCompliant() {
      return DRIVER_JDBC_COMPLIANT;
   }

   // JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
   public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
