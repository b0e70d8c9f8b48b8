/*
 * Exercises the driver's entry points: both URLs it accepts lead into one database, Java called
 * from SQL receives the driver's own connection class, and plain statements and batches report
 * their results. The tests share no fields, but tables they create stay in that one database, so
 * each test uses a table name of its own.
 */
package welredex.asa.jrt.jdbc2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

public class DriverTest {

    /**
     * Called from SQL through the CONNECTION_CLASS alias, so it runs inside the server and reports
     * the class of the connection it gets there. It is public and static so the alias can name it.
     */
    public static String connectionClass() throws SQLException {
        return DriverManager.getConnection("jdbc:default:connection").getClass().getName();
    }

    @Test
    public void bothUrlsReachTheOneDatabase() throws SQLException {
        Connection a = DriverManager.getConnection("jdbc:default:connection");
        // The empty URL is accepted too, and a table made through one connection is seen through
        // the other.
        Connection b = DriverManager.getConnection("");
        a.createStatement().executeUpdate("CREATE TABLE shared(x INT)");
        b.createStatement().executeUpdate("INSERT INTO shared VALUES (7)");
        ResultSet rs = a.createStatement().executeQuery("SELECT x FROM shared");
        assertTrue(rs.next());
        assertEquals(7, rs.getInt(1));

        // A URL of another driver finds no registered driver here, so DriverManager answers with
        // its "No suitable driver" message.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:h2:mem:x"));
        assertTrue(e.getMessage().contains("No suitable driver"));
        Driver driver = DriverManager.getDriver("");
        // Major and minor versions joined with a dot give 2.0, the same text getDriverVersion
        // returns.
        assertEquals("2.0", driver.getMajorVersion() + "." + driver.getMinorVersion());
        assertFalse(driver.jdbcCompliant());
    }

    @Test
    public void javaCalledFromSqlGetsTheServersConnection() throws SQLException {
        Statement s = DriverManager.getConnection("jdbc:default:connection").createStatement();
        // The alias names the method by its fully qualified class name, a dot and the method name,
        // inside double quotes.
        s.execute("CREATE ALIAS CONNECTION_CLASS FOR \"" + DriverTest.class.getName() + ".connectionClass\"");
        ResultSet rs = s.executeQuery("CALL CONNECTION_CLASS()");
        assertTrue(rs.next());
        assertEquals(SAConnection.class.getName(), rs.getString(1));
    }

    @Test
    public void statementsRunAndReportTheirResults() throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:default:connection");
        Statement s = c.createStatement();
        assertFalse(s.execute("CREATE TABLE st(id INT PRIMARY KEY, name VARCHAR(20))"));
        assertEquals(2, s.executeUpdate("INSERT INTO st VALUES (1, 'a'), (2, 'b')"));
        assertTrue(s.execute("SELECT name FROM st ORDER BY id"));
        ResultSet rs = s.getResultSet();
        assertTrue(rs.next());
        assertEquals("a", rs.getString(1));
        assertSame(s, rs.getStatement());
        // With no further result, getMoreResults gives false and getUpdateCount then gives -1,
        // which marks the end of results.
        assertFalse(s.getMoreResults());
        assertEquals(-1, s.getUpdateCount());
        assertFalse(s.execute("UPDATE st SET name = 'c'"));
        // The UPDATE touches both rows, so the count is 2.
        assertEquals(2, s.getUpdateCount());
        rs = s.executeQuery("SELECT COUNT(*) FROM st WHERE name = 'c'");
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        assertSame(c, s.getConnection());
    }

    @Test
    public void aFailingRowInABatchGivesTheUpdateCounts() throws SQLException {
        Statement s = DriverManager.getConnection("jdbc:default:connection").createStatement();
        s.execute("CREATE TABLE bt(id INT PRIMARY KEY)");
        s.addBatch("INSERT INTO bt VALUES (1)");
        s.addBatch("INSERT INTO bt VALUES (1)");
        s.addBatch("INSERT INTO bt VALUES (2)");
        // The second insert repeats key 1 and fails with the unique-violation state 23505. The
        // batch still runs the third insert, so the exception carries a count for each of the
        // three statements, with EXECUTE_FAILED in the middle.
        SABatchUpdateException e = assertThrows(SABatchUpdateException.class, s::executeBatch);
        assertEquals("23505", e.getSQLState());
        assertArrayEquals(new int[] {1, Statement.EXECUTE_FAILED, 1}, e.getUpdateCounts());
    }
}
