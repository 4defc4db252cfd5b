/*
 * Last-resort encoder that never encodes: every call throws EncodingFailedException naming the
 * object's canonical class.
 */
package talnolor;

public final class FallbackEncoder implements TypedEncoder {
    public static final FallbackEncoder INSTANCE = new FallbackEncoder();

    @Override
    public final void encode(Object obj, Object ctx) {
        int flags = EncoderConfig.flags;
        // String.valueOf turns a null canonical name, as for anonymous classes, into "null" text.
        String typeName = String.valueOf(obj.getClass().getCanonicalName());
        throw new EncodingFailedException(typeName.length() != 0 ? "Couldn't find encoder for type ".concat(typeName) : new String("Couldn't find encoder for type "));
    }
}
