/*
 * Adapts native cursor operations to the JDBC ResultSet interface, so most reads, cursor moves and
 * row updates are native methods that never touch Java state. The constructor's int goes straight
 * to native __init, and the transient m_rset field is not read or written by any Java code here,
 * so only the native side uses it. The Java code adds convenience on top of the natives: cursor
 * shortcuts built on absolute and relative, stream and LOB wrappers, Calendar rebuilding of dates
 * and times, and type dispatch in getObject driven by metadata cached in m_mdata. Concurrency,
 * type and getStatement all come from m_parentStmt, and the JDBC 3.0 and 4.x methods throw
 * SQLFeatureNotSupportedException.
 */
package welredex.asa.jrt.jdbc2;

import welredex.asa.jrt.util.SAInputStream;
import welredex.asa.jrt.util.SAReaderInputStream;
import welredex.asa.jrt.util.SAUnicodeStreamReader;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

public class SAResultSet implements ResultSet
{
	/**
	 * Handle used by native code; transient keeps it out of any serialized form of the object.
	 */
	private transient int m_rset;
	/**
	 * Cache filled on first use by getMetaData or getObject; updateObject with a scale also loads
	 * it through getMetaData, so every caller shares one metadata object.
	 */
	private ResultSetMetaData m_mdata = null;
	/**
	 * Not assigned by any Java code in this class; getStatement, getConcurrency and getType all
	 * read it.
	 */
	private SAStatement m_parentStmt;
	
	/**
	 * Any SQLException raised by native initialisation propagates out of the constructor, so no
	 * object is handed back when init fails.
	 */
	protected SAResultSet(int p) throws SQLException
	{
		__init(p);
	}
	
	/**
	 * __init runs once from the constructor and __uninit once from finalize.
	 */
	private native void __init(int p) throws SQLException;
	private native void __uninit() throws SQLException;
	/**
	 * first() passes 1 and last() passes -1; under JDBC rules a negative row counts back from the
	 * end.
	 */
	public native boolean absolute(int row) throws SQLException;
	public native void afterLast() throws SQLException;
	public native void beforeFirst() throws SQLException;
	public native void cancelRowUpdates() throws SQLException;
	public native void clearWarnings() throws SQLException;
	public native void close() throws SQLException;
	public native void deleteRow() throws SQLException;
	/**
	 * Any exception thrown by finalize is ignored by the JVM finalizer, so an SQLException from
	 * __uninit is lost here.
	 */
	protected void finalize() throws SQLException {__uninit();} //In case finalize does get called
	public native int findColumn(String columnName) throws SQLException;
	public boolean first() throws SQLException {return absolute(1);}
	public native Array getArray(int i) throws SQLException;
	public native Array getArray(String colName) throws SQLException;
	/**
	 * The private natives return SAInputStream, which must be an InputStream subtype for the
	 * public getAsciiStream wrappers to compile.
	 */
	private native SAInputStream getAsciiSAInputStream(int colIndex);
	private native SAInputStream getAsciiSAInputStream(String colName);
	public InputStream getAsciiStream(int colIndex) throws SQLException {return getAsciiSAInputStream(colIndex);}
	public InputStream getAsciiStream(String colName) throws SQLException {return getAsciiSAInputStream(colName);}
	/**
	 * The overloads without a scale pass -1 to the native reader, while getObject passes the
	 * column's scale taken from metadata instead.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {return getBigDecimal(columnIndex,-1);}
	public native BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException;
	public BigDecimal getBigDecimal(String columnName) throws SQLException {return getBigDecimal(columnName,-1);}
	public native BigDecimal getBigDecimal(String columnName, int scale) throws SQLException;
	private native SAInputStream getBinarySAInputStream(int colIndex);
	private native SAInputStream getBinarySAInputStream(String colName);
	public InputStream getBinaryStream(int columnIndex) throws SQLException {return getBinarySAInputStream(columnIndex);}
	public InputStream getBinaryStream(String columnName) throws SQLException {return getBinarySAInputStream(columnName);}
	/**
	 * Each Blob or Clob wraps the stream read from the current row at call time, so a Blob fetched
	 * for one row is not refreshed when the cursor moves.
	 */
	public Blob getBlob(int i) throws SQLException {return new SABlob(getBinarySAInputStream(i));}
	public Blob getBlob(String colName) {return new SABlob(getBinarySAInputStream(colName));}
	public native boolean getBoolean(int columnIndex) throws SQLException;
	public native boolean getBoolean(String columnName) throws SQLException;
	public native byte getByte(int columnIndex) throws SQLException;
	public native byte getByte(String columnName) throws SQLException;
	public native byte[] getBytes(int columnIndex) throws SQLException;
	public native byte[] getBytes(String columnName) throws SQLException;
	/**
	 * Characters come from the unicode stream of the same column, decoded by
	 * SAUnicodeStreamReader, with the fixed second argument 400 passed as is.
	 */
	public Reader getCharacterStream(int columnIndex) throws SQLException {return new SAUnicodeStreamReader(getUnicodeStream(columnIndex),400);}
	public Reader getCharacterStream(String columnName) throws SQLException {return new SAUnicodeStreamReader(getUnicodeStream(columnName),400);}
	public Clob getClob(int i) throws SQLException {return new SAClob(getAsciiSAInputStream(i));}
	public Clob getClob(String colName) throws SQLException {return new SAClob(getAsciiSAInputStream(colName));}
	/**
	 * Concurrency and type are taken from the parent statement, not from the cursor itself.
	 */
	public int getConcurrency() throws SQLException{return m_parentStmt.getResultSetConcurrency();}
	public native String getCursorName() throws SQLException;
	public native Date getDate(int columnIndex) throws SQLException;
	/**
	 * Takes the year, month and day of the stored date and rebuilds them at midnight in the
	 * calendar's time zone. For a stored date of 2001-03-04, getYear() gives 101 and getMonth()
	 * gives 2, so cal.set(2001, 2, 4) runs. cal.clear() zeroes the time fields first. A null
	 * column returns before the calendar is touched, so a null cal only fails on a non-null value,
	 * and the caller's calendar is left holding the date that was set.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		Date hold = getDate(columnIndex);
		if (hold == null) return null;
		cal.clear();
		cal.set(hold.getYear()+1900,hold.getMonth(),hold.getDate());
		return new Date(cal.getTimeInMillis());
	}
	public native Date getDate(String columnName) throws SQLException;
	/**
	 * Same rebuild as the index overload, with the column found by name.
	 */
	public Date getDate(String columnName, Calendar cal) throws SQLException 
	{
		Date hold = getDate(columnName);
		if (hold == null) return null;
		cal.clear();
		cal.set(hold.getYear()+1900,hold.getMonth(),hold.getDate());
		return new Date(cal.getTimeInMillis());
	}
	public native double getDouble(int columnIndex) throws SQLException;
	public native double getDouble(String columnName) throws SQLException;
	/**
	 * Fetch settings are fixed: the two setters below do nothing, so these getters always report
	 * FETCH_UNKNOWN and 0 whatever was set.
	 */
	public int getFetchDirection() throws SQLException {return FETCH_UNKNOWN;}
	public int getFetchSize() throws SQLException {return 0;}
	public native float getFloat(int columnIndex) throws SQLException;
	public native float getFloat(String columnName) throws SQLException;
	public native int getInt(int columnIndex) throws SQLException;
	public native int getInt(String columnName) throws SQLException;
	/**
	 * Backs the Types.OTHER branch of getObject.
	 */
	private native Object getJCSObject(int p) throws SQLException;
	public native long getLong(int columnIndex) throws SQLException;
	public native long getLong(String columnName) throws SQLException;
	/**
	 * Only the first call reaches native getNewMetaData, and later calls return that same cached
	 * object.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		if (m_mdata == null) m_mdata = getNewMetaData();
		return m_mdata;
	}
	private native ResultSetMetaData getNewMetaData()throws SQLException;
	/**
	 * Chooses the getter from the column's SQL type and boxes primitives only after wasNull says
	 * the value is not NULL, so a NULL column gives null rather than 0 or false.
	 */
	public Object getObject(int columnIndex) throws SQLException
	{
		if (m_mdata == null) m_mdata = getNewMetaData();
		switch (m_mdata.getColumnType(columnIndex))
		{
		case Types.BIT: 
		{
			getBoolean(columnIndex);	//This is needed to determine if the value is Null
			if(wasNull()) return null;
			// The second read supplies the value to box, so every non-null BIT column is read
			// twice.
			return new Boolean(getBoolean(columnIndex));
		}
		// Byte and string types return the getter's result directly, so their null handling is
		// whatever the native getter returns.
		case Types.BINARY: 
		case Types.VARBINARY: 
		case Types.LONGVARBINARY: return getBytes(columnIndex);
		case Types.CHAR: 
		case Types.VARCHAR: 
		case Types.LONGVARCHAR: return getString(columnIndex);
		// TINYINT and SMALLINT are widened to Integer, which matches the java.lang.Integer class
		// name given by SAResultSetMetaData.getColumnClassName.
		case Types.TINYINT: 
		case Types.SMALLINT: 
		case Types.INTEGER: 
		{
			int hold = getInt(columnIndex);
			// wasNull reflects only the most recent read, so it must follow getInt with no other
			// column read in between.
			if (wasNull()) return null;
			return new Integer(hold);
		}
		case Types.BIGINT:
		{
			long hold = getLong(columnIndex);
			if (wasNull()) return null;
			return new Long(hold);
		}
		case Types.REAL:
		{
			float hold = getFloat(columnIndex);
			if (wasNull()) return null;
			// The float is widened to Double, as getColumnClassName reports for REAL. 1.5f stays
			// exactly 1.5, but 0.1f becomes 0.10000000149011612.
			return new Double(hold);
		}
		case Types.FLOAT:
		case Types.DOUBLE:
		{
			double hold = getDouble(columnIndex);
			if (wasNull()) return null;			
			return new Double(hold);
		}
		case Types.NUMERIC:
		// Uses the scale from metadata, so a DECIMAL(10,2) column is read with scale 2.
		case Types.DECIMAL: return getBigDecimal(columnIndex,m_mdata.getScale(columnIndex));
		case Types.DATE: return getDate(columnIndex);
		case Types.TIME: return getTime(columnIndex);
		case Types.TIMESTAMP: return getTimestamp(columnIndex);
		case Types.OTHER:return getJCSObject(columnIndex);
		// A NULL-typed column returns null without calling any native reader.
		case Types.NULL: return null;
		// Any type code not listed fails here. For example, Types.BOOLEAN or Types.BLOB columns
		// throw "Invalid SQL Type" even though getBoolean or getBlob can read them.
		default: throw new SQLException("Invalid SQL Type");
		}
	}
	public native Object getObject(int i, Map map) throws SQLException;
	public Object getObject(String columnName) throws SQLException
	{ 
		// The name is resolved once through findColumn, and after that the index path and its type
		// dispatch apply.
		return getObject(findColumn(columnName));
	}
	public native Object getObject(String colName, Map map) throws SQLException;
	public native Ref getRef(int i) throws SQLException;
	public native Ref getRef(String colName) throws SQLException;
	public native int getRow() throws SQLException;
	public native short getShort(int columnIndex) throws SQLException;
	public native short getShort(String columnName) throws SQLException;
	public Statement getStatement() throws SQLException {return m_parentStmt;}
	public native String getString(int columnIndex)throws SQLException;
	public native String getString(String columnName)throws SQLException;
	public native Time getTime(int columnIndex) throws SQLException;
	/**
	 * Keeps only hours, minutes and seconds, set on 1970-01-01 in the calendar's zone. Because
	 * cal.clear() zeroes the milliseconds and only seconds are set, 13:45:30.250 comes back as
	 * 13:45:30.000.
	 */
	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		Time hold = getTime(columnIndex);
		if (hold == null) return null;
		cal.clear();
		cal.set(1970,0,1,hold.getHours(),hold.getMinutes(),hold.getSeconds());
		return new Time(cal.getTimeInMillis());
	}
	public native Time getTime(String columnName) throws SQLException;
	/**
	 * Same conversion as the index overload, with the column found by name.
	 */
	public Time getTime(String columnName, Calendar cal) throws SQLException
	{
		Time hold = getTime(columnName);
		if (hold == null) return null;
		cal.clear();
		cal.set(1970,0,1,hold.getHours(),hold.getMinutes(),hold.getSeconds());
		return new Time(cal.getTimeInMillis());
	}
	public native Timestamp getTimestamp(int columnIndex) throws SQLException;
	/**
	 * Rebuilds the date and time fields in the calendar's zone down to whole seconds, then copies
	 * the original nanos back, which also restores the sub-second part. For 2001-03-04
	 * 10:20:30.123456789, the calendar gives 10:20:30.000 and setNanos(123456789) puts back
	 * .123456789.
	 */
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		Timestamp hold = getTimestamp(columnIndex);
		if (hold == null) return null;
		cal.clear();
		cal.set(hold.getYear()+1900,hold.getMonth(),hold.getDate(),hold.getHours(),hold.getMinutes(),hold.getSeconds());
		Timestamp ts = new Timestamp(cal.getTimeInMillis());
		ts.setNanos(hold.getNanos());
		return ts;
	}
	public native Timestamp getTimestamp(String columnName) throws SQLException;
	/**
	 * Same conversion as the index overload, with the column found by name.
	 */
	public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
	{
		Timestamp hold = getTimestamp(columnName);
		if (hold == null) return null;
		cal.clear();
		cal.set(hold.getYear()+1900,hold.getMonth(),hold.getDate(),hold.getHours(),hold.getMinutes(),hold.getSeconds());
		Timestamp ts = new Timestamp(cal.getTimeInMillis());
		ts.setNanos(hold.getNanos());
		return ts;
	}	
	public int getType() throws SQLException {return m_parentStmt.getResultSetType();}
	private native SAInputStream getUnicodeSAInputStream(int columnIndex);
	private native SAInputStream getUnicodeSAInputStream(String columnName);
	/**
	 * The unicode stream also feeds getCharacterStream, so both views read the same native stream
	 * source.
	 */
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {return getUnicodeSAInputStream(columnIndex);}
	public InputStream getUnicodeStream(String columnName) throws SQLException {return getUnicodeSAInputStream(columnName);}
	public native SQLWarning getWarnings() throws SQLException;
	public native void insertRow() throws SQLException;
	public native boolean isAfterLast() throws SQLException;
	public native boolean isBeforeFirst() throws SQLException;
	public native boolean isFirst() throws SQLException;
	public native boolean isLast() throws SQLException;
	/**
	 * absolute(-1) asks for the last row.
	 */
	public boolean last() throws SQLException {return absolute(-1);}
	public native void moveToCurrentRow() throws SQLException;
	public native void moveToInsertRow() throws SQLException;
	/**
	 * Every forward and backward step goes through native relative with plus or minus 1, so
	 * iteration cost and edge behaviour are those of relative.
	 */
	public boolean next() throws SQLException {return relative(1);}
	public boolean previous() throws SQLException {return relative(-1);}
	public native void refreshRow() throws SQLException;
	public native boolean relative(int rows) throws SQLException;
	public native boolean rowDeleted() throws SQLException;
	public native boolean rowInserted() throws SQLException;
	public native boolean rowUpdated() throws SQLException;
	/**
	 * Both setters accept and discard their argument without validating it.
	 */
	public void setFetchDirection(int direction) throws SQLException {}
	public void setFetchSize(int rows) throws SQLException {}
	/**
	 * Reports on the last value read by any getter, so a getObject branch must call it right after
	 * its own read.
	 */
	public native boolean wasNull() throws SQLException;
	public native void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException;
	public native void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException;
	public native void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException;
	public native void updateBigDecimal(String columnName, BigDecimal x) throws SQLException;
	public native void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException;
	public native void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException;
	public native void updateBoolean(int columnIndex, boolean x) throws SQLException;
	public native void updateBoolean(String columnName, boolean x) throws SQLException;
	public native void updateByte(int columnIndex, byte x) throws SQLException;
	public native void updateByte(String columnName, byte x) throws SQLException;
	public native void updateBytes(int columnIndex, byte[] x) throws SQLException;
	public native void updateBytes(String columnName, byte[] x) throws SQLException;
	/**
	 * Only when SADriver.ReaderInputStreamInstalled is set, the reader is adapted to bytes and the
	 * character count is doubled. For example, 100 characters are sent as 200 bytes. The doubling
	 * is int arithmetic, so length must stay at or below 1073741823 to remain positive. Otherwise
	 * a NoClassDefFoundError is thrown, which is an Error, so handlers catching SQLException do
	 * not see it.
	 */
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException 
	{
		if (SADriver.ReaderInputStreamInstalled) 
			updateUnicodeStream(columnIndex,new SAReaderInputStream(x),length*2);
		else throw new NoClassDefFoundError("sybase.sql.ASA.SAReaderInputStream");
	}
	/**
	 * Name-based twin of the index overload, with the same flag check, doubled length and Error.
	 */
	public void updateCharacterStream(String columnName, Reader x, int length) throws SQLException
	{
		if (SADriver.ReaderInputStreamInstalled) 
			updateUnicodeStream(columnName,new SAReaderInputStream(x),length*2);
		else throw new NoClassDefFoundError("sybase.sql.ASA.SAReaderInputStream");
	}
	public native void updateDate(int columnIndex, Date x) throws SQLException;
	public native void updateDate(String columnName, Date x) throws SQLException;
	public native void updateDouble(int columnIndex, double x) throws SQLException;
	public native void updateDouble(String columnName, double x) throws SQLException;
	public native void updateFloat(int columnIndex, float x) throws SQLException;
	public native void updateFloat(String columnName, float x) throws SQLException;
	public native void updateInt(int columnIndex, int x) throws SQLException;
	public native void updateInt(String columnName, int x) throws SQLException;
	public native void updateLong(int columnIndex, long x) throws SQLException;
	public native void updateLong(String columnName, long x) throws SQLException;
	public native void updateNull(int columnIndex) throws SQLException;
	public native void updateNull(String columnName) throws SQLException;
	public native void updateObject(int columnIndex, Object x) throws SQLException;
	/**
	 * Fills in the SQL type from metadata, which loads and caches m_mdata if needed, before
	 * calling the private four-argument native.
	 */
	public void updateObject(int columnIndex, Object x, int scale) throws SQLException
	{   
		updateObject(columnIndex, x, getMetaData().getColumnType(columnIndex), scale);
    }
	private native void updateObject(int columnIndex, Object x, int sqlType, int scale) throws SQLException;
	public native void updateObject(String columnName, Object x) throws SQLException;
	/**
	 * findColumn runs once, and that single index is used both for the metadata type lookup and
	 * for the native update.
	 */
	public void updateObject(String columnName, Object x, int scale) throws SQLException
	{
        int idx = findColumn(columnName);
        updateObject(idx, x, getMetaData().getColumnType(idx), scale);
	}
	public native void updateRow() throws SQLException;
	public native void updateShort(int columnIndex, short x) throws SQLException;
	public native void updateShort(String columnName, short x) throws SQLException;
	public native void updateString(int columnIndex, String x) throws SQLException;
	public native void updateString(String columnName, String x) throws SQLException;
	public native void updateTime(int columnIndex, Time x) throws SQLException;
	public native void updateTime(String columnName, Time x) throws SQLException;
	public native void updateTimestamp(int columnIndex, Timestamp x) throws SQLException;
	public native void updateTimestamp(String columnName, Timestamp x) throws SQLException;
	public native void updateUnicodeStream(int columnIndex, InputStream x, int length) throws SQLException;
	public native void updateUnicodeStream(String columnName, InputStream x, int length) throws SQLException;
	/**
	 * These values match the java.sql.ResultSet constants of the same names, and redeclaring them
	 * here hides the interface fields when accessed through SAResultSet.
	 */
	public static final int FETCH_FORWARD=1000;
	public static final int FETCH_REVERSE=1001;
	public static final int FETCH_UNKNOWN=1002;
	public static final int TYPE_FORWARD_ONLY=1003;
	public static final int TYPE_SCROLL_INSENSITIVE=1004;
	public static final int TYPE_SCROLL_SENSITIVE=1005;
	public static final int CONCUR_READ_ONLY=1007; 
	public static final int CONCUR_UPDATABLE=1008;

	// JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
	public URL getURL(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public URL getURL(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(int columnIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(String columnLabel, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateArray(int columnIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateArray(String columnLabel, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(int columnIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(String columnLabel, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * isClosed throws rather than answering, so callers cannot ask the cursor whether close() has
	 * run.
	 */
	public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(int columnIndex, String nString) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(String columnLabel, String nString) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The long-length and no-length stream updates throw, so streamed updates must use the
	 * int-length overloads declared earlier, which are native.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Typed retrieval is unsupported here, so callers must use getObject(int) or getObject(String)
	 * and cast the result to the class chosen by the type switch.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Both wrapper methods throw instead of returning false or null, so generic unwrap probing
	 * ends in an exception.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
