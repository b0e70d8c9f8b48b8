/*
 * Gives access to callable-statement out parameters by index. Registration and every typed getter
 * are native methods, while the calendar overloads of getDate, getTime and getTimestamp are Java
 * wrappers that read the native value and rebuild it in the caller's Calendar. Construction runs
 * the SAStatement and SAPreparedStatement constructors before this class's own native __init, and
 * finalization calls __uninit, so native state follows the object's lifetime. Parameter-name
 * overloads and the JDBC 3.0/4.x additions all throw SQLFeatureNotSupportedException, so out
 * parameters can only be reached by position.
 */
package welredex.asa.jrt.jdbc2;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class SACallableStatement extends SAPreparedStatement implements CallableStatement {
   /**
    * Registration is native; per the CallableStatement contract it must come before execution for
    * each out parameter whose value is later read by index.
    */
   public native void registerOutParameter(int parameterIndex, int sqlType) throws SQLException;

   /**
    * The typeName argument is dropped, and only the index and SQL type reach the native
    * two-argument registration, so a user-defined type name has no effect.
    */
   public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {registerOutParameter(parameterIndex, sqlType);}

   /**
    * The CallableStatement contract uses the scale overload for NUMERIC and DECIMAL out
    * parameters; it is a separate native entry point, not a wrapper around the two-argument form.
    */
   public native void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException;

   /**
    * Follows the JDBC rule of reporting on the most recent getter call, so it must be checked
    * right after reading a value through a primitive getter, which cannot return null.
    */
   public native boolean wasNull() throws SQLException;

   public native String getString(int parameterIndex) throws SQLException;

   public native boolean getBoolean(int parameterIndex) throws SQLException;

   public native byte getByte(int parameterIndex) throws SQLException;

   public native short getShort(int parameterIndex) throws SQLException;

   public native int getInt(int parameterIndex) throws SQLException;

   public native long getLong(int parameterIndex) throws SQLException;

   public native float getFloat(int parameterIndex) throws SQLException;

   public native double getDouble(int parameterIndex) throws SQLException;

   /**
    * Forwards -1 as the scale to the native overload, which leaves the choice of scale to the
    * native code instead of fixing it here.
    */
   public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {return getBigDecimal(parameterIndex, -1);}

   public native BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException;

   public native byte[] getBytes(int parameterIndex) throws SQLException;

   public native Date getDate(int parameterIndex) throws SQLException;

   public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        // The native getter runs first, and a null result returns before cal is used, so a null
        // calendar only fails, with a NullPointerException, when a value exists.
        Date old = getDate(parameterIndex);
        if (old == null) return null;
        // Clearing drops every field the caller's calendar held, including its time of day, so the
        // rebuilt date lands at midnight in the calendar's time zone; the caller's Calendar object
        // is left holding that result.
        cal.clear();
        // The deprecated getters read the value in the JVM default time zone. getYear counts years
        // from 1900, hence the +1900, and getMonth is zero-based like Calendar.MONTH, so it passes
        // unchanged. The same year, month and day are then reinterpreted in cal's zone.
        cal.set(old.getYear() + 1900, old.getMonth(), old.getDate());
        return(new Date(cal.getTimeInMillis()));
    }
   
   public native Time getTime(int parameterIndex) throws SQLException;

   public Time getTime(int parameterIndex, Calendar cal) throws SQLException 
    {
        Time old = getTime(parameterIndex);
        if (old == null) {
            return null;
        }
        cal.clear();
        // Anchors the time of day to the epoch day 1970-01-01 in cal's zone. Only hours, minutes
        // and seconds are copied, so any milliseconds in the native value are lost. For 14:30:05
        // the result is 14:30:05 on that day in cal's zone.
        cal.set(1970, 0, 1, old.getHours(), old.getMinutes(), old.getSeconds());
        return (new Time(cal.getTimeInMillis()));
    }
   

   /**
    * Native Timestamp getter whose result the calendar overload below rebuilds field by field.
    */
   public native Timestamp getTimestamp(int parameterIndex) throws SQLException;

   public Timestamp getTimestamp(int parameterIndex, Calendar cal) 
	   throws SQLException 
    {
        Timestamp old = getTimestamp(parameterIndex);
        if (old == null) {
            return null;
        }
        // As in getDate, clearing first keeps stale fields such as MILLISECOND out of the result,
        // so getTimeInMillis below yields a whole second.
        cal.clear();
        cal.set(old.getYear() + 1900, old.getMonth(), old.getDate(),
                old.getHours(), old.getMinutes(), old.getSeconds());
        Timestamp ts = new Timestamp(cal.getTimeInMillis());
        // Restores the fractional second that cal.set could not carry: if the native value has
        // nanos 123456789, the rebuilt Timestamp ends in .123456789 instead of .0.
        ts.setNanos(old.getNanos());
        return ts;
    }


   public native Object getObject(int parameterIndex) throws SQLException;

   /**
    * The Map overload is native here, while the parameter-name overload with a Map below throws,
    * so type mapping is only reachable by index.
    */
   public native Object getObject(int parameterIndex, Map map) throws SQLException;

   public native Ref getRef(int parameterIndex) throws SQLException;

   public native Blob getBlob(int parameterIndex) throws SQLException;

   public native Clob getClob(int parameterIndex) throws SQLException;

   public native Array getArray(int parameterIndex) throws SQLException;

   /**
    * Native set-up keyed by the connection handle passed to the constructor; it runs for each
    * SACallableStatement in addition to the base classes' own __init calls.
    */
   private native void __init(int conn_instance) throws SQLException;

   private native void __uninit() throws SQLException;

   /**
    * Java runs super(conn_instance) first, so SAPreparedStatement's constructor, and through it
    * SAStatement's, finishes its native set-up before this class's __init runs. A SQLException
    * from any of these steps aborts construction.
    */
   protected SACallableStatement(int conn_instance) throws SQLException {
	super(conn_instance);
	__init(conn_instance);
    }

   /**
    * Called by the garbage collector at an unspecified time, if at all. The JVM ignores exceptions
    * thrown from finalize, so a SQLException from __uninit never reaches application code.
    */
   protected void finalize() throws SQLException {
	__uninit();
    }

   // JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
   public void registerOutParameter(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   /**
    * From here on every method throws SQLFeatureNotSupportedException without touching native
    * state. That covers each method that takes a parameter name, and also later JDBC additions
    * that take an index, such as getRowId, getNClob, getSQLXML, getNString, getCharacterStream and
    * the Class-typed getObject.
    */
   public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public URL getURL(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setURL(String parameterName, URL val) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNull(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBoolean(String parameterName, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setByte(String parameterName, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setShort(String parameterName, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setInt(String parameterName, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setLong(String parameterName, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setFloat(String parameterName, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setDouble(String parameterName, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setString(String parameterName, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBytes(String parameterName, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setDate(String parameterName, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setTime(String parameterName, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setTimestamp(String parameterName, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setObject(String parameterName, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   /**
    * Callers must map parameter names to positions themselves and use the int-index getters above,
    * since every name-based getter fails.
    */
   public String getString(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public boolean getBoolean(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public byte getByte(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public short getShort(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public int getInt(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public long getLong(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public float getFloat(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public double getDouble(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public byte[] getBytes(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Date getDate(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Time getTime(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Timestamp getTimestamp(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Object getObject(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public BigDecimal getBigDecimal(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Ref getRef(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Blob getBlob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Clob getClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Array getArray(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Date getDate(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Time getTime(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public URL getURL(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public RowId getRowId(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public RowId getRowId(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setRowId(String parameterName, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNString(String parameterName, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNClob(String parameterName, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setClob(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNClob(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public NClob getNClob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public NClob getNClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public SQLXML getSQLXML(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public String getNString(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public String getNString(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Reader getNCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Reader getNCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Reader getCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Reader getCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBlob(String parameterName, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setClob(String parameterName, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setAsciiStream(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBinaryStream(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setCharacterStream(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNCharacterStream(String parameterName, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setClob(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBlob(String parameterName, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNClob(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   /**
    * Even the index-based generic getObject throws, so getObject(int) and getObject(int, Map) are
    * the working ways to read an untyped value.
    */
   public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
