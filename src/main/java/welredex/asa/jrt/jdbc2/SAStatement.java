package welredex.asa.jrt.jdbc2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class SAStatement implements Statement
{
	private transient int m_stmt;
	protected SAResultSet m_lastRSet;
	
	protected SAStatement(int s) throws SQLException
	{
		__init(s);
	}
	
	private native void __init(int s) throws SQLException;
	private native void __uninit() throws SQLException;
	public native void addBatch(String sql) throws SQLException;
	public native void cancel() throws SQLException;
	public native void clearBatch() throws SQLException;
	public native void clearWarnings() throws SQLException;
	public native void close() throws SQLException;
	private native void closeLastResultSet() throws SQLException;
	public native boolean execute(String sql) throws SQLException;
	public native int[] executeBatch() throws SQLException;
	public native ResultSet executeQuery(String sql) throws SQLException;
	public native int executeUpdate(String sql) throws SQLException;
	protected void finalize() throws SQLException {__uninit();} //In case finalize does get called
	public native Connection getConnection() throws SQLException;
	public int getFetchDirection() throws SQLException {return ResultSet.FETCH_UNKNOWN;}
	public int getFetchSize() throws SQLException {return 0;}
	public native int getMaxFieldSize() throws SQLException;
	public native int getMaxRows() throws SQLException;
	public native boolean getMoreResults() throws SQLException;
	public native int getQueryTimeout() throws SQLException;
	public native ResultSet getResultSet() throws SQLException;
	public native int getResultSetConcurrency() throws SQLException;
	public native int getResultSetType() throws SQLException;
	public native int getUpdateCount() throws SQLException;
	public native SQLWarning getWarnings() throws SQLException;
	public native void setCursorName(String name) throws SQLException;
	public native void setEscapeProcessing(boolean enable) throws SQLException;
	public void setFetchDirection(int direction) throws SQLException {}
	public void setFetchSize(int rows) throws SQLException {}
	public native void setMaxFieldSize(int max) throws SQLException;
	public native void setMaxRows(int max) throws SQLException;
	public native void setQueryTimeout(int seconds) throws SQLException;
}
