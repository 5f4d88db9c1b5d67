/*
 * Common encode/decode contract that lets callers choose either payload format at runtime.
 */
package quatetor.codec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class PayloadCodec {

    public abstract byte[] encode(byte[] src) throws IOException;

    public abstract byte[] decode(byte[] src) throws UnsupportedEncodingException;

}
