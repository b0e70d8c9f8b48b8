/*
 * Holds one result column's metadata. The constructor sets all of it once, into package-visible,
 * non-final fields that code in the same package reads directly. Descriptors chain through _next
 * into a singly linked list; the constructor leaves _next null, so the code that builds the list
 * must link each one.
 */
package welredex.asa.jrt.jdbc2;

final class SAColumnDescriptor {
   SAColumnDescriptor(int columnIndex, String columnName, String columnLabel, String catalogName, String schemaName, String tableName, String columnTypeName, int columnType, int columnDisplaySize, int precision, int scale, int isNullable, boolean isSigned, boolean isUpdatable, boolean isAutoIncrement, boolean isCaseSensitive, boolean isSearchable, boolean isCurrency) {
    _columnIndex = columnIndex;
    _columnName = columnName;
    _columnLabel = columnLabel;
    _catalogName = catalogName;
    _schemaName = schemaName;
    _tableName = tableName;
    _columnTypeName = columnTypeName;
    _columnType = columnType;
    _columnDisplaySize = columnDisplaySize;
    _precision = precision;
    _scale = scale;
    _isNullable = isNullable;
    _isSigned = isSigned;
    _isUpdatable = isUpdatable;
    _isAutoIncrement = isAutoIncrement;
    _isCaseSensitive = isCaseSensitive;
    _isSearchable = isSearchable;
    _isCurrency = isCurrency;
   }
   
   SAColumnDescriptor _next = null;
   int    _columnIndex;
   String _columnName;
   String _columnLabel;
   String _catalogName;
   String _schemaName;
   String _tableName;
   String _columnTypeName;
   int    _columnType;
   int    _columnDisplaySize;
   int    _precision;
   int    _scale;
   /**
    * Stored as an int rather than a boolean, so it can carry more than the two states held by the
    * is-flags below.
    */
   int    _isNullable;
   boolean _isSigned;
   boolean _isUpdatable;
   boolean _isAutoIncrement;
   boolean _isCaseSensitive;
   boolean _isSearchable;
   boolean _isCurrency;
}
