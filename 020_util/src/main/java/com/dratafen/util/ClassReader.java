package com.dratafen.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.BitSet;
import java.util.zip.CRC32;

/**
 * Reads the name, the source file and the methods of a class file. Only the constant pool and
 * the attributes needed for these are decoded; everything else is skipped.
 *
 */
public class ClassReader {

    /**
     * Gives the class file bytes; the stream is opened on each parse and closed after it.
     */
    public interface ClassInputStreamIF {

        InputStream getClassInputStream() throws IOException;
    }

    /**
     * A method of the class. Lines are offsets from the starting line, the smallest line number of
     * the method's LineNumberTable, so "lines 12, 14 and 15" give starting line 12, 4 lines and
     * offsets 0, 2, 3. A method without a line table has no lines and starts at 0.
     */
    public static class MethodInfo {

        private String name;
        private String signature;
        private int access;
        private boolean synthetic;
        private int startingLine;
        private int numLine;
        private short[] lines;
        private long methodChecksum;
        private long lineChecksum;

        MethodInfo(String name, String signature, int access, boolean synthetic, BitSet lineNumbers,
                   long methodChecksum, long lineChecksum) {
            this.name = name;
            this.signature = signature;
            this.access = access;
            this.synthetic = synthetic;
            this.methodChecksum = methodChecksum;
            this.lineChecksum = lineChecksum;
            this.lines = new short[lineNumbers.cardinality()];
            if (lines.length > 0) {
                startingLine = lineNumbers.nextSetBit(0);
                numLine = lineNumbers.length() - startingLine;
                int i = 0;
                for (int line = startingLine; line >= 0; line = lineNumbers.nextSetBit(line + 1)) {
                    lines[i++] = (short) (line - startingLine);
                }
            }
        }

        public String getName() {
            return name;
        }

        /**
         * The JVM descriptor, for example "(I[Ljava/lang/String;)V".
         */
        public String getSignature() {
            return signature;
        }

        /**
         * Readable form, for example "public static void main(java.lang.String[ ])".
         */
        public String getDescription() {
            String modifiers = Modifier.toString(getJavaModifiers());
            String returnType = GeneralUtils.primitiveSignatureToString(
                signature.substring(signature.indexOf(')') + 1));
            return (modifiers.length() > 0 ? modifiers + " " : "") + returnType + " " + name
                + "(" + GeneralUtils.signatureToString(signature) + ")";
        }

        /**
         * True for the ACC_SYNTHETIC flag (bridges, lambda bodies, accessors) and for the
         * Synthetic attribute.
         */
        public boolean isSynthetic() {
            return synthetic;
        }

        /**
         * The access flags that are java.lang.reflect.Modifier method modifiers.
         */
        public int getJavaModifiers() {
            return access & Modifier.methodModifiers();
        }

        public int getNumLine() {
            return numLine;
        }

        public int getStartingLine() {
            return startingLine;
        }

        /**
         * The offsets of the lines that have code, ascending, each below getNumLine().
         */
        public short[] getLines() {
            return lines;
        }

        /**
         * CRC32 of the bytecode; 0 without code.
         */
        public long getMethodChecksum() {
            return methodChecksum;
        }

        /**
         * CRC32 of the LineNumberTable entries (pc and absolute line), so it also changes when the
         * method moves in its source; 0 without a line table.
         */
        public long getLineChecksum() {
            return lineChecksum;
        }
    }

    private static final int MAGIC = 0xCAFEBABE;
    private static final int ACC_SYNTHETIC = 0x1000;

    private ClassInputStreamIF input;
    private boolean parsed = false;
    private boolean valid = false;
    private String className;
    private String classSource;
    private MethodInfo[] methods;

    // Utf8 entries as String, Class entries as Integer (the name index), the rest null
    private Object[] pool;

    /**
     * Reads the file at once.
     */
    public ClassReader(final File file) {
        this(new ClassInputStreamIF() {
            public InputStream getClassInputStream() throws IOException {
                return new FileInputStream(file);
            }
        });
        parse();
    }

    /**
     * Reads nothing until parse().
     */
    public ClassReader(ClassInputStreamIF input) {
        this.input = input;
    }

    /**
     * Reads the stream at once, to its end.
     * @param closeStream if <code>false</code>, the stream is left open, for example a zip
     * entry whose archive is still being read
     */
    public ClassReader(InputStream in, boolean closeStream) {
        parse(in, closeStream);
    }

    /**
     * Reads the class once; later calls do nothing. A stream that can't be opened or read, or
     * that is no class file, leaves the class format invalid.
     */
    public void parse() {
        if (parsed) {
            return;
        }
        InputStream in = null;
        try {
            in = input.getClassInputStream();
        } catch (IOException e) {
            // the format stays invalid
        }
        parse(in, true);
    }

    public boolean isClassFormatValid() {
        return valid;
    }

    /**
     * The dotted name, for example "com.a.B"; null unless the class format is valid.
     */
    public String getClassName() {
        return className;
    }

    /**
     * The SourceFile attribute, for example "B.java"; null when the class has none.
     */
    public String getClassSource() {
        return classSource;
    }

    /**
     * The methods in class file order, constructors and initializers included; null unless the
     * class format is valid.
     */
    public MethodInfo[] getMethods() {
        return methods;
    }

    private void parse(InputStream in, boolean closeStream) {
        parsed = true;
        if (in == null) {
            return;
        }
        try {
            read(new DataInputStream(new ByteArrayInputStream(in.readAllBytes())));
            valid = true;
        } catch (IOException e) {
            className = null;
            classSource = null;
            methods = null;
        } finally {
            pool = null;
            if (closeStream) {
                try {
                    in.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    private void read(DataInputStream in) throws IOException {
        if (in.readInt() != MAGIC) {
            throw new IOException("Not a class file");
        }
        in.readUnsignedShort(); // minor version
        in.readUnsignedShort(); // major version
        pool = new Object[in.readUnsignedShort()];
        for (int i = 1; i < pool.length; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: // Utf8
                    pool[i] = in.readUTF();
                    break;
                case 7: // Class
                    pool[i] = Integer.valueOf(in.readUnsignedShort());
                    break;
                case 8: // String
                case 16: // MethodType
                case 19: // Module
                case 20: // Package
                    skip(in, 2);
                    break;
                case 15: // MethodHandle
                    skip(in, 3);
                    break;
                case 3: // Integer
                case 4: // Float
                case 9: // Fieldref
                case 10: // Methodref
                case 11: // InterfaceMethodref
                case 12: // NameAndType
                case 17: // Dynamic
                case 18: // InvokeDynamic
                    skip(in, 4);
                    break;
                case 5: // Long
                case 6: // Double
                    skip(in, 8);
                    i++; // takes two entries
                    break;
                default:
                    throw new IOException("Bad constant pool tag " + tag);
            }
        }
        in.readUnsignedShort(); // access flags
        int nameIndex = in.readUnsignedShort();
        if (!(entry(nameIndex) instanceof Integer)) {
            throw new IOException("Bad class index " + nameIndex);
        }
        className = utf8(((Integer) pool[nameIndex]).intValue()).replace('/', '.');
        in.readUnsignedShort(); // super class
        skip(in, 2 * in.readUnsignedShort()); // interfaces

        for (int count = in.readUnsignedShort(); count > 0; count--) { // fields
            skip(in, 6);
            skipAttributes(in);
        }

        methods = new MethodInfo[in.readUnsignedShort()];
        for (int i = 0; i < methods.length; i++) {
            methods[i] = readMethod(in);
        }

        for (int count = in.readUnsignedShort(); count > 0; count--) {
            String attribute = utf8(in.readUnsignedShort());
            int length = in.readInt();
            if (attribute.equals("SourceFile")) {
                classSource = utf8(in.readUnsignedShort());
                skip(in, length - 2);
            } else {
                skip(in, length);
            }
        }
    }

    private MethodInfo readMethod(DataInputStream in) throws IOException {
        int access = in.readUnsignedShort();
        String name = utf8(in.readUnsignedShort());
        String signature = utf8(in.readUnsignedShort());
        boolean synthetic = (access & ACC_SYNTHETIC) != 0;
        CRC32 methodCrc = new CRC32();
        CRC32 lineCrc = new CRC32();
        BitSet lineNumbers = new BitSet();

        for (int count = in.readUnsignedShort(); count > 0; count--) {
            String attribute = utf8(in.readUnsignedShort());
            int length = in.readInt();
            if (attribute.equals("Code")) {
                skip(in, 4); // max stack, max locals
                methodCrc.update(readBytes(in, in.readInt()));
                skip(in, 8 * in.readUnsignedShort()); // exception table
                for (int codeCount = in.readUnsignedShort(); codeCount > 0; codeCount--) {
                    String codeAttribute = utf8(in.readUnsignedShort());
                    byte[] data = readBytes(in, in.readInt());
                    if (codeAttribute.equals("LineNumberTable")) {
                        lineCrc.update(data);
                        // a count, then entries of start pc and line number, two bytes each
                        for (int i = 4; i + 1 < data.length; i += 4) {
                            lineNumbers.set(((data[i] & 0xff) << 8) | (data[i + 1] & 0xff));
                        }
                    }
                }
            } else {
                if (attribute.equals("Synthetic")) {
                    synthetic = true;
                }
                skip(in, length);
            }
        }
        return new MethodInfo(name, signature, access, synthetic, lineNumbers,
                              methodCrc.getValue(), lineCrc.getValue());
    }

    private void skipAttributes(DataInputStream in) throws IOException {
        for (int count = in.readUnsignedShort(); count > 0; count--) {
            skip(in, 2);
            skip(in, in.readInt());
        }
    }

    private Object entry(int index) throws IOException {
        if (index <= 0 || index >= pool.length) {
            throw new IOException("Bad constant pool index " + index);
        }
        return pool[index];
    }

    private String utf8(int index) throws IOException {
        Object value = entry(index);
        if (!(value instanceof String)) {
            throw new IOException("Bad Utf8 index " + index);
        }
        return (String) value;
    }

    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        if (length < 0 || length > in.available()) {
            throw new EOFException();
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    private static void skip(DataInputStream in, int length) throws IOException {
        if (length < 0 || in.skipBytes(length) != length) {
            throw new EOFException();
        }
    }
}
