/*
 * Decodes a tagged binary stream into Java objects. Each value starts with a one-byte tag, then
 * data read through DataInputStream in big-endian order. Containers (Vector, Hashtable, int[][])
 * call readObject again on the same stream, so nested values are read in stream order. Tag 4 lets
 * the subclass build a StreamFilter through createFilter, then hands it the rest of the input.
 */
package codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import menu.MenuLoader;

public abstract class ObjectReader {

    public abstract StreamFilter createFilter(int id, int width, int height);

    public static Object readObject(ByteArrayInputStream in, ObjectReader objectReader) throws IOException {
        Object returnValue = new Object();
        DataInputStream d = new DataInputStream(in);
        // An unknown tag matches no case, so the method returns the plain Object created above.
        switch (d.readByte()) {
        case 5: // byte[]
            // Lengths are 4-byte ints; a negative length makes the array allocation throw
            // NegativeArraySizeException.
            int size = d.readInt();
            returnValue = new byte[size];
            d.read((byte[]) returnValue);
            break;

        case 0: // Integer
            returnValue = new Integer(d.readInt());
            break;

        case 6: // Long
            returnValue = new Long(d.readLong());
            break;

        case 1: // String
            returnValue = d.readUTF();
            break;

        case 2: // Vector
            size = d.readInt();
            Vector vector = new Vector(size);
            for (int i = 0; i < size; i++) {
                // Each element is a full tagged value read recursively. A new DataInputStream per
                // call works because DataInputStream does not buffer, so the next read starts at
                // the right byte.
                vector.addElement(readObject(in, objectReader));
            }
            returnValue = vector;
            break;

        case 3: // Hashtable
            size = d.readInt();
            Hashtable hashtable = new Hashtable(size);
            for (int i = 0; i < size; i++) {
                // Keys and values alternate in the stream; a repeated key replaces the earlier
                // entry.
                Object key = readObject(in, objectReader);
                Object value = readObject(in, objectReader);
                hashtable.put(key, value);
            }
            returnValue = hashtable;
            break;

        case 7: // Boolean
            returnValue = new Boolean(d.readBoolean());
            break;

        case 4: // filter, applied to the rest of the stream
            int payloadTypeId = d.readInt();
            int payloadSize = d.readInt();
            int width = -1;
            int height = -1;
            boolean isImageData = false;
            // Ids 1000 to 1005, 1013 and 1014 have a 2-byte width after the header, and id 1004
            // also a 2-byte height. For example, id 1004 gives width and height, id 1002 gives
            // width with height -1, and other ids get -1 for both.
            if (payloadTypeId >= 1000 && payloadTypeId <= 1005 ||
                payloadTypeId == 1013 ||
                payloadTypeId == 1014) {
                isImageData = true;
            }
            if (isImageData) {
                width = MenuLoader.readNumber(in, 2);
                height = -1;
                if (payloadTypeId == 1004) {
                    height = MenuLoader.readNumber(in, 2);
                }
                returnValue = objectReader.createFilter(payloadTypeId, width,
                        height);
            }
            else {
                returnValue = objectReader.createFilter(payloadTypeId, -1, -1);
            }
            ((StreamFilter) returnValue).apply(in);
            break;

        case 8: // int[]
            size = d.readInt();
            returnValue = new int[size];
            for (int i = 0; i < size; i++) {
                ((int[]) returnValue)[i] = d.readInt();
            }
            break;

        case 9: // int[][]
            size = d.readInt();
            returnValue = new int[size][];
            for (int i = 0; i < size; i++) {
                ((int[][]) returnValue)[i] = (int[]) readObject(in,
                        objectReader);
            }
            break;

        case 10: // boolean[]
            size = d.readInt();
            returnValue = new boolean[size];
            for (int i = 0; i < size; i++) {
                ((boolean[]) returnValue)[i] = d.readBoolean();
            }
            break;
         }
         return returnValue;
    }
}
