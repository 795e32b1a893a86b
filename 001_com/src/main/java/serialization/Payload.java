/*
 * Exposes a value's encoded bytes along with the numeric type id that labels them.
 */
package serialization;

public interface Payload {

    byte[] getBytes();

    int getTypeId();
}
