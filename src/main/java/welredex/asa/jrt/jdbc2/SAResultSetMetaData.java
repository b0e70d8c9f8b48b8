package welredex.asa.jrt.jdbc2;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

/**
 * Column metadata kept as a singly linked list of descriptors, in the order they were appended.
 * Lookups scan the list by 1-based column index.
 */
public class SAResultSetMetaData implements ResultSetMetaData
{

	// Here we save off the last column desc in the list, along with the
	// list of all column desc's.

	private SAColumnDescriptor _colDescList;
	/**
	 * Tail of the list, so each append takes constant time. It is null exactly when _colDescList
	 * is null.
	 */
	private SAColumnDescriptor _lastColDesc;
	private int _columnCount;

	// Default constructor
	protected SAResultSetMetaData() throws SQLException
	{
		_colDescList = null;
		_lastColDesc = null;
		_columnCount = 0;
	}

	// Here we have to traverse the column descriptor list looking for the
	// column of importance.

	private SAColumnDescriptor getColumnDesc(int colIndex) throws SQLException 
	{
		for( SAColumnDescriptor colDesc = _colDescList;
			 colDesc != null;
			 colDesc = colDesc._next )
		{
			if( colDesc._columnIndex == colIndex ) return colDesc;
		}
		throw new SQLException("Invalid descriptor index", "07009", -640);
	}

	// Implement the ResultSetMetaData interface

	public String getCatalogName(int column) throws SQLException 
	{
		return getColumnDesc(column)._catalogName;
	}

	/**
	 * Must stay in line with SAResultSet.getObject, so the same types map to the same classes.
	 * OTHER reports the column's type name, NULL gives null, and any other type throws.
	 */
	public String getColumnClassName(int column) throws SQLException 
	{
		SAColumnDescriptor cDesc = getColumnDesc(column);
		switch(cDesc._columnType)
		{
		case Types.BIT: return "java.lang.Boolean";
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:return "java.lang.Integer";
		case Types.BIGINT: return "java.lang.Long";
		case Types.DECIMAL: case Types.NUMERIC: return "java.math.BigDecimal";
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return "java.lang.Double";
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: return "java.lang.String"; 
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "byte[]"; 
		case Types.DATE: return "java.sql.Date"; 
		case Types.TIME: return "java.sql.Time"; 
		case Types.TIMESTAMP: return "java.sql.Timestamp";
		case Types.OTHER: return cDesc._columnTypeName;
		case Types.NULL: return null;
		default: throw new SQLException("Invalid SQL Type "+cDesc._columnType);
		}
	}

	public int getColumnCount() throws SQLException 
	{
		return _columnCount;
	}

	public int getColumnDisplaySize(int column) throws SQLException 
	{
		return getColumnDesc(column)._columnDisplaySize;
	}

	/* Since there is no JDBC 1.0 or JDBC 2.0 equivalent to this method, 
	 * we're free to expose the internal column identifier map to the 
	 * ResultSet to improve search times for columns */
	/* On a miss or an ambiguous match we return -1 so the ResultSet can call findColumn */
	protected int getColumnIndex(String catalogName, String schemaName, String tableName, String columnName) throws SQLException
	{
        // Scans columns 1 through _columnCount, so it relies on the descriptors holding exactly
        // those indices. A single match returns its 1-based index. Descriptor column and table
        // names must be non-null here, since equals is called on them.
        int curColumn = -1;
        for (int i=1; i<=_columnCount; i++)
        {
        	String cName = getColumnName(i);
        	String tName = getTableName(i);
            if (cName.equals(columnName) || cName.equals(schemaName))
            {
                if (tName.equals(catalogName) || tName.equals(tableName))
                {
                    if (curColumn != -1)
                    {
                        return -1; //This will cause the ResultSet to call findColumn and possibly generate a proper error
                    }
                    curColumn = i;
                }
            }
        }
        return curColumn;
	}

	public String getColumnLabel(int column) throws SQLException 
	{
		return getColumnDesc(column)._columnLabel;
	}

	public String getColumnName(int column) throws SQLException 
	{
		return getColumnDesc(column)._columnName;
	}

	public int getColumnType(int column) throws SQLException 
	{
		return getColumnDesc(column)._columnType;
	}

	public String getColumnTypeName(int column) throws SQLException 
	{
		return getColumnDesc(column)._columnTypeName;
	}

	public int getPrecision(int column) throws SQLException 
	{
		return getColumnDesc(column)._precision;
	}

	public int getScale(int column) throws SQLException 
	{
		return getColumnDesc(column)._scale;
	}

	public String getSchemaName(int column) throws SQLException 
	{
		return getColumnDesc(column)._schemaName;
	}

	public String getTableName(int column) throws SQLException 
	{
		return getColumnDesc(column)._tableName;
	}

	public boolean isAutoIncrement(int column) throws SQLException 
	{
		return getColumnDesc(column)._isAutoIncrement;
	}

	public boolean isCaseSensitive(int column) throws SQLException 
	{
		return getColumnDesc(column)._isCaseSensitive;
	}

	public boolean isCurrency(int column) throws SQLException 
	{
		return getColumnDesc(column)._isCurrency;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException 
	{
		// If we're looking for a definitely writable column and the  
		// Column descriptor says this column is updatable then we 
		// return true
		return getColumnDesc(column)._isUpdatable;
	}

	public int isNullable(int column) throws SQLException 
	{
		return getColumnDesc(column)._isNullable;
	}

	public boolean isReadOnly(int column) throws SQLException 
	{
		// If the column descriptor says this column is not updatable
		// then we return the opposite lookup of isUpdatable
		return ! getColumnDesc(column)._isUpdatable;
	}

	public boolean isSearchable(int column) throws SQLException 
	{
		return getColumnDesc(column)._isSearchable;
	}

	public boolean isSigned(int column) throws SQLException 
	{
		return getColumnDesc(column)._isSigned;
	}

	public boolean isWritable(int column) throws SQLException 
	{
		// If the column descriptor says this column is updatable then 
		// we are safe to return true
		return getColumnDesc(column)._isUpdatable;
	}

	// Appends a column descriptor to the list; column is zero-based.

	private void setColumnDesc( int column,
	 				String catalogName,
					String schemaName,
					String tableName, 
					String columnName, 
					String columnLabel, 
					String typeName, 
	 				int type,
					int columnDisplaySize, 
					int precision, 
					int scale, 
					boolean isNullableColumn, 
					boolean autoincrement, 
					boolean caseSensitive, 
					boolean isCurrency, 
					boolean isWritable, 
					boolean isSearchable,
					boolean isSigned) 
	{
		// The descriptor constructor takes its arguments in a different order from this method's
		// parameters: names before catalog, signed and writable before autoincrement, and
		// searchable before currency. Keep the two in step when either one changes. The boolean
		// nullability becomes columnNullable or columnNoNulls, so columnNullableUnknown is never
		// reported.
		SAColumnDescriptor colDesc = 
			new SAColumnDescriptor(
				(column + 1), 
				columnName, columnLabel,
 				catalogName, schemaName, tableName, typeName,
 				type, columnDisplaySize,
				precision, scale, isNullableColumn ? columnNullable : columnNoNulls,
				isSigned, isWritable,
				autoincrement, caseSensitive, isSearchable, isCurrency);

	// Add current column to the column desc list

		if( colDesc != null ) 
		{

			// if no elements in the link list yet, then set this one
			// to be the first in list and set the last one as this one

			if( _colDescList == null ) 
			{
				_lastColDesc = colDesc;
				_colDescList = _lastColDesc;
			} 
			else 
			{

			// otherwise append this one to the end and keep track of last one

				_lastColDesc._next = colDesc;
				_lastColDesc = colDesc;
			}
			// This counts appends, not distinct indices, so appending the same column twice raises
			// the count twice.
			_columnCount++;
		}
	}

	// JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
	public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
