/*
 * Reads and searches BLOB and CLOB values from a table filled once, and from callable statement
 * outputs. Row 1 holds DATA as bytes and text, row 2 a short blob and non-ASCII text, row 3 NULLs
 * and row 4 the 300-character CYCLE; tests fetch a row through the row helper. Expected search
 * results are String.indexOf plus one, since LOB positions count from 1. Short and long patterns,
 * start offsets, empty patterns and Blob patterns are covered.
 */
package welredex.asa.jrt.jdbc2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.Duration;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LobTest {

    // a decoy start of the long pattern first, then the long pattern (more than 100 bytes)
    private static final String LONG = "0123456789".repeat(12) + "END";
    /**
     * DATA is 8 characters of head, 100 x's, LONG at 123 characters, then tail: 235 in all, with
     * LONG at index 108 and tail at index 231. It is all ASCII, so its character length is also
     * its byte length.
     */
    private static final String DATA = "head0123" + "x".repeat(100) + LONG + "tail";
    // 300 characters cycling through 50, in which a 120-character pattern recurs every 50
    private static final String CYCLE = "0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`a".repeat(6);

    /**
     * Shared by every test; the table is made once in the setup.
     */
    private static Connection c;

    @BeforeAll
    static void rows() throws SQLException {
        c = DriverManager.getConnection("jdbc:default:connection");
        c.createStatement().execute("CREATE TABLE lob(id INT PRIMARY KEY, b BLOB, c CLOB)");
        PreparedStatement ps = c.prepareStatement("INSERT INTO lob VALUES (?, ?, ?)");
        ps.setInt(1, 1);
        ps.setBytes(2, DATA.getBytes());
        ps.setString(3, DATA);
        ps.executeUpdate();
        ps.setInt(1, 2);
        ps.setBytes(2, "tail".getBytes());
        // Row 2's text carries non-ASCII letters, a line break and the euro sign, for the
        // character stream test.
        ps.setString(3, "Grüße\n\u0141\u00f3d\u017a \u20ac");
        ps.executeUpdate();
        ps.setInt(1, 4);
        ps.setBytes(2, CYCLE.getBytes());
        ps.setString(3, CYCLE);
        ps.executeUpdate();
        c.createStatement().execute("INSERT INTO lob VALUES (3, NULL, NULL)");
    }

    /**
     * Runs a fresh query for one id and leaves the result on that row; a missing row fails the
     * test here.
     */
    private static ResultSet row(int id) throws SQLException {
        ResultSet rs = c.createStatement().executeQuery("SELECT b, c FROM lob WHERE id = " + id);
        assertTrue(rs.next());
        return rs;
    }

    @Test
    void blobsAreReadAndSearched() throws SQLException, IOException {
        ResultSet rs = row(1);
        assertEquals(DATA.length(), rs.getBlob(1).length());
        assertArrayEquals("head".getBytes(), rs.getBlob(1).getBytes(1, 4));
        assertEquals(DATA.indexOf("tail") + 1, rs.getBlob(1).position("tail".getBytes(), 1));
        // Starting at the last byte leaves room for one byte only, so the four-byte tail can't
        // match and -1 comes back.
        assertEquals(-1, rs.getBlob(1).position("tail".getBytes(), DATA.length()));
        // LONG is over 100 bytes and begins at index 108, so the expected position is 109.
        assertEquals(DATA.indexOf(LONG) + 1, rs.getBlob(1).position(LONG.getBytes(), 1));
        // An empty pattern gives -1, not a match at the start.
        assertEquals(-1, rs.getBlob(1).position(new byte[0], 1));
        Blob pattern = row(2).getBlob(1);
        // A Blob pattern, whether from the server's row 2 or a SerialBlob built in memory, is
        // found at the same position as its bytes.
        assertEquals(DATA.indexOf("tail") + 1, rs.getBlob(1).position(pattern, 1));
        assertEquals(DATA.indexOf("tail") + 1, rs.getBlob(1).position(new SerialBlob("tail".getBytes()), 1));
        assertArrayEquals(DATA.getBytes(), rs.getBlob(1).getBinaryStream().readAllBytes());
        // The same bytes also come straight from the result set by column label.
        assertArrayEquals(DATA.getBytes(), rs.getBinaryStream("b").readAllBytes());
    }

    @Test
    void clobsAreReadAndSearched() throws SQLException, IOException {
        ResultSet rs = row(1);
        assertEquals(DATA.length(), rs.getClob(2).length());
        assertEquals("head", rs.getClob(2).getSubString(1, 4));
        assertEquals(DATA.indexOf("tail") + 1, rs.getClob(2).position("tail", 1));
        assertEquals(DATA.indexOf(LONG) + 1, rs.getClob("c").position(LONG, 1));
        // As with blobs, an empty search string gives -1.
        assertEquals(-1, rs.getClob(2).position("", 1));
        // DATA is ASCII, so the ASCII stream decoded with the default charset gives it back
        // unchanged.
        assertEquals(DATA, new String(rs.getClob(2).getAsciiStream().readAllBytes()));
    }

    @Test
    void longPatternsAreFoundAfterARead() throws SQLException {
        ResultSet rs = row(4);
        // CYCLE repeats every 50 characters, so the 120-character pattern taken from index 10
        // recurs at index 60. Searching from position 12 passes the match at 11 and finds 61.
        String pattern = CYCLE.substring(10, 130);
        Blob blob = rs.getBlob(1);
        // A short read at position 11 comes before the searches, and the positions they report
        // must still count from the start of the value.
        assertArrayEquals(CYCLE.substring(10, 13).getBytes(), blob.getBytes(11, 3));
        assertEquals(11, blob.position(pattern.getBytes(), 1));
        assertEquals(61, blob.position(pattern.getBytes(), 12));
        Clob clob = rs.getClob(2);
        assertEquals(CYCLE.substring(10, 13), clob.getSubString(11, 3));
        assertEquals(11, clob.position(pattern, 1));
        assertEquals(61, clob.position(pattern, 12));
    }

    @Test
    void nullLobsAreEmpty() throws SQLException, IOException {
        ResultSet rs = row(3);
        // A SQL NULL blob reads as length 0 and sets wasNull, and so does the clob.
        assertEquals(0, rs.getBlob(1).length());
        assertTrue(rs.wasNull());
        assertEquals(0, rs.getClob(2).length());
        assertTrue(rs.wasNull());
        // The character stream of a NULL clob is at its end at once.
        assertEquals(-1, rs.getCharacterStream(2).read());
        assertTrue(rs.wasNull());
        // A NULL BLOB output of a callable statement, by contrast, comes back as null rather than
        // as an empty blob.
        CallableStatement cs = c.prepareCall("{? = call CAST(NULL AS BLOB)}");
        cs.registerOutParameter(1, Types.BLOB);
        cs.execute();
        assertNull(cs.getBlob(1));
    }

    @Test
    void characterStreamsReadToTheirEnd() throws SQLException {
        ResultSet rs = row(2);
        BufferedReader reader = new BufferedReader(rs.getCharacterStream(2));
        // The reads run under a preemptive 10-second timeout, so a stream that never reports its
        // end fails the test instead of hanging. After the second line, readLine must give null.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals("Grüße", reader.readLine());
            assertEquals("\u0141\u00f3d\u017a \u20ac", reader.readLine());
            assertNull(reader.readLine());
        });
    }

    @Test
    void callableStatementsGiveBlobsAndClobs() throws SQLException {
        CallableStatement cs = c.prepareCall("{? = call CAST(? AS BLOB)}");
        cs.registerOutParameter(1, Types.BLOB);
        cs.setBytes(2, DATA.getBytes());
        cs.execute();
        // The output BLOB holds DATA, so LONG is found at 109, as in the table row.
        assertEquals(DATA.indexOf(LONG) + 1, cs.getBlob(1).position(LONG.getBytes(), 1));
        CallableStatement cc = c.prepareCall("{? = call CAST(? AS CLOB)}");
        cc.registerOutParameter(1, Types.CLOB);
        cc.setString(2, DATA);
        cc.execute();
        Clob clob = cc.getClob(1);
        assertEquals(DATA.indexOf("tail") + 1, clob.position("tail", 1));
    }
}
