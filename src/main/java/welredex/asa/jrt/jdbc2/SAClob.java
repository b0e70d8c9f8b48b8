package welredex.asa.jrt.jdbc2;

import welredex.asa.jrt.util.SAInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;

/**
 * Read-only Clob over an SAInputStream. Text is handled as bytes in the platform default charset.
 */
public final class SAClob implements Clob {

   private SAInputStream asciiStream = null;
   private int _length;
   /**
    * The threshold is compared with the string's char count, not its encoded byte count.
    */
   private static int SHORT_PATTERN=100;

   /**
    * Length is taken once from the stream at construction.
    */
   SAClob(SAInputStream stream) { asciiStream = stream;
		_length = stream.length();
	}

   /**
    * Mimics the native implementation of position, for patterns of
    * size larger than SHORT_PATTERN size.
    */
   private long findPattern(byte[] pattern, long start) throws SQLException {
       // start is 1-based, the stream offset is 0-based
       long found = start-1;
       // copy is an array to transfer into from the in
       byte[] copy = new byte[pattern.length];
       // count is the 1-based position of the byte just read, so returning it on a match gives the
       // match's start.
       long count = found;
       try {
	   // Rewinds first, so earlier reads of the shared stream do not shift the search.
	   asciiStream.seek(0);
	   PushbackInputStream in = new PushbackInputStream(asciiStream, pattern.length);
	   in.skip(found);
	   // Stops once fewer bytes remain than the pattern needs.
	   while ( (in.available()) >= (pattern.length)) {
	       int b = in.read();
	       ++count;
	       if (pattern[0] == (byte) b ) {
		   // the first char is the same
		   // so make comparisons between the pattern and the input stream
		   copy[0] = (byte) b;
		   in.read(copy, 1, copy.length-1);
		   if (! Arrays.equals(copy, pattern)) {
		       byte tmp[] = new byte[copy.length-1];
		       System.arraycopy(copy,1,tmp,0,tmp.length);
		       // Pushes back all but the first compared byte, so scanning resumes one byte past
		       // the candidate.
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

   public InputStream getAsciiStream() throws SQLException { 
       return this.asciiStream;
   }


   public Reader getCharacterStream() throws SQLException { 
       // Decodes with the platform default charset. It wraps the shared stream, so reads through
       // it move the same position.
       return new InputStreamReader(asciiStream);
   }

   public String getSubString(long pos, int length) throws SQLException {
       try {
	   byte tmp[] = new byte[length];
	   // pos is 1-based, the stream offset is 0-based
	   asciiStream.seek((int) pos - 1);
	   // Decodes with the default charset and keeps only the bytes actually read, so the string
	   // may be shorter than length.
	   return (new String(tmp, 0, asciiStream.readNBytes(tmp, 0, tmp.length)));
       } catch (IOException e) {
	   throw new SQLException(e.getMessage(), e);
       }
   }

   public long length() { return _length; }

   /**
    * start is 1-based. The result is a 1-based position, or -1 when not found.
    */
   public long position(String searchstr, long start) throws SQLException { 
       // null or empty pattern not to be found
       if ((searchstr == null) || (searchstr.equals(""))) 
	   return -1;
       // only use native implementation for the small
       // patterns
       if (searchstr.length() <= SHORT_PATTERN) {
	   // The pattern is encoded with the default charset, matching how getSubString decodes.
	   return  privatePosition(asciiStream, searchstr.getBytes(), start);
       } else {
	   return  findPattern(searchstr.getBytes(), start);
       }
   }

   public long position(Clob searchstr, long start) throws SQLException { 
       // The whole Clob is read into a String from position 1, with its length cast to int.
       return(position(searchstr.getSubString(1,(int)searchstr.length()),start));
    }

   private native long privatePosition(SAInputStream asciiStream,
				       byte[] pattern, long start);

   // JDBC 3.0 and 4.x methods: not offered by this JDBC 2.0 driver
   public int setString(long pos, String str) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public int setString(long pos, String str, int offset, int len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public java.io.OutputStream setAsciiStream(long pos) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public java.io.Writer setCharacterStream(long pos) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void truncate(long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void free() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public Reader getCharacterStream(long pos, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
