package welredex.asa.jrt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This reader converts big-endian UTF-16 bytes from a stream into chars.
 * It appears to the user as a standard java Reader class.
 */

public class SAUnicodeStreamReader extends Reader {

  InputStream m_uniStream;
  byte [] m_bbuff;

  /* Constructor */

  public SAUnicodeStreamReader(InputStream s , int length) {
    // The stream becomes the lock object that read synchronizes on.
    super( s );
    m_uniStream = s;
    // Rounded up to an even size so the buffer always holds whole chars. Length 5 becomes 6, and 0
    // or 1 becomes the minimum of 2.
    if( length % 2 != 0 ) {
      length++;
    }
    m_bbuff = new byte[ Math.max( length, 2 ) ];
  }

  /* Close method */

  public void close() throws IOException {
    // The underlying stream is left open
  }

  /* Read method */

  public int read( char [] cbuff, int off, int len ) throws IOException {
    synchronized( lock ) {
      int totalRead = 0;
      int thisRead = 0;
      int bytes_to_eat = 0;

      while( totalRead < len ) {
        // At most two bytes per char still wanted, capped by the buffer size. With len 10 and a
        // 6-byte buffer, the first pass asks for 6.
        bytes_to_eat = Math.min((2 *(len - totalRead)), m_bbuff.length );
        thisRead = m_uniStream.read( m_bbuff, 0, bytes_to_eat );
        // a read may end between the two bytes of a char: read its low byte
        if ( (thisRead > 0) && ( thisRead % 2 != 0 ) ) {
          int low = m_uniStream.read();
          if ( low >= 0 ) {
            m_bbuff[ thisRead++ ] = (byte) low;
          }
        }
        // An odd count here means the stream ended mid-char. The lone byte is dropped and reading
        // stops.
        if ( (thisRead < 0)  || ( thisRead % 2 != 0 ) ) {
          break;
        } else {
          totalRead += thisRead/2;
          // each pair of bytes forms one char, high byte first
          for( int x = 0; x < thisRead; x += 2 ) {
            // The low byte is masked because bytes are signed. Example: 0xFF, 0xFE gives -256 +
            // 254 = -2, which the cast turns into 0xFFFE.
            cbuff[ off + x/2 ] = (char) ((m_bbuff[ x ] <<8 ) + (m_bbuff[ x + 1 ] &0x00FF)) ;
          }
          off = off + thisRead/2;
        }
      }
      // Returns -1 only when the stream ended before any char was read; chars already read are
      // returned first.
      return ( (totalRead == 0 && thisRead < 0) ? -1 : totalRead );
    }
  }
}
