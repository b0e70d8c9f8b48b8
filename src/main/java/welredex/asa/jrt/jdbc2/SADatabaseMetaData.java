/*
 * Reports the capabilities and catalog contents of a database to JDBC callers. Capability
 * questions are answered by fixed return values, and a few go to native methods. Most catalog
 * lookups run in two steps: first read a stored query text from the spt_mda table under a key such
 * as 'TABLES', then prepare that text (as a call, in most cases), bind the caller's arguments and
 * return its result set. Columns, privileges and type info are built instead as SQL strings over
 * the SYS catalog tables, sharing the type-mapping fragments declared at the top. Every query runs
 * on m_parentConn, which is also what getConnection returns.
 */
package welredex.asa.jrt.jdbc2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;

public class SADatabaseMetaData implements DatabaseMetaData
{
	private transient int m_dbmd;
	/**
	 * Connection that every metadata statement here is created on; getConnection hands back this
	 * same object.
	 */
	private SAConnection        m_parentConn;

    /**
     * Binds the new object to the native connection handle through __init; any failure there comes
     * out of the constructor as an SQLException.
     */
    protected SADatabaseMetaData( int hConnect ) throws SQLException
    {
    	__init( hConnect );
    }

    /**
     * Scalar subquery fragment with no FROM clause, mapping a SYSDOMAIN domain_name to a
     * java.sql.Types code. Each IF yields NULL unless it matches, so coalesce takes the first
     * branch that matches. For example, 'unsigned bigint' matches '%bigint' and yields -5, and a
     * name that matches no branch falls through to 1111. Callers must add a FROM/WHERE that
     * supplies domain_name, or place it where an outer domain_name is in scope.
     */
    private final String QUERY_TYPE_TYPE_STR =
        "SELECT CAST(coalesce( " +
        "  IF domain_name LIKE '%bigint' THEN -5 ENDIF, " +
        "  IF domain_name LIKE '%smallint' THEN 5 ENDIF, " +
        "  IF domain_name = 'binary' THEN -2 ENDIF, " +
        "  IF domain_name = 'date' THEN 91 ENDIF, " +
        "  IF domain_name = 'double' THEN 8 ENDIF, " +
        "  IF domain_name = 'float' THEN 6 ENDIF, " +
        "  IF domain_name = 'integer' " +
        "  OR domain_name = 'unsigned int' THEN 4 ENDIF, " +
        "  IF domain_name = 'long binary' THEN -4 ENDIF, " +
        "  IF domain_name = 'long varchar' THEN -1 ENDIF, " +
        "  IF domain_name = 'numeric' THEN 2 ENDIF, " +
        "  IF domain_name = 'time' THEN 92 ENDIF, " +
        "  IF domain_name = 'timestamp' THEN 93 ENDIF, " +
        "  IF domain_name LIKE '%tinyint' THEN -6 ENDIF, " +
        "  IF domain_name = 'char' THEN 1 ENDIF, " +
        "  IF domain_name = 'bit' THEN -7 ENDIF, " +
        "  IF domain_name = 'varchar' THEN 12 ENDIF, " +
        "  1111) AS SMALLINT)";

    /**
     * Column size for a domain: fixed digit or character counts for numeric and date/time types,
     * where timestamp gives 19+1+6 = 26. Names beginning with 'long', and java.lang.Object, give
     * 2000000000. Every other domain falls back to the SYSDOMAIN Width column.
     */
    private final String QUERY_TYPE_PRECISION_STR =
        "SELECT CAST(coalesce( " +
        "  IF domain_name = 'tinyint' THEN 3 ENDIF, " +
        "  IF domain_name = 'smallint' THEN 5 ENDIF, " +
        "  IF domain_name = 'integer' THEN 10 ENDIF, " +
        "  IF domain_name = 'float' THEN 7 ENDIF, " +
        "  IF domain_name = 'double' THEN 15 ENDIF, " +
        "  IF domain_name = 'date' THEN 10 ENDIF, " +
        "  IF domain_name = 'time' THEN 8 ENDIF, " +
        "  IF domain_name = 'timestamp' THEN 19+1+6 ENDIF, " +
        "  IF domain_name LIKE 'long%' " +
        "  OR domain_name = 'java.lang.Object' THEN 2000000000 ENDIF, " +
        "  Width) AS INTEGER)";

    /**
     * Buffer length for a domain, with Width as the fallback. Numeric adds two to the width, so a
     * width of 10 gives 12. Date and time give 6, and timestamp gives 16.
     */
    private final String QUERY_TYPE_LENGTH_STR =
        "SELECT CAST(coalesce( " +
        "  IF domain_name = 'date' THEN 6 ENDIF, " +
        "  IF domain_name = 'numeric' THEN Width + 2 ENDIF, " +
        "  IF domain_name = 'time' THEN 6 ENDIF, " +
        "  IF domain_name = 'timestamp' THEN 16 ENDIF, " +
        "  Width) AS INTEGER)";

    /**
     * Decimal digits for a domain. Numeric takes its SCALE column, timestamp gives 6, and the
     * three integer domains give 0. Because coalesce has no final fallback, any other domain
     * yields NULL.
     */
    private final String QUERY_TYPE_SCALE_STR =
        "SELECT CAST(coalesce( " +
        "  IF domain_name = 'numeric' THEN SCALE ENDIF, " +
        "  IF domain_name = 'timestamp' THEN 6 ENDIF, " +
        "  IF domain_name IN ('smallint', 'integer', 'tinyint') " +
        "THEN 0 ENDIF " +
        "  ) AS SMALLINT)";

	/**
	 * WHERE fragment that is true when member.user_id is the grantee of the SYSTABLEPERM row, or
	 * is a member of the grantee group through one, two or three levels of SYSGROUP nesting. A
	 * user reached only through a fourth level does not match. It ends without a trailing space,
	 * and the next fragment starts straight after the closing parentheses.
	 */
	private final String QUERY_USER_IN_GROUP = 
		"(member.user_id = SYSTABLEPERM.grantee "+
		" OR member.user_id IN (SELECT group_member FROM SYS.SYSGROUP "+
		" WHERE group_id = SYSTABLEPERM.grantee) "+
		" OR member.user_id IN (SELECT group_member FROM SYS.SYSGROUP "+
		" WHERE group_id IN (SELECT group_member FROM SYS.SYSGROUP "+
		"  WHERE group_id = SYSTABLEPERM.grantee)) "+
		" OR member.user_id IN (SELECT group_member FROM SYS.SYSGROUP "+
		" WHERE group_id IN (SELECT group_member FROM SYS.SYSGROUP "+
		"  WHERE group_id IN (SELECT group_member FROM SYS.SYSGROUP "+
		"   WHERE group_id = SYSTABLEPERM.grantee))))";

	// Doubles single quotes so that a value can sit inside an SQL string literal.
	private static String escapeQuotes( String value )
	{
		return value.replace( "'", "''" );
	}

	/**
	 * Builds one privilege's branch of the column privilege query. prefix names the SYSTABLEPERM
	 * column family, so "update" reads updateauth, and privStr is written into the PRIVILEGE
	 * column as a literal. A null creator, table or col_str becomes 1=1, so that filter is
	 * dropped. Schema and table are matched with '=', and the column with LIKE.
	 */
	private String QueryColumnPrivileges( String prefix, String privStr, 
		String creator, String table, String col_str )
	{
		// The first branch lists grants to users other than the table creator whose auth value is
		// not 'N', with IS_GRANTABLE 'YES' only for 'G'. The UNION ALL branch adds the creator as
		// both grantor and grantee, with 'YES', for every matching column. The text ends with a
		// space so callers can append "UNION ALL" directly.
		return
				"SELECT "+
				"CAST(NULL AS CHAR(128)) AS TABLE_CAT, "+
				"SYSUSERPERMS.user_name AS TABLE_SCHEM, " + 
				"SYSTABLE.table_name AS TABLE_NAME, " +
				"COLUMN_NAME, " +
				"(SELECT user_name FROM SYS.SYSUSERPERMS " +
				" WHERE user_id = grantor) AS GRANTOR, " +
				"(SELECT user_name FROM SYS.SYSUSERPERMS " +
				" WHERE user_id = member.user_id) AS GRANTEE, " +
				"'"+privStr+"' AS PRIVILEGE, " +
				"IF "+prefix+"auth = 'G' THEN 'YES' ELSE 'NO' "+
				"ENDIF AS IS_GRANTABLE "+
				"FROM SYS.SYSTABLEPERM, SYS.SYSUSERPERMS member, "+
				" SYS.SYSCOLUMN JOIN SYS.SYSTABLE JOIN SYS.SYSUSERPERMS "+
				"WHERE SYSTABLEPERM.stable_id = SYSTABLE.table_id "+
				"AND member.user_id != SYSTABLE.creator "+
				"AND "+prefix+"auth <> 'N' "+
				"AND "+ (creator != null ? "SYSUSERPERMS.user_name = '" + escapeQuotes(creator) + "' " : "1=1 ") +
				"AND "+ (table != null ? "table_name = '" + escapeQuotes(table) + "' " : "1=1 ") +
				"AND "+ (col_str != null ? "column_name LIKE '" + escapeQuotes(col_str) + "' " : "1=1 ") +
				"AND " +QUERY_USER_IN_GROUP +

				"UNION ALL SELECT " +
				"CAST(NULL AS CHAR(128)) AS TABLE_CAT, " +
				"SYSUSERPERMS.user_name AS TABLE_SCHEM, " + 
				"SYSTABLE.table_name AS TABLE_NAME, " +
				"COLUMN_NAME, " +
				"(SELECT user_name FROM SYS.SYSUSERPERMS " +
				" WHERE user_id = creator) AS GRANTOR, " +
				"(SELECT user_name FROM SYS.SYSUSERPERMS " +
				" WHERE user_id = creator) AS GRANTEE, " +
				"'"+privStr+"' AS PRIVILEGE, " +
				"'YES' " +
				"FROM SYS.SYSUSERPERMS JOIN SYS.SYSTABLE JOIN SYS.SYSCOLUMN " +
				"WHERE " + (creator != null ? "SYSUSERPERMS.user_name = '" + escapeQuotes(creator) + "' " : "1=1 ") +
				"AND "+ (table != null ? "table_name = '" + escapeQuotes(table) + "' " : "1=1 ") +
				"AND "+ (col_str != null ? "column_name LIKE '" + escapeQuotes(col_str) + "' " : "1=1 ");
	}
	
	/**
	 * Table-level counterpart of QueryColumnPrivileges, built from the same two branches: grants
	 * from SYSTABLEPERM to non-creators, plus a creator row that is always grantable. Unlike the
	 * column version, schema and table are matched with LIKE, so callers may pass patterns. The
	 * output also ends with a space so that fragments can be joined.
	 */
	private String QueryTablePrivileges( 
						String prefix, 
						String privStr, 
						String creator, 
						String table )
	{				
		return
				"SELECT "+
				"CAST(NULL AS CHAR(128)) AS TABLE_CAT, " +
				"SYSUSERPERMS.user_name AS TABLE_SCHEM, " + 
				"SYSTABLE.table_name AS TABLE_NAME, " +
				"(SELECT user_name FROM SYS.SYSUSERPERMS " +
				" WHERE user_id = grantor) AS GRANTOR, " +
				"(SELECT user_name FROM SYS.SYSUSERPERMS " +
				" WHERE user_id = member.user_id) AS GRANTEE, "+
				"'"+privStr+"' AS PRIVILEGE, "+
				"IF "+prefix+"auth = 'G' THEN 'YES' ELSE 'NO' "+
				"ENDIF AS IS_GRANTABLE "+
				"FROM SYS.SYSTABLEPERM, SYS.SYSUSERPERMS member, "+
				" SYS.SYSTABLE JOIN SYS.SYSUSERPERMS "+
				"WHERE SYSTABLEPERM.stable_id = SYSTABLE.table_id "+
				"AND member.user_id != SYSTABLE.creator "+
				"AND "+prefix+"auth <> 'N' "+
				"AND "+(creator != null ? "SYSUSERPERMS.user_name LIKE '" + escapeQuotes(creator) + "' ":"1=1 ")+
				"AND "+(table != null ? "table_name LIKE '" + escapeQuotes(table) + "' " : "1=1 ")+
				"AND "+QUERY_USER_IN_GROUP+

				"UNION ALL SELECT "+
				"CAST(NULL AS CHAR(128)) AS TABLE_CAT, "+
				"SYSUSERPERMS.user_name AS TABLE_SCHEM, " +
				"SYSTABLE.table_name AS TABLE_NAME, " +
				"(SELECT user_name FROM SYS.SYSUSERPERMS " +
				" WHERE user_id = creator) AS GRANTOR, "+
				"(SELECT user_name FROM SYS.SYSUSERPERMS " +
				" WHERE user_id = creator) AS GRANTEE, "+
				"'"+privStr+"' AS PRIVILEGE, " +
				"'YES' " +
				"FROM SYS.SYSUSERPERMS JOIN SYS.SYSTABLE "+
				"WHERE " + (creator != null ? "SYSUSERPERMS.user_name LIKE '" + escapeQuotes(creator) + "' " : "1=1 ") +
				"AND "+ (table != null ? "table_name LIKE '" + escapeQuotes(table) + "' " : "1=1 ");
	}

    /**
     * The three own*AreVisible methods report true for every result set type value, including ones
     * this class does not support.
     */
    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return true;
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return true;
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        return true;
    }

    /**
     * Changes by others are reported visible for every type except TYPE_SCROLL_INSENSITIVE. For
     * example, TYPE_FORWARD_ONLY gives true and TYPE_SCROLL_INSENSITIVE gives false. The delete
     * and insert versions below follow the same rule.
     */
    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        if (type == java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE) 
            return false;
        return true;
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        if (type == java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE) 
            return false;
        return true;
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        if (type == java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE) 
            return false;
        return true;
    }

    /**
     * The three *AreDetected methods return false for any type.
     */
    public boolean updatesAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean deletesAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
        return false;
    }

	public String getProcedureTerm()     
	{
	    return "Procedure";
	}

	public String getSchemaTerm()
	{
	    return "Creator";
	}

	/**
	 * Comma-separated Open Group CLI function names, as the JDBC contract for these getters
	 * requires; the string, numeric and system lists follow the same format.
	 */
	public String getTimeDateFunctions() 
	{
	    return "curdate,curtime,dayname,dayofmonth,dayofweek,dayofyear,hour,minute,month,monthname,now,quarter,second,week,year";
	}

	public String getStringFunctions() 
	{
	    return "ascii,char,concat,difference,insert,lcase,left,length,locate,ltrim,repeat,right,rtrim,soundex,space,substring,ucase";
	}

	public String getSystemFunctions() 
	{
	    return "ifnull,user";
	}

	/**
	 * An empty string is returned rather than null.
	 */
	public String getURL() 
	{
	    return "";
	}

	public String getNumericFunctions()
	{
	    return "abs,acos,asin,atan,atan2,ceiling,cos,cot,degrees,exp,floor,log,log10,mod,pi,power,radians,rand,round,sign,sin,sqrt,tan,truncate";
	}

	/**
	 * Characters beyond letters, digits and underscore that may appear in unquoted identifiers.
	 */
	public String getExtraNameCharacters()
	{
	    return "@$#";
	}

	/**
	 * Callers put this character before '_' or '%' in a LIKE-pattern argument to match it
	 * literally.
	 */
	public String getSearchStringEscape()
	{
	    return "~";
	}

	public boolean supportsAlterTableWithAddColumn() 
	{
	    return true;
	}

	public boolean supportsAlterTableWithDropColumn() 
	{
	    return true;
	}

	public boolean supportsLikeEscapeClause() 
	{
	    return true;
	}

    /////////////////////////////////////

	public native int getMaxRowSize() throws SQLException;
	/**
	 * The product name, product version and user name are all answered by the native layer.
	 */
	public native String getDatabaseProductVersion() throws SQLException;
	public native String getDatabaseProductName() throws SQLException;
	public native String getUserName() throws SQLException;

	/**
	 * Native helper used by the catalog lookups to report an error under the given SQLState code,
	 * such as 0A000 when spt_mda has no query for the requested key.
	 */
	protected native void throwSQLException(String code, 
						String block, 
						String dSE ) throws SQLException;
    /**
     * Counterpart of __init. finalize calls it to release what __init set up.
     */
    private native void __uninit() throws SQLException;
	private native void __init( int hConnect ) throws SQLException;
	protected native void close() throws SQLException;

	/**
	 * Current isolation level of the native connection, as a java.sql.Connection constant;
	 * getBestRowIdentifier reads it.
	 */
	protected native int getIsolationLevel() throws SQLException;

	/**
	 * Native release happens when the garbage collector finalizes this object, not at a defined
	 * point.
	 */
	protected void finalize() throws SQLException
	{
	    __uninit();
	}

	/////////////////////////////////////
	// No need for the 'throws SQLException' from these calls.
	public String getDriverName() 
	{
	    return(SADriver.DRIVER_NAME);
	}

	public String getDriverVersion()
	{
	    return "2.0";
	}

    /**
     * Of the four null-ordering methods, only nullsAreSortedLow reports true.
     */
    public boolean nullsAreSortedHigh() 
    {
        return false;
    }

    public boolean nullsAreSortedLow() 
    {
        return true;
    }

    public boolean nullsAreSortedAtStart() 
    {
        return false;
    }

    public boolean nullsAreSortedAtEnd() 
    {
        return false;
    }

    /**
     * Concatenating NULL with a non-NULL value gives NULL.
     */
    public boolean nullPlusNonNullIsNull()
    {
        return true;
    }

    public boolean usesLocalFiles()
    {
        return false;
    }

    public boolean usesLocalFilePerTable()
    {
        return false;
    }

    public boolean storesUpperCaseIdentifiers()
    {
        return false;
    }

    public boolean storesLowerCaseIdentifiers()
    {
        return false;
    }

    /**
     * Unquoted and quoted identifiers are both reported as stored in mixed case, while mixed-case
     * support is reported false for both.
     */
    public boolean storesMixedCaseIdentifiers()
    {
        return true;
    }

    public boolean supportsMixedCaseIdentifiers()
    {
        return false;
    }

    public boolean storesUpperCaseQuotedIdentifiers()
    {
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers()
    {
        return false;
    }

    public boolean storesMixedCaseQuotedIdentifiers()
    {
        return true;
    }

    public boolean supportsMixedCaseQuotedIdentifiers()
    {
        return false;
    }

    /**
     * A double quote delimits identifiers. There is no catalog separator or catalog term, because
     * catalogs are not used in names.
     */
    public String getIdentifierQuoteString()
    {
        return "\"";
    }

    public String getCatalogSeparator()
    {
        return "";
    }

    public String getCatalogTerm()
    {
        return "";
    }

    public boolean isCatalogAtStart()
    {
        return false;
    }

    public int getMaxCatalogNameLength()
    {
        return 0;
    }

    public int getMaxTableNameLength()
    {
        return 128;
    }

    public int getMaxSchemaNameLength()
    {
        return 128;
    }

    public int getMaxProcedureNameLength()
    {
        return 128;
    }

    public int getMaxUserNameLength()
    {
        return 128;
    }

    public int getMaxColumnNameLength()
    {
        return 128;
    }

    public int getMaxCursorNameLength()
    {
        return 128;
    }

    /**
     * In JDBC a limit of 0 means no limit or unknown; every getMax* method from here down to
     * getMaxBinaryLiteralLength returns 0.
     */
    public int getMaxIndexLength()
    {
        return 0;
    }

    public int getMaxStatementLength()
    {
        return 0;
    }

    public int getMaxColumnsInGroupBy()
    {
        return 0;
    }

    public int getMaxStatements()
    {
        return 0;
    }

    public int getMaxTablesInSelect()
    {
        return 0;
    }

    public int getMaxColumnsInTable()
    {
        return 0;
    }

    public int getMaxColumnsInIndex()
    {
        return 0;
    }

    public int getMaxColumnsInOrderBy()
    {
        return 0;
    }

    public int getMaxColumnsInSelect()
    {
        return 0;
    }

    public int getMaxConnections()
    {
        return 0;
    }

    public int getMaxCharLiteralLength()
    {
        return 0;
    }

    public int getMaxBinaryLiteralLength()
    {
        return 0;
    }

    public boolean doesMaxRowSizeIncludeBlobs()
    {
        return true;
    }

    /**
     * Comma-separated keywords that this database reserves beyond SQL:2003.
     */
    public String getSQLKeywords()
    {
        return "after,atomic,autoincrement,before,binary,cache,call,checkpoint,comment,dba,dbspace,do,dynamic,each,elseif,endif,exclusive,hold,identified,if,inout,instead,int,leave,lock,long,loop,membership,mode,modify,named,new,old,options,others,out,read,real,reference,referencing,release,rename,resignal,resource,result,resume,row,savepoint,schedule,share,signal,statement,statistics,subtrans,subtransaction,trigger,validate,variable,while";
    }

    public boolean supportsTransactions()
    {
        return true;
    }

    /**
     * Reports READ_UNCOMMITTED as the default isolation level. supportsTransactionIsolationLevel
     * below accepts it along with three others.
     */
    public int getDefaultTransactionIsolation()
    {
        return java.sql.Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    /**
     * DDL inside a transaction commits it, which fits supportsDataManipulationTransactionsOnly
     * returning true further down.
     */
    public boolean dataDefinitionCausesTransactionCommit()
    {
        return true;
    }

    public boolean dataDefinitionIgnoredInTransactions()
    {
        return false;
    }

    public boolean supportsConvert()
    {
        return true;
    }

    /**
     * Asks the server through the sp_jdbc_convert_datatype procedure, passing the two
     * java.sql.Types codes as literals. The first column of the first row gives the answer: any
     * nonzero value means true.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        ResultSet rset = m_parentConn.createStatement().executeQuery(
            "call sp_jdbc_convert_datatype(" + fromType + "," + toType + ")");
        // The procedure is expected to return a row; the cursor has to be advanced once before
        // getInt can read column 1.
        rset.next();
        boolean convert = rset.getInt(1) != 0;
        // Closing the owning statement also closes rset. This is why the value is copied into
        // convert before the statement is closed.
        rset.getStatement().close();
        return convert;
    }

    public boolean supportsDifferentTableCorrelationNames()
    {
        return false;
    }

    public boolean supportsExpressionsInOrderBy()
    {
        return true;
    }

    public boolean supportsOrderByUnrelated()
    {
        return true;
    }

    public boolean supportsGroupBy()
    {
        return true;
    }

    public boolean supportsGroupByUnrelated()
    {
        return true;
    }

    public boolean supportsGroupByBeyondSelect()
    {
        return true;
    }

    public boolean supportsCorrelatedSubqueries()
    {
        return true;
    }

    public boolean supportsUnion()
    {
        return true;
    }

    public boolean supportsUnionAll()
    {
        return true;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public boolean allProceduresAreCallable()
    {
        return false;
    }

    public boolean allTablesAreSelectable()
    {
        return false;
    }

    public boolean supportsMultipleResultSets()
    {
        return true;
    }

    public boolean supportsMultipleTransactions()
    {
        return true;
    }

    public boolean supportsCoreSQLGrammar()
    {
        return true;
    }

    public boolean supportsExtendedSQLGrammar()
    {
        return true;
    }

    public boolean supportsANSI92EntryLevelSQL()
    {
        return true;
    }

    public boolean supportsANSI92IntermediateSQL()
    {
        return false;
    }

    public boolean supportsANSI92FullSQL()
    {
        return false;
    }

    public boolean supportsIntegrityEnhancementFacility()
    {
        return true;
    }

    public boolean supportsOuterJoins()
    {
        return true;
    }

    public boolean supportsFullOuterJoins()
    {
        return true;
    }

    public boolean supportsLimitedOuterJoins()
    {
        return true;
    }

    public boolean supportsSchemasInDataManipulation()
    {
        return true;
    }

    public boolean supportsSchemasInProcedureCalls()
    {
        return true;
    }

    public boolean supportsSchemasInTableDefinitions()
    {
        return true;
    }

    public boolean supportsSchemasInIndexDefinitions()
    {
        return true;
    }

    public boolean supportsSchemasInPrivilegeDefinitions()
    {
        return true;
    }

    public boolean supportsCatalogsInDataManipulation()
    {
        return false;
    }

    public boolean supportsCatalogsInProcedureCalls()
    {
        return false;
    }

    public boolean supportsCatalogsInTableDefinitions()
    {
        return false;
    }

    public boolean supportsCatalogsInIndexDefinitions()
    {
        return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions()
    {
        return false;
    }

    public boolean supportsPositionedDelete()
    {
        return true;
    }

    public boolean supportsPositionedUpdate()
    {
        return true;
    }

    public boolean supportsOpenCursorsAcrossCommit()
    {
        return true;
    }

    public boolean supportsOpenCursorsAcrossRollback()
    {
        return true;
    }

    public boolean supportsOpenStatementsAcrossCommit()
    {
        return true;
    }

    public boolean supportsOpenStatementsAcrossRollback()
    {
        return true;
    }

    /**
     * True only for the four standard levels; TRANSACTION_NONE and any other value give false.
     */
    public boolean supportsTransactionIsolationLevel(int level)
    {
        return (
            (level == java.sql.Connection.TRANSACTION_READ_UNCOMMITTED) 
            || (level == java.sql.Connection.TRANSACTION_READ_COMMITTED) 
            || (level == java.sql.Connection.TRANSACTION_REPEATABLE_READ)
            || (level == java.sql.Connection.TRANSACTION_SERIALIZABLE));
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions()
    {
        return false;
    }

    public boolean supportsDataManipulationTransactionsOnly()
    {
        return true;
    }

    /**
     * Accepts the three standard ResultSet types; any other int gives false.
     */
    public boolean supportsResultSetType(int type)
    {
        return ((type == java.sql.ResultSet.TYPE_FORWARD_ONLY)
            || (type == java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE)
            || (type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE));
    }

    /**
     * Both parts must hold. For example, (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) gives true, while
     * an unknown type gives false whatever the concurrency.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency)
    {
        return (supportsResultSetType(type) && 
                ((concurrency == java.sql.ResultSet.CONCUR_READ_ONLY) || 
                 (concurrency == java.sql.ResultSet.CONCUR_UPDATABLE)));
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        return true;
    }
    
    public boolean supportsTableCorrelationNames()
    {
        return true;
    }
    
    public boolean supportsSubqueriesInComparisons()
    {
        return true;
    }

    public boolean supportsSubqueriesInExists()
    {
        return true;
    }

    public boolean supportsSubqueriesInIns()
    {
        return true;
    }

    public boolean supportsSubqueriesInQuantifieds()
    {
        return true;
    }

    public boolean supportsColumnAliasing()
    {
        return true;
    }

    public boolean supportsSelectForUpdate()
    {
        return true;
    }

    public boolean supportsStoredProcedures()
    {
        return true;
    }

    public boolean supportsMinimumSQLGrammar()
    {
        return true;
    }

    public boolean supportsNonNullableColumns()
    {
        return true;
    }
 
    public int getDriverMajorVersion() 
	{
	    return SADriver.DRIVER_VERSION_MAJOR;
	}

    public int getDriverMinorVersion() 
	{
	    return SADriver.DRIVER_VERSION_MINOR;
	}
    
    /**
     * Lists public Java classes from sysjavaclass whose name matches typeNamePattern, each as a
     * JAVA_OBJECT type in the current database and user schema. The query filters only on the name
     * pattern.
     */
    public ResultSet getUDTs(
    		String catalog, String schemaPattern, String typeNamePattern, 
    		int[] types)
             throws SQLException
    {	
        // declaring variables
        java.sql.PreparedStatement pstmt;
        String stmtStr;
        
		// DATA_TYPE is written into the SQL as the numeric value of Types.JAVA_OBJECT, so every
		// row carries the same code.
		stmtStr = "select distinct db_name() as TYPE_CAT, " +
				"user as TYPE_SCHEM, " +
				"sysjavaclass.class_name as TYPE_NAME, " +
				"sysjavaclass.class_name as CLASS_NAME, " +
				java.sql.Types.JAVA_OBJECT + " as DATA_TYPE, " +
				"remarks as REMARKS " +
				" from sysjavaclass " +
				" where class_name like ? and public='Y' " + 
				" order by DATA_TYPE, TYPE_SCHEM, TYPE_NAME ";

        pstmt = getConnection().prepareStatement(stmtStr);
        
        // A null pattern is bound as NULL, and "LIKE NULL" matches no rows.
        pstmt.setString(1, typeNamePattern);        
        return pstmt.executeQuery();
    }

    public Connection getConnection() throws SQLException
	{
		return( this.m_parentConn );
	}

    /**
     * Follows the spt_mda pattern used by most lookups. Read the stored procedure text for
     * 'PROCEDURES', prefix it with "call ", prepare it, then bind catalog, schema pattern and name
     * pattern as parameters 1 to 3.
     */
    public ResultSet getProcedures(String catalog,
			       String schemaPattern,
			       String procedureNamePattern)
	throws SQLException
	{
	    Statement         stmt = null;
	    ResultSet         rset = null;
	    ResultSet         proc = null;
	    PreparedStatement pstmt = null;
	    String            str = null;
	    
	    // The lookup statement is created before validCatalog runs, and the code below closes it
	    // on both branches.
	    stmt = m_parentConn.createStatement();
	    validCatalog(catalog);
	    
	    rset = stmt.executeQuery(
				     "SELECT query FROM spt_mda WHERE mdinfo = 'PROCEDURES'");
	    
	    // A missing spt_mda row means the lookup is not available; the else branch reports
	    // SQLState 0A000.
	    if( rset.next() ) 
		{
		    // The query text has to be read before stmt.close(), because closing a statement also
		    // closes its result set.
		    str = "call "+rset.getString(1);
		    stmt.close();
		    pstmt = m_parentConn.prepareCall(str);
		    pstmt.setString(1, catalog);
		    pstmt.setString(2, schemaPattern);
		    pstmt.setString(3, procedureNamePattern);
		    proc = pstmt.executeQuery();	    
		}
	    else 	
		{
		    stmt.close();
		    // proc stays null on this branch, so if throwSQLException ever returns instead of
		    // throwing, the caller gets null.
		    throwSQLException( "0A000", "getProcedures", null );
		}
	    return(proc);
	}
	
	// getProcedureColumns returns a result set describing the	 
	// input/output parameters of the procedure	
	public ResultSet getProcedureColumns(String catalog,
					 String schemaPattern,
					 String procedureNamePattern,
					 String columnNamePattern)
	    throws SQLException
	{
	    Statement         stmt = null;
	    ResultSet         rset = null;
	    ResultSet         proc = null;
	    String            str = null;
	    PreparedStatement pstmt = null;

	    stmt = m_parentConn.createStatement();
	    validCatalog(catalog);

	    // Same spt_mda pattern as getProcedures, under the key 'PROCEDURECOLUMNS', with the
	    // column-name pattern bound as a fourth parameter.
	    rset = stmt.executeQuery(
				     "SELECT query FROM spt_mda WHERE mdinfo = 'PROCEDURECOLUMNS'");
	    
	    if( rset.next() )
		{
		    str = "call "+rset.getString(1);
		    stmt.close();
		    pstmt = m_parentConn.prepareCall(str);
		    pstmt.setString(1, catalog);
		    pstmt.setString(2, schemaPattern);
		    pstmt.setString(3, procedureNamePattern);
		    pstmt.setString(4, columnNamePattern);
		    proc = pstmt.executeQuery();	     
		}
	    else 	
		{
		    stmt.close();
		    throwSQLException("0A000", "getProcedureColumns", null);
		}
	    return(proc);
	}
	
	
	//////////////////////////////////////////////////////////////////
	
	
	public ResultSet getTables(String catalog,
			   String schemaPattern,
			   String tableNamePattern,
			   String[] types)
        throws SQLException
	{
	    Statement stmt = null;
	    ResultSet rset = null;
	    ResultSet tab = null;
	    PreparedStatement pstmt = null;
	    String cmd = null;
	    // typ gathers the requested table types into one string; it starts empty so that concat
	    // can be applied from the first element.
	    String typ = "";
	    
	    stmt = m_parentConn.createStatement();
	    validCatalog(catalog);
	    
	    rset = stmt.executeQuery(
				     "SELECT query FROM spt_mda WHERE mdinfo = 'TABLES'");
	    
	    if( rset.next() )
		{
		    cmd = "call "+rset.getString(1);
		    stmt.close();
		    
		    // Types are joined with no separator and null entries are skipped, so {"TABLE", null,
		    // "VIEW"} becomes "TABLEVIEW".
		    if (types != null) {
			int num = types.length;
			
			for (int i = 0; i < num; i++) {
			    if (types[i] != null) {
				typ = typ.concat(types[i]);
			    }
			}
		    }
		    
		    // An empty type list is passed as null.
		    if (typ.equals("")) {
			typ = null;
		    }
		    
		    // The stored procedure takes its parameters in an order that differs from this
		    // method's: table pattern, schema pattern, catalog, then types.
		    pstmt = m_parentConn.prepareCall(cmd);
		    pstmt.setString(1, tableNamePattern);
		    pstmt.setString(2, schemaPattern);
		    pstmt.setString(3, catalog);
		    pstmt.setString(4, typ);
		    tab = pstmt.executeQuery();
		}
	    else 	
		{
		    stmt.close();
		    throwSQLException("0A000", "getTables", null);
		}   
	    return(tab);
	}
	
	/**
	 * Reads the 'SCHEMAS' query from dbo.spt_mda and calls it with no parameters.
	 */
	public ResultSet getSchemas() throws SQLException
	{
		ResultSet rset = null;
		ResultSet sch = null;
		String str = null;
		
	    rset = m_parentConn.createStatement( ).executeQuery(
				     "SELECT query FROM dbo.spt_mda WHERE mdinfo = 'SCHEMAS'"
				     );
	    
	    if( rset.next() )
		{
		    // The stored text is read before rset and its statement are closed, because closing
		    // frees the row data.
		    str = "call "+rset.getString(1);
		    rset.close( );
		    rset.getStatement( ).close( );
		    sch = m_parentConn.prepareCall( str ).executeQuery( );
		}
	    else 	
		{
		    rset.getStatement( ).close( );
		    throwSQLException("0A000", "getSchemas", null);
		}
	    return sch;
	}
	
	/**
	 * Unlike the call-based lookups, the 'CATALOGS' text is run as a complete query, with no "call
	 * " prefix and no parameters.
	 */
	public ResultSet getCatalogs() throws SQLException
	{
		ResultSet rset = null;
		ResultSet cat = null;
		String str = null;
		
		rset = m_parentConn.createStatement( ).executeQuery(
				     "SELECT query FROM dbo.spt_mda WHERE mdinfo = 'CATALOGS'"
				     );
	    if( rset.next() )
		{
		    str = rset.getString(1);
		    rset.close( );
		    rset.getStatement( ).close( );
		    cat = m_parentConn.prepareStatement( str ).executeQuery( );
		}
	    else 	
		{
		    rset.getStatement( ).close( );
		    throwSQLException("0A000", "getCatalogs", null);
		}
	    return(cat);
	}
	
	/**
	 * Also runs the stored 'TABLETYPES' text directly as a plain prepared query.
	 */
	public ResultSet getTableTypes() throws SQLException
	{
	    ResultSet rset = null;
	    ResultSet tab = null;
	    String str = null;
	    
	    rset = m_parentConn.createStatement().executeQuery(
				     "SELECT query FROM spt_mda WHERE mdinfo = 'TABLETYPES'"
				     );
	    
	    if( rset.next() )
		{
		    str = rset.getString(1);
		    rset.getStatement().close();
		    tab = m_parentConn.prepareStatement(str).executeQuery();
		}
	    else 
		{
		    rset.getStatement().close();
		    throwSQLException("0A000", "getTableTypes", null);
		}
	    
	    return(tab);
	}
	
	
	
	/**
	 * Builds the column query itself from SYS.SYSCOLUMN joined to SYSTABLE and SYSUSERPERMS. Each
	 * type attribute is a scalar subquery that wraps one of the QUERY_TYPE_* fragments with a FROM
	 * on SYSDOMAIN keyed by the column's domain_id. TABLE_CAT is always NULL.
	 */
	public ResultSet getColumns(String catalog,
				String schemaPattern,
				String tableNamePattern,
				String columnNamePattern)
        throws SQLException
	{
	    Statement stmt = null;
	    
	    // Unlike the spt_mda lookups, the patterns are spliced into the SQL as quoted literals,
	    // which is why each one passes through escapeQuotes.
	    String query = "SELECT CAST(NULL AS CHAR(128)) AS TABLE_CAT, " +
		"SYSUSERPERMS.user_name AS TABLE_SCHEM, " +
		"SYSTABLE.table_name AS TABLE_NAME, " +
		"COLUMN_NAME, ";
	    
	    stmt = m_parentConn.createStatement();
	    validCatalog(catalog);
	    
	    // DATA_TYPE, TYPE_NAME, PRECISION, LENGTH, SCALE, NUM_PREC_RADIX
	    query += "(" + QUERY_TYPE_TYPE_STR + " FROM SYS.SYSDOMAIN " +
		" WHERE domain_id = SYSCOLUMN.domain_id) AS DATA_TYPE, " +
		"(SELECT domain_name FROM SYS.SYSDOMAIN " +
		" WHERE domain_id = SYSCOLUMN.domain_id) AS TYPE_NAME, " +
		"(" + QUERY_TYPE_PRECISION_STR + " FROM SYS.SYSDOMAIN " +
		" WHERE domain_id = SYSCOLUMN.domain_id) AS COLUMN_SIZE, " +
		"(" + QUERY_TYPE_LENGTH_STR + " FROM SYS.SYSDOMAIN " +
		" WHERE domain_id = SYSCOLUMN.domain_id) AS BUFFER_LENGTH, " +
		"(" + QUERY_TYPE_SCALE_STR +
		" FROM SYS.SYSDOMAIN " +
		" WHERE domain_id = SYSCOLUMN.domain_id) AS DECIMAL_DIGITS, " +
		"CAST(10 AS INTEGER) AS NUM_PREC_RADIX, ";	    
	    
	    // NULLABLE is 1 when nulls = 'Y' and 0 otherwise, and IS_NULLABLE gives the matching
	    // 'YES'/'NO'. A null schema, table or column pattern becomes 1=1; for example,
	    // schemaPattern "dba" becomes "user_name LIKE 'dba'".
	    query += "CAST(IF nulls = 'Y' THEN 1 ELSE 0 ENDIF AS SMALLINT) AS NULLABLE, " +
		"CAST(SYSCOLUMN.remarks AS VARCHAR(254)) AS REMARKS, \"default\" " +
		"AS COLUMN_DEF, " + "CAST(NULL AS INTEGER) AS SQL_DATA_TYPE, " +
		"CAST(NULL AS INTEGER) " +
		"AS SQL_DATETIME_SUB, Width AS CHAR_OCTET_LENGTH, " +
		"SYSCOLUMN.column_id AS ORDINAL_POSITION, " +
		"IF nulls = 'Y' THEN 'YES' ELSE 'NO' ENDIF AS IS_NULLABLE " +	    
		"FROM SYS.SYSCOLUMN " +
		"JOIN SYS.SYSTABLE " +
		"JOIN SYS.SYSUSERPERMS WHERE " +
		(schemaPattern == null ?
		 "1=1 " : "user_name LIKE '" + escapeQuotes(schemaPattern) + "' ") + "AND " +
		(tableNamePattern == null ?
		 "1=1 " : "table_name LIKE '" + escapeQuotes(tableNamePattern) + "' ") + "AND " +
		(columnNamePattern == null ?
		 "1=1 " : "column_name LIKE '" + escapeQuotes(columnNamePattern) + "' ");
	    
	    // ORDER BY Line...
	    query += "ORDER BY 1,2,3,SYSCOLUMN.column_id";
	    
	    // Rows are ordered by schema, then table name, then SYSCOLUMN.column_id; column 1 is the
	    // constant NULL catalog and does not affect the order.
	    return stmt.executeQuery(query);
	}
	
	/**
	 * Joins five QueryColumnPrivileges branches, one per privilege (SELECT, INSERT, UPDATE,
	 * DELETE, REFERENCES), plus a final branch for column-level UPDATE grants. Rows are then
	 * ordered by schema, table, column and privilege, which are result columns 2, 3, 4 and 7.
	 */
	public ResultSet getColumnPrivileges(String catalog,
						 String schema,
						 String table,
						 String columnNamePattern)
        throws SQLException
	{
	    Statement stmt = null;
	    ResultSet colPriv = null;
	    String str = "";

	    stmt = m_parentConn.createStatement();
	    validCatalog(catalog);
	    
	    // The closing branch reads SYSCOLPERM only for tables whose updateauth is 'N', so users
	    // who hold UPDATE on the whole table come from the branch above. It marks a grant as
	    // grantable when updatecols is 'G'.
	    str = QueryColumnPrivileges(
			"select", "SELECT", schema, table, columnNamePattern)
		+ "UNION ALL "
		+ QueryColumnPrivileges("insert","INSERT", schema,
					table, columnNamePattern)
		+ "UNION ALL "
		+ QueryColumnPrivileges("update","UPDATE", schema, table, columnNamePattern)
		+ "UNION ALL "
		+ QueryColumnPrivileges("delete", "DELETE", schema, table,columnNamePattern)
		+ "UNION ALL "
		+ QueryColumnPrivileges("reference", "REFERENCES", schema,
					table, columnNamePattern)
		+ "UNION ALL SELECT "
		+ "CAST(NULL AS CHAR(128)) AS TABLE_CAT, "
		+ "SYSUSERPERMS.user_name AS TABLE_SCHEM, "
		+ "SYSTABLE.table_name AS TABLE_NAME, "
		+ "COLUMN_NAME, "
		+ "(SELECT user_name FROM SYS.SYSUSERPERMS "
		+ " WHERE user_id = SYSCOLPERM.grantor) AS GRANTOR, "
		+ "(SELECT user_name FROM SYS.SYSUSERPERMS "
		+ " WHERE user_id = SYSCOLPERM.grantee) AS GRANTEE, "
		+ "'UPDATE', "
		+ "IF updatecols = 'G' THEN 'YES' ELSE 'NO' ENDIF "
		+ "FROM SYS.SYSTABLEPERM, SYS.SYSCOLPERM "
		+ "JOIN SYS.SYSCOLUMN "
		+ " JOIN SYS.SYSTABLE JOIN SYS.SYSUSERPERMS "
		+ "WHERE SYSTABLEPERM.stable_id = SYSTABLE.table_id "
		+ "AND updateauth = 'N' "
		+ "AND updatecols <> 'N' "
		+ "AND " + (schema == null ? "1=1 " : "user_name = '"
			    + escapeQuotes(schema) + "' ")
		+ "AND " + (table == null ? "1=1 " : "table_name = '"
			    + escapeQuotes(table) + "' ")
		+ "AND " + (columnNamePattern == null ? "1=1 " :
			    "column_name LIKE '" + escapeQuotes(columnNamePattern) + "' "); 
	    
	    // ORDER BY Line...
	    str += "ORDER BY 1,2,3,4,7";
	    
	    colPriv = stmt.executeQuery(str);

	    return(colPriv);
	}
	
	/**
	 * spt_mda lookup for 'INDEXINFO'. The two boolean flags are bound as the strings "true" or
	 * "false", not as SQL booleans.
	 */
	public ResultSet getIndexInfo(String catalog,
				  String schema,
				  String table,
				  boolean unique,
				  boolean approximate)
        throws SQLException
	{
	    Statement stmt = null;
	    ResultSet rset = null;
	    ResultSet idxInfo = null;
	    PreparedStatement pstmt = null;
	    String str = null;
	    
	    // pass unique, approx to calls as strings.
	    String unic = (unique == true) ? "true" : "false";
	    String appr = (approximate == true) ? "true" : "false";
		
		stmt = m_parentConn.createStatement();
		
	    validCatalog(catalog);
		    
	    rset = stmt.executeQuery(
				     "SELECT query FROM spt_mda WHERE mdinfo = 'INDEXINFO'");
	    
	    // Take the String found in the system tables and prepare the cursor
	    if( rset.next() )
		{
		    str = "call "+rset.getString(1);
		    stmt.close();
		    
		    pstmt = m_parentConn.prepareCall(str);
		    pstmt.setString(1, catalog);
		    pstmt.setString(2, schema);
		    pstmt.setString(3, table);
		    pstmt.setString(4, unic);
		    pstmt.setString(5, appr);
		    
		    idxInfo = pstmt.executeQuery();
		}
	    else
		{
		    stmt.close();
		    throwSQLException("0A000", "getIndexInfo", null);
		}
	    
	    return(idxInfo);
	}
		
	/**
	 * Combines five table-privilege branches with UNION ALL and orders by schema, table and
	 * PRIVILEGE, which are result columns 2, 3 and 6.
	 */
	public ResultSet getTablePrivileges(String catalog,
						String schemaPattern,
						String tableNamePattern)
        throws SQLException
	{		
	    Statement stmt = null;
	    ResultSet tblPriv = null;
	    String str = "";
	    
	    stmt = m_parentConn.createStatement();
	    validCatalog(catalog);
	    
	    str = QueryTablePrivileges("select", "SELECT", schemaPattern,
				       tableNamePattern)
		+ "UNION ALL "
		+ QueryTablePrivileges("insert", "INSERT", schemaPattern,
				   tableNamePattern)
		+ "UNION ALL "
		+ QueryTablePrivileges("update", "UPDATE", schemaPattern,
				   tableNamePattern)
		+ "UNION ALL "
		+ QueryTablePrivileges("delete", "DELETE", schemaPattern,
				   tableNamePattern)
		+ "UNION ALL "
		+ QueryTablePrivileges("reference", "REFERENCES", schemaPattern,
				   tableNamePattern)
		+ "ORDER BY 1,2,3,6";
	    
	    tblPriv = stmt.executeQuery(str);
	    
	    return(tblPriv);
	}
	
	/**
	 * spt_mda lookup for 'PRIMARYKEYS', binding catalog, schema and table as parameters 1 to 3.
	 */
	public ResultSet getPrimaryKeys(String catalog,
						String schema,
						String table)
        throws SQLException
	{
	    Statement stmt = null;
	    ResultSet rset = null;
	    ResultSet pk = null;
	    String str = null;
	    PreparedStatement pstmt = null;
	    
		stmt = m_parentConn.createStatement();		
	    validCatalog(catalog);

	    rset = stmt.executeQuery(
				     "SELECT query FROM spt_mda WHERE mdinfo = 'PRIMARYKEYS'"
				     );
		
	    if( rset.next() ) 
		{
		    str = "call "+rset.getString(1);
		    stmt.close();
		    
		    pstmt = m_parentConn.prepareCall(str);
		    pstmt.setString(1, catalog);
		    pstmt.setString(2, schema);
		    pstmt.setString(3, table);
		    pk = pstmt.executeQuery();
		}
	    else 
		{
		    stmt.close();
		    throwSQLException("0A000", "getPrimaryKeys", null);
		}
		
	    return pk;
	}

	/**
	 * spt_mda lookup for 'ROWIDENTIFIERS'. The scope is checked first and may be adjusted to the
	 * isolation level before being bound as an int, with nullable bound as a boolean.
	 */
	public ResultSet getBestRowIdentifier(String catalog,
						  String schema,
						  String table,
						  int scope,
						  boolean nullable)
        throws SQLException
	{
	    Statement stmt = null;
	    ResultSet rset = null;
	    ResultSet best = null;
	    PreparedStatement pstmt = null;
	    String str = null;
	    
	    stmt = m_parentConn.createStatement();
	    // The isolation level is read before any checks, so it reflects the connection's state at
	    // the time of the call.
	    int level = getIsolationLevel();
	    validCatalog(catalog);
	    
	    // Only bestRowTemporary, bestRowTransaction and bestRowSession are accepted; any other
	    // value is reported with code 08W24.
	    if (!( (scope == bestRowTemporary) ||
		   (scope == bestRowTransaction) ||
		   (scope == bestRowSession) ))
		{
		    stmt.close();
		    throwSQLException("08W24", null, null);
		}
	    
	    // From READ COMMITTED upwards a temporary scope is reported as transaction scope.
	    if ((scope == bestRowTemporary)  && 
		(level>= Connection.TRANSACTION_READ_COMMITTED)) 
		{
		    // For example, scope bestRowTemporary at TRANSACTION_READ_COMMITTED or higher becomes
		    // bestRowTransaction, while at READ_UNCOMMITTED it is left unchanged.
		    scope = bestRowTransaction;
		}
	    
	    rset = stmt.executeQuery(
				     "SELECT query FROM spt_mda WHERE mdinfo = 'ROWIDENTIFIERS'"
				     );
		
	    if( rset.next() )
		{
		    str = "call "+rset.getString(1);
		    stmt.close();
		    
		    pstmt = m_parentConn.prepareCall(str);
		    pstmt.setString(1, catalog);
		    pstmt.setString(2, schema);
		    pstmt.setString(3, table);
		    pstmt.setInt(4, scope);
		    pstmt.setBoolean(5, nullable);
		    
		    best = pstmt.executeQuery();
		}
	    else 
		{
		    stmt.close();
		    throwSQLException("0A000", "getBestRowIdentifier", null);
		}

	    return best;
	    
	}
	
	/**
	 * spt_mda lookup for 'VERSIONCOLUMNS', with the same three string parameters as
	 * getPrimaryKeys.
	 */
	public ResultSet getVersionColumns(String catalog, String schema, String table)
        throws SQLException
	{
	    Statement stmt = null;
	    ResultSet rset = null;
	    ResultSet columns = null;
	    PreparedStatement pstmt = null;
	    String str = null;
	    
	    stmt = m_parentConn.createStatement();
	    validCatalog(catalog);
	    
	    rset = stmt.executeQuery(
				     "SELECT query FROM spt_mda WHERE mdinfo = 'VERSIONCOLUMNS'"
				     );
		
	    if( rset.next() ) 
		{
		    str = "call "+rset.getString(1);
		    stmt.close();
		    pstmt = m_parentConn.prepareCall(str);
		    pstmt.setString(1, catalog);
		    pstmt.setString(2, schema);
		    pstmt.setString(3, table);		    
		    columns = pstmt.executeQuery();		    
		}
	    else
		{
		    stmt.close();
		    throwSQLException("0A000", "getBestRowIdentifier", null);
		}

	    return columns;

	}
	
	/**
	 * spt_mda lookup for 'EXPORTEDKEYS', binding catalog, schema and table of the referenced
	 * table.
	 */
	public ResultSet getExportedKeys(String catalog,
					 String schema,
					 String table)
        throws SQLException
	{
		Statement stmt = null;
		ResultSet rset = null;
		ResultSet keys = null;
		String str = null;
		PreparedStatement pstmt = null;
	
		stmt = m_parentConn.createStatement();
	
	 	rset = stmt.executeQuery(
			     "SELECT query FROM spt_mda WHERE mdinfo = 'EXPORTEDKEYS'");
		
		if( rset.next() ) 
		{
			str = "call "+rset.getString(1);
			stmt.close();
			pstmt = m_parentConn.prepareCall(str);
			pstmt.setString(1, catalog);
			pstmt.setString(2, schema);
			pstmt.setString(3, table);
			keys = pstmt.executeQuery();	     
		}
		else 
		{
			stmt.close();
			throwSQLException("0A000", "getExportedKeys", null);
		}
			     
		return keys;
	
	}
	
	/**
	 * spt_mda lookup for 'IMPORTEDKEYS', binding catalog, schema and table of the referencing
	 * table.
	 */
	public ResultSet getImportedKeys(String catalog,
					 String schema,
					 String table) 
        throws SQLException
	{
		Statement stmt = null;
		ResultSet rset = null;
		ResultSet keys = null;
		String str = null;
		PreparedStatement pstmt = null;
	
		stmt = m_parentConn.createStatement();
	
	 	rset = stmt.executeQuery( "SELECT query FROM spt_mda WHERE mdinfo = 'IMPORTEDKEYS'");
		
		if( rset.next() ) 
		{
			str = "call "+rset.getString(1);
			stmt.close();
			pstmt = m_parentConn.prepareCall(str);
			pstmt.setString(1, catalog);
			pstmt.setString(2, schema);
			pstmt.setString(3, table);
			keys = pstmt.executeQuery();		     
		}
		else 
		{
			stmt.close();
			throwSQLException("0A000", "getImportedKeys", null);
		}

		return keys;
	
	}
	
	/**
	 * spt_mda lookup for 'KEYCROSSREFERENCE', with six string parameters: the primary side's
	 * catalog, schema and table, then the foreign side's.
	 */
	public ResultSet getCrossReference(String primaryCatalog,
					   String primarySchema,
					   String primaryTable,
					   String foreignCatalog,
					   String foreignSchema,
					   String foreignTable )
        throws SQLException 
	{	
	    Statement stmt = null;
	    ResultSet rset = null;
	    ResultSet key = null;
	    PreparedStatement pstmt = null;
	    String str = null;
	    
	    stmt = m_parentConn.createStatement();
	    // Both catalogs go through validCatalog before the lookup runs.
	    validCatalog(primaryCatalog);
	    validCatalog(foreignCatalog);
	    
		rset = stmt.executeQuery( "SELECT query FROM spt_mda WHERE mdinfo = 'KEYCROSSREFERENCE'");
		
		if( rset.next() )
		{
		    str = "call "+rset.getString(1);
		    stmt.close();
		    
		    pstmt = m_parentConn.prepareCall( str );
		    pstmt.setString(1, primaryCatalog);
		    pstmt.setString(2, primarySchema);
		    pstmt.setString(3, primaryTable);
		    pstmt.setString(4, foreignCatalog);
		    pstmt.setString(5, foreignSchema);
		    pstmt.setString(6, foreignTable);
		    key = pstmt.executeQuery();	    
		}
		else
		{
		    stmt.close();
		    throwSQLException("0A000", "getCrossReference", null);
		}
		
	    return key;
	}
	
	
	///////////////////////////////////////////////////////////////////////
	
	
	
	public ResultSet getTypeInfo()
        throws SQLException
	{
		ResultSet info = null;
		Statement stmt = null;
		
		// The type list is one query: a SELECT DISTINCT over SYS.SYSDOMAIN followed by two UNION
		// ALL rows for money and smallmoney. QUERY_TYPE_TYPE_STR is used without its own FROM, so
		// it reads the outer domain_name. PRECISION falls back to 32767, and CASE_SENSITIVE for
		// char types depends on whether 'A'<>'a' holds under the database's comparison rules.
		stmt = m_parentConn.createStatement();
		
		// money and smallmoney are added as separate rows after the domain list.
		
		String query = 
      // Unions of other statements follow this first query:
		"SELECT DISTINCT domain_name AS TYPE_NAME, " +
        "(" + QUERY_TYPE_TYPE_STR + ") AS DATA_TYPE, " +
        "CAST(coalesce(" + 
       "  IF domain_name = 'numeric' THEN 20 ENDIF, " +
       "  IF domain_name = 'smallint' THEN 5 ENDIF, " +
       "  IF domain_name = 'tinyint' THEN 3 ENDIF, " +
       "  IF domain_name = 'integer' THEN 10 ENDIF, " +
       "  IF domain_name = 'float' THEN 7 ENDIF, " +
       "  IF domain_name = 'double' THEN 15 ENDIF, " +
       "  IF domain_name = 'date' THEN 10 ENDIF, " +
       "  IF domain_name = 'time' THEN 8 ENDIF, " +
       "  IF domain_name = 'timestamp' THEN 19+1+6 ENDIF, " +
       "  IF domain_name LIKE 'long%' THEN 2000000000 ENDIF, " +
       "  32767) AS INTEGER) AS \"PRECISION\", " + 
       "IF domain_name LIKE '%char%' OR " + " domain_name LIKE '%binary%' THEN " +
       "'''' ENDIF AS LITERAL_PREFIX, " + 
       "IF domain_name LIKE '%char%' OR " +" domain_name LIKE '%binary%' THEN '''' "
		+ "ENDIF AS LITERAL_SUFFIX, " + 
       "IF domain_name NOT LIKE 'long %' THEN " +" IF domain_name LIKE '%char%' OR " +
		"  domain_name LIKE '%binary%' THEN 'max length' " +
		" ELSE IF domain_name = 'numeric' THEN 'precision, scale' ENDIF ENDIF ENDIF "
		+ "AS CREATE_PARAMS, " + "CAST(1 AS SMALLINT) AS NULLABLE, " 
		+ "CAST(IF domain_name LIKE '%binary%' OR " + 
       "  (domain_name LIKE '%char%' AND 'A'<>'a') " +
		" THEN 1 ELSE 0 " + " ENDIF AS SMALLINT) AS CASE_SENSITIVE, " + 
       "CAST(3 AS SMALLINT) AS SEARCHABLE, " +
		"CAST(IF domain_name in " + 
       "  ('smallint','integer','tinyint','float','double','decimal') " + 
       " THEN 0 ENDIF AS SMALLINT) AS UNSIGNED_ATTRIBUTE, " + 
       "CAST(0 AS SMALLINT) AS FIXED_PREC_SCALE, " + 
       "CAST(0 AS SMALLINT) AS AUTO_INCREMENT, " + 
       "domain_name AS LOCAL_TYPE_NAME, " + 
       "CAST(coalesce(" + "  IF domain_name = 'numeric' THEN 0 ENDIF, " +
		"  IF domain_name = 'smallint' THEN 0 ENDIF, "
		+ "  IF domain_name = 'tinyint' THEN 0 ENDIF, "
		+ "  IF domain_name = 'integer' THEN 0 ENDIF, "
		+ "  IF domain_name = 'timestamp' THEN 0 ENDIF) "
		+ " AS SMALLINT) AS \"MINIMUM_SCALE\", "
		+ "CAST(coalesce(" + "  IF domain_name = 'smallint' THEN 0 ENDIF, "
		+ "  IF domain_name = 'tinyint' THEN 0 ENDIF, "
		+ "  IF domain_name = 'integer' THEN 0 ENDIF, "
		+ "  IF domain_name = 'timestamp' THEN 6 ENDIF) "
		+ " AS SMALLINT) AS \"MAXIMUM_SCALE\", "
		+ "CAST(NULL AS INTEGER) AS SQL_DATA_TYPE, "
		+ "CAST(NULL AS INTEGER) AS SQL_DATETIME_SUB, " + "CAST(10 AS INTEGER) AS NUM_PREC_RADIX " + 
       "FROM SYS.SYSDOMAIN ";
		
		// The money row has to supply the same 18 columns, in the same order, as the first SELECT.
		// Its DATA_TYPE is 3, its width and scale come from SYS.SYSUSERTYPE, and it is the only
		// row here with FIXED_PREC_SCALE set to 1. SYS.DUMMY provides the single source row.
		query += "UNION ALL " + 
       "SELECT  'money', 3, "
       + " CAST((SELECT width FROM SYS.SYSUSERTYPE WHERE type_name = 'money') "
		+ "AS SMALLINT), " + " CAST(NULL AS CHAR(128)), "
		+ "CAST(NULL AS CHAR(128)), "
		+ " CAST(NULL AS CHAR(128)), " + " CAST(1 AS SMALLINT), "
		+ "CAST(0 AS SMALLINT), " + " CAST(3 AS SMALLINT), "
		+ "CAST(0 AS SMALLINT), " + " CAST(1 AS SMALLINT), "
		+ "CAST(0 AS SMALLINT), " + " 'money', "
		+ " CAST((SELECT scale FROM SYS.SYSUSERTYPE WHERE type_name = 'money') "
		+ "AS SMALLINT), "
		+ " CAST((SELECT scale FROM SYS.SYSUSERTYPE WHERE type_name = 'money') "
		+ "AS SMALLINT), "
		+ " CAST(NULL AS SMALLINT), CAST(NULL AS SMALLINT), " + " CAST(10 AS INTEGER) "
		+ " FROM SYS.DUMMY ";
		
		// Same layout as the money row, for smallmoney. The trailing ORDER BY 2,1 sorts the whole
		// union by DATA_TYPE, then TYPE_NAME.
		query += "UNION ALL "
		+ "SELECT  'smallmoney', 3, "
		+ " CAST((SELECT width FROM SYS.SYSUSERTYPE WHERE type_name = 'smallmoney') "
		+ "AS SMALLINT), " + " CAST(NULL AS CHAR(128)), "
		+ "CAST(NULL AS CHAR(128)), "
		+ " CAST(NULL AS CHAR(128)), " + " CAST(1 AS SMALLINT), "
		+ "CAST(0 AS SMALLINT), " + " CAST(3 AS SMALLINT), "
		+ "CAST(0 AS SMALLINT), " + " CAST(1 AS SMALLINT), "
		+ "CAST(0 AS SMALLINT), " + " 'smallmoney', "
		+ " CAST((SELECT scale FROM SYS.SYSUSERTYPE WHERE type_name = 'smallmoney') "
		+ "AS SMALLINT), "
		+ " CAST((SELECT scale FROM SYS.SYSUSERTYPE WHERE type_name = 'smallmoney') "
		+ "AS SMALLINT), "
		+ " CAST(NULL AS SMALLINT), CAST(NULL AS SMALLINT), " + " CAST(10 AS INTEGER) "
		+ " FROM SYS.DUMMY " + "ORDER BY 2,1";	    
		
        // The statement is left open, because closing it would also close the returned result set.
        info = stmt.executeQuery(query);
			
		return info;
	}

    /**
     * getProcedures, getTables, getColumns, the privilege, index, key and row-identifier lookups
     * call this before running their queries.
     */
    protected void validCatalog( String catalog ) throws SQLException
    {
	// This should check that the current session uses the
	// given database; currently every catalog is accepted.
    }		

    // JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
    public boolean supportsSavepoints() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsNamedParameters() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsMultipleOpenResults() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsGetGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsResultSetHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getDatabaseMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getDatabaseMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getJDBCMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getJDBCMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getSQLStateType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean locatorsUpdateCopy() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsStatementPooling() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowIdLifetime getRowIdLifetime() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getClientInfoProperties() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Wrapper probing also throws, so callers cannot use unwrap or isWrapperFor to reach any
     * underlying object.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
