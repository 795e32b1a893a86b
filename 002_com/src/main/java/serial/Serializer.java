package serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes plain values to a byte stream and reads them back, each behind a
 * one-byte type tag.
 */
public abstract class Serializer {

	public static void write(Object o, ByteArrayOutputStream b) throws IOException {
		DataOutputStream output = new DataOutputStream(b);
		if (o instanceof String) {
			output.writeByte(1);
			output.writeUTF((String) o);
		} else if (o instanceof Integer) {
			output.writeByte(0);
			output.writeInt(((Integer) o).intValue());
		} else if (o instanceof Long) {
			output.writeByte(6);
			output.writeLong(((Long) o).longValue());
		} else if (o instanceof Vector) {
			Vector vector = (Vector) o;
			output.writeByte(2);
			output.writeInt(vector.size());
			for (int i = 0; i < vector.size(); i++) {
				write(vector.elementAt(i), b);
			}
		} else if (o instanceof Hashtable) {
			Hashtable hashtable = (Hashtable) o;
			output.writeByte(3);
			output.writeInt(hashtable.size());
			for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				write(key, b);
				write(hashtable.get(key), b);
			}
		} else if (o instanceof byte[]) {
			byte[] bytes = (byte[]) o;
			output.writeByte(5);
			output.writeInt(bytes.length);
			output.write(bytes, 0, bytes.length);
		} else if (o instanceof Boolean) {
			output.writeByte(7);
			output.writeBoolean(((Boolean) o).booleanValue());
		}
	}

	public static Object read(ByteArrayInputStream b, Serializer serializer) throws IOException {
		Object returnValue = new Object();
		DataInputStream input = new DataInputStream(b);
		int size;
		switch (input.readByte()) {
		case 5: // byte[]
			size = input.readInt();
			returnValue = new byte[size];
			input.read((byte[]) returnValue);
			break;
		case 0: // Integer
			returnValue = new Integer(input.readInt());
			break;
		case 6: // Long
			returnValue = new Long(input.readLong());
			break;
		case 1: // String
			returnValue = input.readUTF();
			break;
		case 2: // Vector
			size = input.readInt();
			Vector vector = new Vector(size);
			for (int i = 0; i < size; i++) {
				vector.addElement(read(b, serializer));
			}
			returnValue = vector;
			break;
		case 3: // Hashtable
			size = input.readInt();
			Hashtable hashtable = new Hashtable(size);
			for (int i = 0; i < size; i++) {
				Object key = read(b, serializer);
				Object value = read(b, serializer);
				hashtable.put(key, value);
			}
			returnValue = hashtable;
			break;
		case 7: // Boolean
			returnValue = new Boolean(input.readBoolean());
			break;
		default:
			break;
		}
		return returnValue;
	}
}
