/*
 * Turns a byte stream into another stream, reading from the input given.
 */
package codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public interface StreamFilter {
    
    ByteArrayInputStream apply(ByteArrayInputStream stream) throws IOException;

}
