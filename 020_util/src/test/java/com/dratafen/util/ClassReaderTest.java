/*
 * Parses this test's own compiled class, once through the eager stream constructor and once lazily
 * through ClassInputStreamIF. It checks the class name, the source file, and the descriptor,
 * description and line data of sample(). It also checks that checksums repeat on a second parse
 * and differ between methods. Text and a half-length class file must leave the format invalid.
 */
package com.dratafen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class ClassReaderTest {

    // Line table: the first statement and the return, two lines further down.
    private static int sample() {
        // The Throwable is created on the method's first line, the smallest in its line table. The
        // return sits two lines below, giving offsets 0 and 2 and getNumLine() 3 (last line plus
        // one, minus the start). Changing the spacing here breaks the test.
        int line = new Throwable().getStackTrace()[0].getLineNumber();

        return line;
    }

    /**
     * Returns the first method with that name, so overloads would be ambiguous; a missing name
     * fails with it as the message.
     */
    private static ClassReader.MethodInfo find(ClassReader reader, String name) {
        for (ClassReader.MethodInfo method : reader.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The resource name is resolved in this class's package; each call opens a new stream that the
     * caller closes.
     */
    private static InputStream classBytes() {
        return ClassReaderTest.class.getResourceAsStream("ClassReaderTest.class");
    }

    @Test
    public void readsOwnClassFile() throws IOException {
        ClassReader reader;
        // closeStream is false, so the try block closes the stream.
        try (InputStream in = classBytes()) {
            reader = new ClassReader(in, false);
        }
        assertTrue(reader.isClassFormatValid());
        assertEquals("com.dratafen.util.ClassReaderTest", reader.getClassName());
        assertEquals("ClassReaderTest.java", reader.getClassSource());

        ClassReader.MethodInfo method = find(reader, "sample");
        assertEquals("()I", method.getSignature());
        assertEquals("private static int sample()", method.getDescription());
        assertFalse(method.isSynthetic());
        assertEquals(sample(), method.getStartingLine());
        assertEquals(3, method.getNumLine());
        assertArrayEquals(new short[] { 0, 2 }, method.getLines());

        // read again lazily, as the code tree does: same checksums; another method differs
        ClassReader again = new ClassReader(new ClassReader.ClassInputStreamIF() {
            public InputStream getClassInputStream() {
                return classBytes();
            }
        });
        again.parse();
        ClassReader.MethodInfo same = find(again, "sample");
        assertEquals(method.getMethodChecksum(), same.getMethodChecksum());
        assertEquals(method.getLineChecksum(), same.getLineChecksum());
        ClassReader.MethodInfo other = find(again, "classBytes");
        // Different bytecode and a different line table give different CRC32 values here.
        assertNotEquals(method.getMethodChecksum(), other.getMethodChecksum());
        assertNotEquals(method.getLineChecksum(), other.getLineChecksum());
    }

    @Test
    public void rejectsInvalidAndTruncatedStreams() throws IOException {
        // The first four bytes don't match the class file magic, so read() fails at once.
        ClassReader text = new ClassReader(new ByteArrayInputStream("not a class".getBytes()), true);
        assertFalse(text.isClassFormatValid());
        assertNull(text.getClassName());

        byte[] bytes;
        try (InputStream in = classBytes()) {
            bytes = in.readAllBytes();
        }
        // The read stops on an EOFException; parse() then clears the name and methods that were
        // already set, so all getters return null.
        ClassReader truncated = new ClassReader(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length / 2)), true);
        assertFalse(truncated.isClassFormatValid());
        assertNull(truncated.getClassName());
        assertNull(truncated.getMethods());
    }
}
