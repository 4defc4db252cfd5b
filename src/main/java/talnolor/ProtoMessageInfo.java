package talnolor;

/**
 * Describes a protobuf message schema. The constructor reads a flags value from the front of the
 * info string, and getSyntax and isMessageSetWireFormat test single bits of that value.
 */
public final class ProtoMessageInfo implements SchemaInfo {
    public final ProtoMessage defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public ProtoMessageInfo(ProtoMessage defaultInstance, String str, Object[] objArr) {
        this.defaultInstance = defaultInstance;
        this.info = str;
        this.objects = objArr;
        // The flags are stored as a variable-length value in 13-bit chunks at the start of the info string
        char charAt = str.charAt(0);
        // A first char below U+D800 is the whole value. An empty string throws
        // StringIndexOutOfBoundsException.
        if (charAt < '\ud800') {
            this.flags = charAt;
            return;
        }
        int i = charAt & 8191;
        int i2 = 13;
        int i3 = 1;
        while (true) {
            int i4 = i3 + 1;
            char charAt2 = str.charAt(i3);
            if (charAt2 >= '\ud800') {
                i |= (charAt2 & 8191) << i2;
                i2 += 13;
                i3 = i4;
            } else {
                this.flags = i | (charAt2 << i2);
                return;
            }
        }
    }

    @Override
    public int getSyntax() {
        // Bit 0 set gives 1; bit 0 clear gives 2. With flags 8193, getSyntax returns 1 and
        // isMessageSetWireFormat returns false.
        return (this.flags & 1) != 1 ? 2 : 1;
    }

    @Override
    public boolean isMessageSetWireFormat() {
        return (this.flags & 2) == 2;
    }

    @Override
    public ProtoMessage getDefaultInstance() {
        return this.defaultInstance;
    }
}
