/*
 * Sets parameters of prepared and callable statements and reads the values back: numbers,
 * booleans, text, bytes, dates and times, nulls and character streams. Each test opens its own
 * connection and, where it needs one, its own table. Callable statements use the {? = call
 * CAST(...)} escape, so the output parameter carries the converted input. Calendar getters are
 * checked in the VM's zone and in ResultSetTest.FAR.
 */
package welredex.asa.jrt.jdbc2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class PreparedStatementTest {

    @Test
    void parametersOfEachKindAreSetAndReadBack() throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:default:connection");
        c.createStatement().execute("CREATE TABLE p(i INT, l BIGINT, b BOOLEAN, d DOUBLE, f REAL, n NUMERIC(10,3),"
                + " v VARCHAR(40), bin VARBINARY(8), dt DATE, tm TIME, ts TIMESTAMP)");
        PreparedStatement ps = c.prepareStatement("INSERT INTO p VALUES (?,?,?,?,?,?,?,?,?,?,?)");
        ps.setInt(1, 7);
        // 1L << 40 is 1099511627776, beyond the int range, so reading it back shows the value was
        // not cut to 32 bits.
        ps.setLong(2, 1L << 40);
        ps.setBoolean(3, true);
        ps.setDouble(4, 2.5);
        ps.setFloat(5, 1.5f);
        // Three decimals in a NUMERIC(10,3) column come back equal under BigDecimal.equals, which
        // also compares the scale.
        ps.setObject(6, new BigDecimal("12.345"), Types.NUMERIC);
        // The typed null reads back as null with wasNull set.
        ps.setNull(7, Types.VARCHAR, "VARCHAR");
        ps.setBytes(8, new byte[] {1, 2});
        ps.setDate(9, Date.valueOf("2024-02-29"));
        ps.setTime(10, Time.valueOf("12:34:56"));
        ps.setTimestamp(11, Timestamp.valueOf("2024-02-29 12:34:56.5"));
        assertEquals(1, ps.executeUpdate());

        PreparedStatement q = c.prepareStatement("SELECT * FROM p WHERE i = ?");
        // Before any execution getMetaData gives null; after executeQuery it returns the same
        // object as the result set's metadata.
        assertNull(q.getMetaData());
        q.setInt(1, 7);
        ResultSet rs = q.executeQuery();
        assertSame(rs.getMetaData(), q.getMetaData());
        assertTrue(rs.next());
        assertEquals(1L << 40, rs.getLong(2));
        assertTrue(rs.getBoolean(3));
        assertEquals(2.5, rs.getDouble(4));
        assertEquals(1.5f, rs.getFloat(5));
        assertEquals(new BigDecimal("12.345"), rs.getBigDecimal(6));
        assertNull(rs.getString(7));
        assertTrue(rs.wasNull());
        assertArrayEquals(new byte[] {1, 2}, rs.getBytes(8));
        assertEquals(Date.valueOf("2024-02-29"), rs.getDate(9));
        assertEquals(Time.valueOf("12:34:56"), rs.getTime(10));
        assertEquals(Timestamp.valueOf("2024-02-29 12:34:56.5"), rs.getTimestamp(11));

        // VALUES with a CAST serves as a one-row query for a DECIMAL parameter.
        PreparedStatement d = c.prepareStatement("VALUES CAST(? AS DECIMAL(10,3))");
        d.setObject(1, new BigDecimal("12.345"), Types.DECIMAL);
        ResultSet rd = d.executeQuery();
        assertTrue(rd.next());
        assertEquals(new BigDecimal("12.345"), rd.getBigDecimal(1));
    }

    @Test
    void aCharacterStreamParameterKeepsNonAsciiText() throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:default:connection");
        c.createStatement().execute("CREATE TABLE cs(v VARCHAR(40))");
        String text = "Grüße \u0141\u00f3d\u017a \u20ac";
        PreparedStatement ps = c.prepareStatement("INSERT INTO cs VALUES (?)");
        // The length given is the text's character count, which is less than its byte count in
        // UTF-8 because of the non-ASCII letters.
        ps.setCharacterStream(1, new StringReader(text), text.length());
        ps.executeUpdate();
        ResultSet rs = c.createStatement().executeQuery("SELECT v FROM cs");
        assertTrue(rs.next());
        assertEquals(text, rs.getString(1));
    }

    @Test
    void callableStatementsGiveOutParameters() throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:default:connection");
        CallableStatement cs = c.prepareCall("{? = call CAST(? AS TIMESTAMP)}");
        cs.registerOutParameter(1, Types.TIMESTAMP);
        cs.setString(2, "2024-02-29 12:34:56.789");
        cs.execute();
        // A calendar in the VM's default zone leaves the stored wall-clock time as
        // Timestamp.valueOf reads it.
        Calendar cal = Calendar.getInstance();
        assertEquals(Timestamp.valueOf("2024-02-29 12:34:56.789"), cs.getTimestamp(1, cal));
        // getDate and getTime split the same timestamp into its date and its time of day; the time
        // must drop the .789 fraction to equal Time.valueOf.
        assertEquals(Date.valueOf("2024-02-29"), cs.getDate(1, cal));
        assertEquals(Time.valueOf("12:34:56"), cs.getTime(1, cal));
        assertFalse(cs.wasNull());
        // In the FAR calendar the same wall-clock time names another instant, built here with
        // LocalDateTime at offset FAR.
        Calendar far = Calendar.getInstance(TimeZone.getTimeZone(ResultSetTest.FAR));
        assertEquals(Timestamp.from(LocalDateTime.parse("2024-02-29T12:34:56.789").atOffset(ResultSetTest.FAR).toInstant()),
                cs.getTimestamp(1, far));

        // A NULL input makes each getter give null and sets wasNull.
        cs.setNull(2, Types.VARCHAR);
        cs.execute();
        assertNull(cs.getTimestamp(1, cal));
        assertTrue(cs.wasNull());
        assertNull(cs.getDate(1, cal));
        assertNull(cs.getTime(1, cal));

        CallableStatement n = c.prepareCall("{? = call CAST(? AS NUMERIC(10,2))}");
        // The CAST to NUMERIC(10,2) brings 3.14159 to 3.14, with the scale of 2 that is registered
        // for the output.
        n.registerOutParameter(1, Types.NUMERIC, 2);
        n.setString(2, "3.14159");
        n.execute();
        assertEquals(new BigDecimal("3.14"), n.getBigDecimal(1));
    }
}
