package welredex.asa.jrt.jdbc2;

import welredex.asa.jrt.util.SAInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;

/**
 * Read-only Blob over an SAInputStream. Every write, truncate and free call throws
 * SQLFeatureNotSupportedException.
 */
public final class SABlob implements Blob {

    private SAInputStream binaryStream = null;
	private int _length;

    private static final int SHORT_PATTERN=100;

    SABlob(SAInputStream stream) { binaryStream = stream;
		// Length is read once at construction and never refreshed.
		_length = stream.length();
	}

    /**
     * Mimics the native implementation of position, for patterns of
     * size larger than SHORT_PATTERN size.
     */
    private long findPattern(byte[] pattern, long start) throws SQLException {
        // start is 1-based, the stream offset is 0-based
        long found = start-1;
        // copy is an array to transfer into
        byte[] copy = new byte[pattern.length];
		// count is the 1-based position of the byte just read, so returning it on a match gives
		// the match's start. For example, start 3 skips two bytes, and a match on the next byte
		// returns 3.
		long count = found;

        try {
            // Rewinds first, so the search does not depend on where earlier reads left the shared
            // stream.
            binaryStream.seek(0);
            PushbackInputStream in = new PushbackInputStream(binaryStream, pattern.length);
            in.skip(found);
            // Stops once fewer bytes remain than the pattern needs.
            while ( (in.available()) >= (pattern.length)) {
                int b = in.read();
				++count;
                if (pattern[0] == (byte) b) {
                    // the first element is the same
                    // so make comparisons between the pattern and the input stream
                    copy[0] = (byte) b;
                    in.read(copy, 1, copy.length-1);
                    if (!Arrays.equals(copy, pattern)) {
                        byte tmp[] = new byte[copy.length-1];
                        System.arraycopy(copy,1,tmp,0,tmp.length);
                        // Pushes back all but the first compared byte, so scanning resumes one
                        // byte past the candidate. The pushback buffer was sized to pattern.length
                        // to hold them.
                        in.unread(tmp);
                    } else {
                        return count;
                    }
                }
            }
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
        return -1;
    }

    public InputStream getBinaryStream() throws SQLException {
        // Hands out the shared stream itself. Reading it moves the position that getBytes and
        // findPattern later seek away from.
        return binaryStream;
	}

    public byte[] getBytes(long pos, int length) throws SQLException {
        try {
            byte[] tmp =new byte[length];
            // pos is 1-based, the stream offset is 0-based
            binaryStream.seek((int)pos - 1);
            // The result is trimmed to the bytes actually read. Asking for 10 bytes with 4 left
            // returns a 4-byte array.
            return Arrays.copyOf(tmp, binaryStream.readNBytes(tmp, 0, tmp.length));
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
	}

    public long length() throws SQLException { return _length; }

    /**
     * The whole pattern Blob is read from position 1, with its length cast to int.
     */
    public long position(Blob pattern, long start) throws SQLException { return position(pattern.getBytes(1,(int)pattern.length()), start); }

    /**
     * start is 1-based. The result is a 1-based position, or -1 when the pattern is absent.
     */
    public long position(byte[] pattern, long start) throws SQLException {
        // null or empty pattern not to be found
        if ((pattern == null) || (pattern.length == 0)) return -1;
        // only use native implementation for the small
        // patterns
        if (pattern.length <= SHORT_PATTERN) {
            return privatePosition(binaryStream, pattern, start);
        } else {
            // else for large
            return findPattern(pattern, start);
        }
	}

    private native long privatePosition(SAInputStream binaryStream, byte[] pattern, long start);

    // JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
    public int setBytes(long pos, byte[] bytes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.io.OutputStream setBinaryStream(long pos) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void truncate(long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void free() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getBinaryStream(long pos, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
