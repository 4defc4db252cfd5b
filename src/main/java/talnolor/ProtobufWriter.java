/*
 * Writes objects in protobuf wire format to an OutputStream and picks the encoding from each
 * value's runtime type. Strings and byte arrays become length-delimited fields, doubles and floats
 * become little-endian fixed-width fields, and other numbers, booleans and enums become varints.
 * Collections become repeated fields and maps become nested entries. Other types go to a
 * registered object encoder, to a value encoder fed through a reused context, or to the fallback
 * encoder. Nested messages are encoded twice, first into a byte counter to learn their length by
 * swapping the shared out stream, then for real. Zero and empty values are skipped when
 * skipDefault is set.
 */
package talnolor;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufWriter implements EncoderContext {
    public static final Charset UTF_8;
    /**
     * Descriptors for the two fields of a map entry: key with tag 1 and value with tag 2, both in
     * default int encoding.
     */
    public static final FieldDescriptor KEY_FIELD;
    public static final FieldDescriptor VALUE_FIELD;
    public static final ObjectEncoder<Map.Entry<Object, Object>> MAP_ENTRY_WRITER;

    static {
        IntEncodingMode encoding = IntEncodingMode.DEFAULT;
        UTF_8 = Charset.forName("UTF-8");
        Annotation keyConfig = new ProtobufConfigImpl(1, encoding);
        Map<Class<?>, Annotation> keyProperties = new HashMap<>();
        keyProperties.put(keyConfig.annotationType(), keyConfig);
        KEY_FIELD = new FieldDescriptor("key", Collections.unmodifiableMap(new HashMap<>(keyProperties)), null);
        Annotation valueConfig = new ProtobufConfigImpl(2, encoding);
        Map<Class<?>, Annotation> valueProperties = new HashMap<>();
        valueProperties.put(valueConfig.annotationType(), valueConfig);
        VALUE_FIELD = new FieldDescriptor("value", Collections.unmodifiableMap(new HashMap<>(valueProperties)), null);
        MAP_ENTRY_WRITER = MapEntryEncoder.INSTANCE;
    }

    /**
     * Both maps are looked up by exact runtime class, so a subclass of a registered type does not
     * match and falls through to the later checks.
     */
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, OutcomeCallback<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;

    /**
     * Not final: encodeNested points it at a counting stream during its first pass and restores it
     * afterwards, which works because every write goes through this field.
     */
    public OutputStream out;
    /**
     * One context is reused for every value-encoder call, and its fields are overwritten before
     * each use.
     */
    public final FieldValueContext context = new FieldValueContext(this);

    public ProtobufWriter(OutputStream out, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
                   Map<Class<?>, OutcomeCallback<?>> valueEncoders,
                   ObjectEncoder<Object> fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * The descriptor must carry a ProtobufConfig entry; otherwise EncodingException is thrown
     * before anything is written for the field.
     */
    public static int getTag(FieldDescriptor fieldDescriptor) {
        ProtobufConfig annotation =
                (ProtobufConfig) fieldDescriptor.properties.get(ProtobufConfig.class);
        if (annotation != null) {
            return ((ProtobufConfigImpl) annotation).tag;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    public static ProtobufConfig getProtobufConfig(FieldDescriptor fieldDescriptor) {
        ProtobufConfig annotation =
                (ProtobufConfig) fieldDescriptor.properties.get(ProtobufConfig.class);
        if (annotation != null) {
            return annotation;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public EncoderContext add(FieldDescriptor field, Object value) throws IOException {
        return encode(field, value, true);
    }

    /**
     * The order of checks matters: Double and Float are tested before the general Number case so
     * they keep fixed-width encoding instead of becoming varints.
     */
    public final EncoderContext encode(FieldDescriptor field, Object value, boolean skipDefault)
            throws IOException {

        // Null writes nothing, whatever skipDefault says.
        if (value == null) {
            return this;
        }

        if (value instanceof CharSequence) {
            CharSequence string = (CharSequence) value;
            if (skipDefault && string.length() == 0) {
                return this;
            }

            // wire type 2: length-delimited
            writeVarint32((getTag(field) << 3) | 2);
            // The length is the UTF-8 byte count, not the char count, so a single é writes length
            // 2 followed by two bytes.
            byte[] bytes = string.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            out.write(bytes);
            return this;
        }


        if (value instanceof Collection) {
            for (Object element : ((Collection<?>) value)) {
                // Each element is written as its own field under the same tag with skipDefault
                // off, so zeros and empty strings inside a collection are kept; an empty
                // collection writes nothing.
                encode(field, element, false);
            }
            return this;
        }

        if (value instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                // Each entry is written as a length-delimited nested message under this field's
                // tag with skipDefault off, so an entry that encodes to nothing still gets a key
                // and a zero length.
                encodeNested(MAP_ENTRY_WRITER, field, entry, false);
            }
            return this;
        }

        if (value instanceof Double) {
            double doubleValue = (double) value;
            // A zero double is skipped only when skipDefault is set; -0.0 compares equal to 0 and
            // is skipped as well.
            if (!skipDefault || doubleValue != 0) {
                // wire type 1: 64-bit
                writeVarint32((getTag(field) << 3) | 1);
                // The wire format stores fixed-width values little-endian, which is why the buffer
                // is ordered that way.
                out.write(allocateLittleEndian(8).putDouble(doubleValue).array());
            }
            return this;
        }

        if (value instanceof Float) {
            float floatValue = (float) value;
            if (!skipDefault || floatValue != 0) {
                // wire type 5: 32-bit
                writeVarint32((getTag(field) << 3) | 5);
                out.write(allocateLittleEndian(4).putFloat(floatValue).array());
            }
            return this;
        }

        if (value instanceof Number) {
            // Every remaining Number, Integer included, goes through longValue and the 64-bit
            // varint path, so a negative int takes ten bytes here.
            long longValue = ((Number) value).longValue();
            return encodeLong(field, longValue, skipDefault);
        }

        if (value instanceof Boolean) {
            boolean boolValue = (boolean) value;
            // Booleans become varint 1 or 0, so false is skipped when skipDefault is set.
            return encodeInt(field, boolValue ? 1 : 0, skipDefault);
        }

        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            if (skipDefault && bytes.length == 0) {
                return this;
            }

            // The layout matches strings: tag 3 gives key (3 << 3) | 2 = 26, followed by the array
            // length and then the raw bytes.
            writeVarint32((getTag(field) << 3) | 2);
            writeVarint32(bytes.length);
            out.write(bytes);
            return this;
        }

        ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) objectEncoders.get(value
                .getClass());
        if (objectEncoder != null) {
            return encodeNested(objectEncoder, field, value, skipDefault);
        }

        OutcomeCallback<Object> valueEncoder = (OutcomeCallback<Object>) valueEncoders.get(value
                .getClass());
        if (valueEncoder != null) {
            // The shared context is reset because it is reused: used starts false, and the value
            // encoder reads field and skipDefault from it.
            FieldValueContext context = this.context;
            context.used = false;
            context.field = field;
            context.skipDefault = skipDefault;
            valueEncoder.encode(value, context);
            return this;
        }

        if (value instanceof NumberedEnum) {
            // Enums always pass skipDefault true, so a constant numbered 0, or the first constant
            // by ordinal, is never written, even inside a collection; NumberedEnum is tested
            // first, so getNumber wins over ordinal.
            return encodeInt(field, ((NumberedEnum) value).getNumber(), true);
        }

        if (value instanceof Enum) {
            return encodeInt(field, ((Enum<?>) value).ordinal(), true);
        }
        // Reached only when no earlier case applies; the fallback's output is written as a nested
        // message.
        return encodeNested(fallbackEncoder, field, value, skipDefault);
    }


    /**
     * Writes a varint field with wire type 0, so tag 5 gives key 40. Because writeVarint32 shifts
     * unsigned, a negative int takes five bytes.
     */
    public final ProtobufWriter encodeInt(FieldDescriptor field, int value, boolean skipDefaultValues)
            throws IOException {
        if (skipDefaultValues && value == 0) {
            return this;
        }
        writeVarint32(((ProtobufConfigImpl) getProtobufConfig(field)).tag << 3);
        writeVarint32(value);
        return this;
    }

    @Override
    public EncoderContext addLong(FieldDescriptor field, long value) throws IOException {
        return encodeLong(field, value, true);
    }

    @Override
    public EncoderContext addInt(FieldDescriptor field, int value) throws IOException {
        return encodeInt(field, value, true);
    }

    public final ProtobufWriter encodeLong(FieldDescriptor field, long value, boolean skipDefaultValues)
            throws IOException {
        if (skipDefaultValues && value == 0) {
            return this;
        }

        writeVarint32(((ProtobufConfigImpl) getProtobufConfig(field)).tag << 3);
        writeVarint64(value);
        return this;
    }


    /**
     * The writer runs twice on the same value, so it must produce the same bytes both times and
     * must have no side effects that matter when repeated. out is restored in finally, so a
     * failure in the first pass leaves the real stream in place.
     */
    public final <T> ProtobufWriter encodeNested(
            ObjectEncoder<T> writer, FieldDescriptor field, T value, boolean skipDefaultValues)
            throws IOException {

        // Encode once into a counting stream to learn the length, then write it for real.
        long size;
        try (LengthCounter buf = new LengthCounter()) {
            // save the current out
            final OutputStream head = out;
            out = buf;
            try {
                writer.encode(value, this);
            } finally {
                out = head;
            }
            size = buf.length;
        }

        // A nested value that encodes to zero bytes is dropped entirely when skipDefault is set.
        if (skipDefaultValues && size == 0) {
            return this;
        }
        // write the size followed by the direct bytes
        writeVarint32((getTag(field) << 3) | 2);
        // The length must precede the content, which is why the counting pass comes first.
        writeVarint64(size);

        writer.encode(value, this);
        return this;
    }


    /**
     * Allocates a fresh buffer on each call, so the fixed-width writes share no state.
     */
    public static ByteBuffer allocateLittleEndian(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Write a size value in variable-size encoding.
     */
    public final void writeVarint32(int v) throws IOException {
        // Emits seven bits per byte, low group first, and sets the high bit on every byte except
        // the last; 300 becomes 0xAC 0x02.
        while ((v & ~0x7f) != 0) {
            out.write((v & 0x7f) | 0x80);
            v >>>= 7;
        }
        out.write(v & 0x7f);
    }

    /**
     * Write a size long in variable-size encoding.
     */
    public final void writeVarint64(long v) throws IOException {
        // Uses the same scheme on a long; the unsigned shift makes any negative value take ten
        // bytes.
        while ((v & ~0x7f) != 0) {
            out.write((((int) v) & 0x7f) | 0x80);
            v >>>= 7;
        }
        out.write(((int) v) & 0x7f);
    }

}
