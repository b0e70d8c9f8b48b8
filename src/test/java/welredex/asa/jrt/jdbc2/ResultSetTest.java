/*
 * Reads results through the driver's ResultSet: scrolling, how getObject maps each column type,
 * calendar getters, updatable rows and column metadata. Table r, made once with three rows whose
 * note is NULL, is shared through the static connection. The updatable test rewrites row 2, and no
 * other test here reads that row's name, amount or note. FAR, a zone offset that differs from the
 * VM's raw offset, is also used by PreparedStatementTest.
 */
package welredex.asa.jrt.jdbc2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.BitSet;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResultSetTest {

    private static Connection c;

    @BeforeAll
    static void rows() throws SQLException {
        c = DriverManager.getConnection("jdbc:default:connection");
        Statement s = c.createStatement();
        // amount's NUMERIC(10,4) sets the precision 10 and scale 4 the metadata test expects, and
        // the four decimals an updated amount is read back with.
        s.execute("CREATE TABLE r(id INT PRIMARY KEY, name VARCHAR(20), amount NUMERIC(10,4), note VARCHAR(20))");
        s.execute("INSERT INTO r VALUES (1, 'one', 1, NULL), (2, 'two', 2, NULL), (3, 'three', 3, NULL)");
    }

    @Test
    void scrollableResultsMoveBothWays() throws SQLException {
        Statement s = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = s.executeQuery("SELECT id FROM r ORDER BY id");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertTrue(rs.last());
        assertEquals(3, rs.getInt("id"));
        assertTrue(rs.previous());
        assertEquals(2, rs.getInt(1));
        assertTrue(rs.first());
        assertEquals(1, rs.getInt(1));
        // absolute(3) lands on the last row, so next then runs past the end and gives false.
        assertTrue(rs.absolute(3));
        assertEquals(3, rs.getInt(1));
        assertFalse(rs.next());
        assertSame(s, rs.getStatement());
        assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType());
        assertEquals(ResultSet.CONCUR_READ_ONLY, rs.getConcurrency());

        ResultSet forward = c.createStatement().executeQuery("SELECT id FROM r ORDER BY id");
        assertTrue(forward.next());
        assertTrue(forward.next());
        // A default statement gives a forward-only result, so moving back with previous throws.
        assertThrows(SQLException.class, forward::previous);
    }

    @Test
    void getObjectMapsEachServerType() throws SQLException {
        c.createStatement().execute("CREATE TABLE o(bt BOOLEAN, bn BOOLEAN, i INT, l BIGINT, re REAL, d DOUBLE,"
                + " n NUMERIC(8,3), ch CHAR(3), bi BINARY(2), dt DATE, tm TIME, ts TIMESTAMP, jo JAVA_OBJECT,"
                + " arr INT ARRAY, fl FLOAT)");
        // BitSet.valueOf with the long 5 sets bits 0 and 2; stored in the JAVA_OBJECT column, it
        // must come back equal.
        BitSet bits = BitSet.valueOf(new long[] {5});
        PreparedStatement ps = c.prepareStatement("INSERT INTO o VALUES (TRUE, NULL, 1, 2, 1.5, 2.5, 1.5, 'abc',"
                + " X'0102', DATE '2024-02-29', TIME '12:34:56', TIMESTAMP '2024-02-29 12:34:56.5', ?, ARRAY[1], 0.1)");
        ps.setObject(1, bits);
        ps.executeUpdate();
        ResultSet rs = c.createStatement().executeQuery("SELECT * FROM o");
        assertTrue(rs.next());
        // The table has one column per type, in order, so each index below names the type it
        // checks.
        assertEquals(Boolean.TRUE, rs.getObject(1));
        assertNull(rs.getObject(2));
        assertEquals(1, rs.getObject(3));
        assertEquals(2L, rs.getObject(4));
        assertEquals(1.5, rs.getObject(5));
        assertEquals(2.5, rs.getObject(6));
        // NUMERIC(8,3) gives 1.5 three decimals, and BigDecimal.equals needs the scale to match.
        assertEquals(new BigDecimal("1.500"), rs.getObject(7));
        assertEquals("abc", rs.getObject("ch"));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) rs.getObject(9));
        assertEquals(Date.valueOf("2024-02-29"), rs.getObject(10));
        assertEquals(Time.valueOf("12:34:56"), rs.getObject(11));
        assertEquals(Timestamp.valueOf("2024-02-29 12:34:56.5"), rs.getObject(12));
        assertEquals(bits, rs.getObject(13));
        // getObject has no mapping for the array column and throws with this message.
        assertEquals("Invalid SQL Type", assertThrows(SQLException.class, () -> rs.getObject(14)).getMessage());
        // FLOAT comes back as a Double, so 0.1 compares equal as a double.
        assertEquals(0.1, rs.getObject(15));

        Calendar cal = Calendar.getInstance();
        assertEquals(Date.valueOf("2024-02-29"), rs.getDate(10, cal));
        assertEquals(Time.valueOf("12:34:56"), rs.getTime("tm", cal));
        assertEquals(Timestamp.valueOf("2024-02-29 12:34:56.5"), rs.getTimestamp(12, cal));
    }

    // a zone other than the VM's: the calendar getters build the stored date and time in it
    static final ZoneOffset FAR = ZoneOffset.ofHours(TimeZone.getDefault().getRawOffset() == 14 * 3600000 ? -12 : 14);

    @Test
    void calendarGettersReadInTheCalendarsZone() throws SQLException {
        ResultSet rs = c.createStatement().executeQuery(
                "VALUES (DATE '2024-02-29', TIME '23:34:56', TIMESTAMP '2024-02-29 23:34:56.123456789')");
        assertTrue(rs.next());
        Calendar far = Calendar.getInstance(TimeZone.getTimeZone(FAR));
        // Each expected value places the stored wall-clock time at offset FAR and takes its
        // instant, so a getter that ignored the calendar would miss by the gap between FAR and the
        // VM's zone. The time is placed on 1970-01-01, the epoch day.
        assertEquals(LocalDate.parse("2024-02-29").atStartOfDay(FAR).toInstant().toEpochMilli(), rs.getDate(1, far).getTime());
        assertEquals(LocalDateTime.parse("1970-01-01T23:34:56").atOffset(FAR).toInstant().toEpochMilli(),
                rs.getTime(2, far).getTime());
        // Timestamp.from keeps nanoseconds, so all nine fractional digits must come through.
        assertEquals(Timestamp.from(LocalDateTime.parse("2024-02-29T23:34:56.123456789").atOffset(FAR).toInstant()),
                rs.getTimestamp(3, far));
    }

    @Test
    void updatableResultsWriteTheirRows() throws SQLException {
        Statement s = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        ResultSet rs = s.executeQuery("SELECT id, name, amount, note FROM r WHERE id = 2");
        assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
        assertTrue(rs.next());
        rs.updateString(2, "deux");
        // The scale argument 2 brings 1.23456 to 1.23 before it is stored; the column's scale of 4
        // then reads it back as 1.2300.
        rs.updateObject(3, new BigDecimal("1.23456"), 2);
        // The length 7 is the text's character count, including the non-ASCII letters and the euro
        // sign.
        rs.updateCharacterStream(4, new StringReader("Grüße \u20ac"), 7);
        // updateRow writes the changes to the table, and a fresh query then reads them back from
        // it.
        rs.updateRow();

        ResultSet back = c.createStatement().executeQuery("SELECT name, amount, note FROM r WHERE id = 2");
        assertTrue(back.next());
        assertEquals("deux", back.getString(1));
        assertEquals(new BigDecimal("1.2300"), back.getBigDecimal(2));
        assertEquals("Grüße \u20ac", back.getString(3));
    }

    @Test
    void metaDataDescribesTheColumns() throws SQLException {
        ResultSet rs = c.createStatement().executeQuery("SELECT id, name AS label, amount FROM r");
        ResultSetMetaData md = rs.getMetaData();
        assertEquals(3, md.getColumnCount());
        // The alias LABEL changes the label but not the column name, and unquoted names come back
        // in upper case.
        assertEquals("NAME", md.getColumnName(2));
        assertEquals("LABEL", md.getColumnLabel(2));
        assertEquals("R", md.getTableName(2));
        assertEquals("PUBLIC", md.getSchemaName(2));
        assertEquals(Types.INTEGER, md.getColumnType(1));
        assertEquals("java.lang.Integer", md.getColumnClassName(1));
        assertEquals("java.math.BigDecimal", md.getColumnClassName(3));
        assertEquals(10, md.getPrecision(3));
        assertEquals(4, md.getScale(3));
        assertTrue(md.isSigned(3));
        // id is the primary key and so not nullable, while name is nullable.
        assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
        assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
        // Index 4 is past the three columns, which gives SQL state 07009.
        assertEquals("07009", assertThrows(SQLException.class, () -> md.getColumnName(4)).getSQLState());
    }
}
