/*
 * Exposes a server connection through the JDBC Connection interface, with nearly every operation a
 * native method working from the int handle passed to the constructor. The constructor runs native
 * __init and finalize runs __uninit, bracketing the native state. setTransactionIsolation holds
 * the main Java logic: it passes the JDBC level to the native side, then issues a SET TEMPORARY
 * OPTION statement through a short-lived Statement from createStatement. Type maps are accepted
 * and ignored, and the JDBC 3.0/4.x methods throw SQLFeatureNotSupportedException.
 */
package welredex.asa.jrt.jdbc2;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class SAConnection implements Connection {
    /**
     * No Java field is assigned here; any link between the object and conn_instance is made by the
     * native __init, and a SQLException from it aborts construction.
     */
    protected SAConnection(int conn_instance) throws SQLException {
        __init(conn_instance);
    }

   private native void __init(int conn_instance) throws SQLException;

   private native void __uninit() throws SQLException;

   /**
    * Runs when the garbage collector finalizes the object, at an unspecified time; a SQLException
    * thrown by __uninit is ignored by the JVM rather than reported.
    */
   protected void finalize() throws SQLException {
      __uninit();
   }

   public native void clearWarnings() throws SQLException;

   public native void close() throws SQLException;

    public native void commit() throws SQLException;

    public native Statement createStatement() throws SQLException;

    public native Statement createStatement(int type, int concurrency) throws SQLException;

    public native boolean getAutoCommit() throws SQLException;

    public native String getCatalog() throws SQLException;

    public native DatabaseMetaData getMetaData() throws SQLException;

    public native int getTransactionIsolation() throws SQLException;
    /**
     * Server-side level numbers that are written into the SET TEMPORARY OPTION statement. They
     * differ from the java.sql.Connection constants, which are 1, 2, 4 and 8, so a level must go
     * through the switch below before use.
     */
    static final int SA_TRANSACTION_READ_UNCOMMITTED = 0;
    static final int SA_TRANSACTION_READ_COMMITTED = 1;
    static final int SA_TRANSACTION_REPEATABLE_READ = 2;
    static final int SA_TRANSACTION_SERIALIZABLE = 3;
    /**
     * Public native hook that receives the JDBC level unchanged; setTransactionIsolation calls it
     * before sending any SQL.
     */
    public native void native_setTransactionIsolation(int sqlLevel) throws SQLException;


    /**
     * Returns null rather than an empty Map, so callers must check for null before reading
     * entries.
     */
    public Map getTypeMap() throws SQLException {
	return null;
    }

    public native SQLWarning getWarnings() throws SQLException;

    public native boolean isClosed() throws SQLException;

    public native boolean isReadOnly() throws SQLException;

    public native String nativeSQL(String sql) throws SQLException;

    public native CallableStatement prepareCall(String sql) throws SQLException;

    public native CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException;

    public native PreparedStatement prepareStatement(String sql) throws SQLException;

    public native PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException;

    public native void rollback() throws SQLException;

    public native void setAutoCommit(boolean autoCommit) throws SQLException;

    public native void setCatalog(String catalog) throws SQLException;

    public native void setReadOnly(boolean readOnly) throws SQLException;

    /**
     * Maps the JDBC isolation level onto the server's ISOLATION_LEVEL option.
     */
    public void setTransactionIsolation(int level) throws SQLException {
        String str = "SET TEMPORARY OPTION \"ISOLATION_LEVEL\" = ";

        // The native call comes first, with the raw JDBC value; if it throws, the method ends and
        // no SQL statement is created.
        native_setTransactionIsolation(level);

        // Only the five JDBC constants are mapped, and TRANSACTION_NONE shares level 0 with
        // READ_UNCOMMITTED. For TRANSACTION_REPEATABLE_READ, whose JDBC value is 4, str becomes
        // the prefix followed by 2.
        switch (level) {
	case java.sql.Connection.TRANSACTION_NONE:
	case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
            str += SA_TRANSACTION_READ_UNCOMMITTED;
	    break;
	case java.sql.Connection.TRANSACTION_READ_COMMITTED:
            str += SA_TRANSACTION_READ_COMMITTED;
            break;
	case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
            str += SA_TRANSACTION_REPEATABLE_READ;
	    break;
        case java.sql.Connection.TRANSACTION_SERIALIZABLE:
            str += SA_TRANSACTION_SERIALIZABLE;
	    break;
        } 

        // A fresh Statement is created for this one command and closed in finally, so it is
        // released even when execute throws, and the SQLException still reaches the caller.
        Statement s = createStatement();
        try {
            s.execute(str);
        } finally {
            s.close();
        }
    }

    /**
     * The map is discarded, so getTypeMap still returns null after this call.
     */
    public void setTypeMap(Map map) throws SQLException {}

    private SADatabaseMetaData m_mdata;
    private transient int m_conn;	// handle used by the native code

    // JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
    public void setHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void rollback(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isValid(int timeout) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * The Connection interface lets these two setters throw only SQLClientInfoException, so the
     * unsupported case is wrapped as its cause, with a null map of failed properties.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(null, new SQLFeatureNotSupportedException()); }
    public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(null, new SQLFeatureNotSupportedException()); }
    public String getClientInfo(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSchema(String schema) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * unwrap and isWrapperFor throw too, so even isWrapperFor(SAConnection.class) fails, and
     * callers must test for this class with instanceof instead.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
