/*
 * Binds parameters and runs a precompiled SQL statement on top of SAStatement, with execution,
 * batching and nearly every setter implemented natively. Construction goes through the SAStatement
 * constructor before this class's native __init, and finalize calls __uninit. The Java-side
 * methods adapt arguments before they reach native code. setCharacterStream turns a Reader into a
 * byte stream for setUnicodeStream, and the three-argument setObject works out a scale.
 * getMetaData reports on the last result set instead of the prepared SQL. The JDBC 3.0/4.x setters
 * throw SQLFeatureNotSupportedException.
 */
package welredex.asa.jrt.jdbc2;

import welredex.asa.jrt.util.SAReaderInputStream;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class SAPreparedStatement extends SAStatement implements PreparedStatement {
    /**
     * super(conn_instance) finishes SAStatement's set-up first; a SQLException from either step
     * aborts construction.
     */
    protected SAPreparedStatement(int conn_instance) throws SQLException {
	super(conn_instance);
	__init(conn_instance);
    }

    /**
     * Runs whenever the garbage collector chooses, and the JVM ignores any SQLException thrown by
     * __uninit.
     */
    protected void finalize() throws SQLException {
	__uninit();
    }

    private native void __init(int conn_instance) throws SQLException;

    private native void __uninit() throws SQLException;

    public native  boolean 	 execute() throws SQLException;

    public native void addBatch() throws SQLException;

    public native void clearParameters() throws SQLException;

    public native ResultSetMetaData describe() throws SQLException;

    /**
     * The String-taking execute, executeQuery and executeUpdate are redeclared native here, so
     * calls through this class use its native code rather than SAStatement's.
     */
    public native boolean execute(String sql) throws SQLException;

    public native ResultSet executeQuery() throws SQLException;

    public native ResultSet executeQuery(String sql) throws SQLException;

    public native int executeUpdate() throws SQLException;

    public native int executeUpdate(String sql) throws SQLException;

    /**
     * Reads the m_lastRSet field inherited from SAStatement, so the result describes the most
     * recently recorded result set rather than being computed from the prepared SQL, and it is
     * null while m_lastRSet is null.
     */
    public ResultSetMetaData getMetaData() 
	throws SQLException {
	return m_lastRSet == null ? null : m_lastRSet.getMetaData();
    }


    public native void setArray(int parameterIndex, Array x) throws SQLException;

    public native void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException;

    public native void setBlob(int parameterIndex, Blob x) throws SQLException;

    public native void setBoolean(int parameterIndex, boolean x) throws SQLException;

    public native void setByte(int parameterIndex, byte x) throws SQLException;

    public native void setBytes(int parameterIndex, byte x[]) throws SQLException;

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
    {
        // SADriver sets this flag once when it loads, by trying to load SAReaderInputStream. The
        // Reader is wrapped as a byte stream, and length, a character count, is doubled into a
        // byte count at two bytes per character, so 10 characters become 20. The doubled value
        // stays positive only for lengths up to Integer.MAX_VALUE / 2. Without the class the
        // method throws NoClassDefFoundError, an Error that a catch of SQLException does not stop.
        if (SADriver.ReaderInputStreamInstalled)
            setUnicodeStream(parameterIndex, new SAReaderInputStream(reader),length *2);
        else
            throw new NoClassDefFoundError("welredex.asa.jrt.util.SAReaderInputStream");
    }

    public native void setClob(int parameterIndex, Clob x) throws SQLException;

    public native void setDate(int parameterIndex, Date x) throws SQLException;

    public native void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException;

    public native void setDouble(int parameterIndex, double x) throws SQLException;

    public native void setFloat(int parameterIndex, float x) throws SQLException;

    public native void setInt(int parameterIndex, int x) throws SQLException;

    public native void setLong(int parameterIndex, long x) throws SQLException;

    public native void setNull(int parameterIndex, int sqlType) throws SQLException;

    /**
     * typeName is dropped; only the index and SQL type reach the native setNull.
     */
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {setNull(parameterIndex, sqlType);}

    public native void setObject(int parameterIndex, Object x) throws SQLException;

    public native void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException;

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        // A BigDecimal bound as NUMERIC or DECIMAL keeps its own scale, and every other case uses
        // 0, including a null x, since instanceof is false for null. For example, 12.345 with
        // Types.DECIMAL passes scale 3, but the same value with Types.DOUBLE passes 0.
        int scale;
        if (x instanceof BigDecimal) {
	    if (targetSqlType == java.sql.Types.NUMERIC || targetSqlType == java.sql.Types.DECIMAL)
		scale = ((BigDecimal)x).scale();
	    else 
		scale = 0;
        } else {
            scale = 0;
        }
        setObject(parameterIndex, x, targetSqlType, scale);
    }

    public native void setRef(int parameterIndex, Ref x) throws SQLException;

    public native void setShort(int parameterIndex, short x) throws SQLException;

    public native void setString(int parameterIndex, String x) throws SQLException;

    public native void setTime(int parameterIndex, Time x) throws SQLException;

    public native void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException;

    public native void setTimestamp(int parameterIndex, Timestamp x) throws SQLException;

    public native void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException;

    /**
     * Native sink for setCharacterStream, which hands it an SAReaderInputStream and a length in
     * bytes.
     */
    public native void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException;

    public native void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException;

    public native void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException;

    // JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
    public void setURL(int parameterIndex, URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * The long-length and length-free stream setters below also throw, so streams must be bound
     * through the int-length setAsciiStream, setBinaryStream, setUnicodeStream or
     * setCharacterStream.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setRowId(int parameterIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNString(int parameterIndex, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int parameterIndex, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setClob(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
