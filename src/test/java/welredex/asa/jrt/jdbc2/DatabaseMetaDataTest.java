/*
 * Checks the driver's DatabaseMetaData against a small schema built once for the class: a parent
 * table, a child table with a foreign key to it, and a view on the child. The static connection
 * and its metadata are shared by every test, so the setup must run before any of them. All three
 * objects share the MD_ prefix, so the pattern MD_% picks out just these. Catalog answers are read
 * through the column helper, errors through their SQL state and message, and isolation settings
 * through a server-side connection property.
 */
package welredex.asa.jrt.jdbc2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatabaseMetaDataTest {

    /**
     * Opened once in the setup and shared by every test; no test closes it.
     */
    private static Connection c;
    private static DatabaseMetaData md;

    @BeforeAll
    static void tables() throws SQLException {
        c = DriverManager.getConnection("jdbc:default:connection");
        md = c.getMetaData();
        Statement s = c.createStatement();
        s.execute("CREATE TABLE MD_PARENT(id INT PRIMARY KEY)");
        // The REFERENCES clause gives the single imported key that is found from MD_CHILD and the
        // single exported key found from MD_PARENT.
        s.execute("CREATE TABLE MD_CHILD(id INT PRIMARY KEY, parent_id INT REFERENCES MD_PARENT(id))");
        s.execute("CREATE VIEW MD_VIEW AS SELECT id FROM MD_CHILD");
    }

    /**
     * Drains the result set forward and collects one named column as strings, in row order; an
     * empty result gives an empty list, and the result set is left past its last row.
     */
    private static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(name));
        }
        return values;
    }

    @Test
    void catalogProceduresAnswer() throws SQLException {
        // Only the view passes the VIEW filter. The null types array on the next call admits every
        // type, and the expected list puts the two tables before the view.
        assertEquals(List.of("MD_VIEW"), column(md.getTables(null, null, "MD_%", new String[] {"VIEW"}), "TABLE_NAME"));
        assertEquals(List.of("MD_CHILD", "MD_PARENT", "MD_VIEW"),
                column(md.getTables(null, null, "MD_%", null), "TABLE_NAME"));
        // The unquoted identifier id is reported in upper case as ID.
        assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, null, "MD_PARENT"), "COLUMN_NAME"));
        ResultSet keys = md.getImportedKeys(null, null, "MD_CHILD");
        assertTrue(keys.next());
        assertEquals("MD_PARENT", keys.getString("PKTABLE_NAME"));
        assertEquals("PARENT_ID", keys.getString("FKCOLUMN_NAME"));
        // A second next giving false proves there is exactly one imported key.
        assertFalse(keys.next());
        assertEquals(List.of("MD_CHILD"), column(md.getExportedKeys(null, null, "MD_PARENT"), "FKTABLE_NAME"));
        // containsAll rather than equals, so other schemas in the list don't fail the check.
        assertTrue(column(md.getSchemas(), "TABLE_SCHEM").containsAll(List.of("DBO", "PUBLIC")));
    }

    @Test
    void errorsComeWithTheirSqlState() {
        // Scope 99 is none of the JDBC best-row scope constants, and the driver reports it with
        // SQL state 08W24.
        assertEquals("08W24", assertThrows(SQLException.class,
                () -> md.getBestRowIdentifier(null, null, "MD_PARENT", 99, true)).getSQLState());
        // A column pattern holding a quote makes getColumns throw, and the message carries the
        // LIKE clause the driver built, with the quote doubled.
        SQLException e = assertThrows(SQLException.class, () -> md.getColumns(null, null, null, "it's"));
        assertTrue(e.getMessage().contains("column_name LIKE 'it''s'"), e.getMessage());
    }

    @Test
    void constantsAndServerAnswers() throws SQLException {
        assertEquals("ASAJDBC", md.getDriverName());
        assertEquals("2.0", md.getDriverVersion());
        assertEquals("\"", md.getIdentifierQuoteString());
        assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, md.getDefaultTransactionIsolation());
        assertFalse(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_NONE));
        assertEquals("H2", md.getDatabaseProductName());
        assertEquals("DBA", md.getUserName());
        // getConnection returns the very connection the metadata came from, not another one.
        assertSame(c, md.getConnection());
    }

    @Test
    void isolationLevelsMapToTheServersOption() throws SQLException {
        int[] levels = {Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
            Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE};
        // The loop index is also the server's isolation option: read uncommitted is 0, read
        // committed 1, repeatable read 2 and serializable 3. So the query must answer the index as
        // a string, and getTransactionIsolation must give the level back.
        for (int option = 0; option < levels.length; option++) {
            c.setTransactionIsolation(levels[option]);
            ResultSet rs = c.createStatement().executeQuery("SELECT connection_property('ISOLATION_LEVEL')");
            assertTrue(rs.next());
            assertEquals(String.valueOf(option), rs.getString(1));
            assertEquals(levels[option], c.getTransactionIsolation());
        }
    }
}
