/*
 * Builds the runtime's object and blob streams by reflection through their private constructors
 * and checks round trips. Objects written to SAObjectOutputStream, including a plain Object that
 * is not Serializable, come back from SAObjectInputStream as the very same instances. Bytes
 * written to an SAOutputStream on a handle are read back from an SAInputStream opened on that
 * handle.
 */
package welredex.asa.jrt.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import welredex.asa.jrt.util.SAInputStream;

/** The server makes these streams through their private constructors. */
class HandleStreamTest {

    /**
     * getDeclaredConstructor matches declared parameter types exactly, so callers pass
     * OutputStream.class or long.class rather than the argument's own class; setAccessible opens
     * the private constructor.
     */
    private static Object make(String name, Class<?> type, Object arg) throws ReflectiveOperationException {
        Constructor<?> constructor = Class.forName(name).getDeclaredConstructor(type);
        constructor.setAccessible(true);
        return constructor.newInstance(arg);
    }

    @Test
    void objectsTravelAsHandlesAndComeBackTheSame() throws Exception {
        // assertSame below checks identity, not content, so these mutable objects must come back
        // as themselves.
        List<Object> graph = new ArrayList<>(List.of(new StringBuilder("a"), new int[] {1}));
        Object unserializable = new Object();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = (ObjectOutputStream) make(
                "welredex.asa.jrt.serialization.SAObjectOutputStream", OutputStream.class, bytes);
        out.writeObject(graph);
        out.writeObject(unserializable);
        // Writing graph a second time checks that a repeated object also returns as the same
        // instance.
        out.writeObject(graph);
        // ObjectOutputStream buffers block data, so without the flush toByteArray could miss the
        // last writes.
        out.flush();

        ObjectInputStream in = (ObjectInputStream) make("welredex.asa.jrt.serialization.SAObjectInputStream",
                InputStream.class, new ByteArrayInputStream(bytes.toByteArray()));
        // Objects come back in write order: graph, the plain Object, then graph again.
        assertSame(graph, in.readObject());
        assertSame(unserializable, in.readObject());
        assertSame(graph, in.readObject());
    }

    @Test
    void bytesWrittenToABlobAreReadBackOnItsHandle() throws Exception {
        // Both streams use handle 4242; the long.class lookup needs the primitive type the
        // constructor declares.
        OutputStream out = (OutputStream) make("welredex.asa.jrt.util.SAOutputStream", long.class, 4242L);
        out.write("written".getBytes());
        Constructor<SAInputStream> constructor = SAInputStream.class.getDeclaredConstructor(long.class, int.class);
        constructor.setAccessible(true);
        // 7 equals the byte length of "written", which readAllBytes is expected to return in full.
        SAInputStream in = constructor.newInstance(4242L, 7);
        assertArrayEquals("written".getBytes(), in.readAllBytes());
    }
}
