package welredex.asa.jrt.serialization;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The SAObjectOutputStream class writes object handles to the stream.
 *
 * @see java.io.ObjectOutputStream
 * @see welredex.asa.jrt.serialization.SAObjectInputStream
 */
final class SAObjectOutputStream extends java.io.ObjectOutputStream {

  /* Native methods */

  private native int objectToHandle(Object o);

  /* Private constructor */

  private SAObjectOutputStream(OutputStream os)
    throws IOException {
    super( os );
    // Without this call the stream never invokes replaceObject.
    enableReplaceObject( true );
  }

  /**
   * This method takes an object as input and returns a handle to that
   * object.
   *
   * @param o The object whose handle is to be returned.
   * @return A handle to the object, or null if o is null.
   */

  public Object replaceObject(Object o) throws IOException
  {
    if( o == null ) {
      return null;
    } else {
      // Every non-null object, an Integer included, is written as an Integer handle rather than in
      // its own serialized form.
      return new Integer( objectToHandle( o ) );
    }
  }
}
