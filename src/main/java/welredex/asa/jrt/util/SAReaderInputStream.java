package welredex.asa.jrt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This stream class presents the chars of a Reader as bytes, returning
 * the high byte of each char followed by its low byte.
 */

public class SAReaderInputStream extends InputStream {

  Reader m_reader;
  /**
   * Holds the last char read until its low byte has been returned.
   */
  int m_lastRead;
  boolean m_leftover;

  public SAReaderInputStream(Reader r) {
    m_reader = r;
    m_leftover = false;
  }

  public int read() throws IOException {
    if (m_leftover) {
      m_leftover = false;
      return ( m_lastRead & 0x00FF );
    } else {
      // End of input is reported only between chars, never after a high byte.
      m_lastRead = m_reader.read();
      if ( m_lastRead == -1) {
        return -1;
      }
      else {
        m_leftover = true;
        // Each char yields its high byte first: 'A' (0x0041) gives 0x00 and then 0x41.
        return (( m_lastRead >> 8 ) & 0x00FF);
      }
    }
  }
}
