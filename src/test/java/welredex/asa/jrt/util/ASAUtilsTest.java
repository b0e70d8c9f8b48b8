/*
 * Runs one set of checks against both sybase.sql.ASAUtils and the runtime's ASAUtils, calling them
 * by reflection so a single test body covers both. It covers class descriptions and declarations
 * as text, ClassNotFoundException for an unknown name, and a byte-array round trip. It also checks
 * SAUnicodeStreamReader on SAReaderInputStream's output, on a source that returns at most three
 * bytes a read, and with 0 as its second constructor argument.
 */
package welredex.asa.jrt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ASAUtilsTest {

    /**
     * Exists only to be described: its superclass, protected field, constructor and synchronized
     * method with a throws clause each appear as one line in the expected text.
     */
    public static class Sample extends Random {
        protected long[][] values;

        public Sample(int size) {
            values = new long[size][];
        }

        public synchronized int total(String[] rows, int from) throws IOException {
            return from;
        }
    }

    /**
     * Calls a public static one-argument method by name; rethrowing the cause of
     * InvocationTargetException lets assertThrows see ClassNotFoundException itself rather than
     * the reflective wrapper.
     */
    private static Object call(Class<?> utils, String method, Class<?> type, Object arg) throws Throwable {
        try {
            return utils.getMethod(method, type).invoke(null, arg);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {sybase.sql.ASAUtils.class, welredex.asa.jrt.util.ASAUtils.class})
    void describesClassesAndRoundTripsObjects(Class<?> utils) throws Throwable {
        String sample = Sample.class.getName();
        // Expected layout: modifiers, name and superclass first, then Properties, Constructors and
        // Methods sections. Each member is indented four spaces and lists fully qualified
        // parameter types without names, and each section ends in a blank line.
        assertEquals("public static class " + sample + " extends java.util.Random\n{\n"
                + "    //Properties\n    protected long[][] values;\n\n"
                + "    //Constructors\n    public " + sample + "(int);\n\n"
                + "    //Methods\n    public synchronized int total(java.lang.String[], int) throws java.io.IOException;\n\n}",
                call(utils, "retrieveClassDescription", String.class, sample));
        // An interface's modifiers include abstract, which is why the declaration reads "public
        // abstract interface".
        assertEquals("public abstract interface java.lang.Runnable",
                call(utils, "retrieveDeclaration", String.class, "java.lang.Runnable"));
        assertThrows(ClassNotFoundException.class,
                () -> call(utils, "retrieveClassDescription", String.class, "no.such.Clazz"));

        // assertEquals compares contents, so the bytes must rebuild an equal String, Integer and
        // nested list of a Double.
        List<Object> value = List.of("text", 42, List.of(1.5));
        byte[] bytes = (byte[]) call(utils, "toByteArray", Object.class, value);
        assertEquals(value, call(utils, "fromByteArray", byte[].class, bytes));
    }

    @Test
    void unicodeStreamReaderReadsWhatReaderInputStreamWrites() throws IOException {
        // Characters beyond Latin-1, such as the euro sign, check that whole 16-bit chars survive
        // the trip.
        String text = "Grüße \u0141\u00f3d\u017a \u20ac";
        SAUnicodeStreamReader reader = new SAUnicodeStreamReader(
                new SAReaderInputStream(new StringReader(text)), 4);
        char[] chars = new char[64];
        int n = 0;
        // One call may return fewer chars than asked, so reading goes on until read returns zero
        // or -1.
        for (int r; (r = reader.read(chars, n, chars.length - n)) > 0; ) {
            n += r;
        }
        assertEquals(text, new String(chars, 0, n));
        // Once the text is used up, a single-char read gives -1.
        assertEquals(-1, reader.read());
    }

    @Test
    void unicodeStreamReaderReadsOddChunksAndWithALengthOfZero() throws IOException {
        String text = "Grüße \u20ac";
        // a stream that hands out at most three bytes a read
        InputStream odd = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_16BE)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
        char[] chars = new char[64];
        // One call must return the whole text, so the reader has to keep reading the short-read
        // source rather than stop after its first three bytes.
        assertEquals(text.length(), new SAUnicodeStreamReader(odd, 4).read(chars, 0, chars.length));
        assertEquals(text, new String(chars, 0, text.length()));
        // With 0 as the second argument the reader must still make progress; the preemptive
        // five-second timeout fails the test instead of letting a loop hang it.
        SAUnicodeStreamReader unbuffered = new SAUnicodeStreamReader(
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_16BE)), 0);
        assertEquals(text.length(), assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> unbuffered.read(chars, 0, chars.length)));
    }
}
