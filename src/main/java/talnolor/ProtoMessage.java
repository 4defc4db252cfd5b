/*
 * Protobuf-lite style message class whose generic behavior lives in ProtoMessageCore and is
 * reached through dynamicMethod. A single default instance is created and registered with
 * ProtoMessageCore when the class loads, and builders, parsing and message info all start from it.
 * The parser is created lazily and then shared.
 */
package talnolor;

public final class ProtoMessage extends ProtoMessageCore<ProtoMessage, ProtoMessage.Builder> implements
        ProtoMessageOrBuilder
{
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ProtoMessageCore.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    /**
     * Volatile so that the double-checked creation in GET_PARSER publishes a fully built parser to
     * other threads.
     */
    private static volatile ProtoParser<ProtoMessage> PARSER;

    public static ProtoMessage parseFrom(ProtoInput pi, ProtoExtensionRegistry epr) {
        return ProtoMessageCore.parsePartialFrom(DEFAULT_INSTANCE, pi, epr);
    }

    @Override
    public final Object dynamicMethod(ProtoMessageCore.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ProtoMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO: {
                // Built from the default instance and a fixed info string, with no object array.
                return new RawMessageInfo(DEFAULT_INSTANCE, "\0\0", null);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                ProtoParser<ProtoMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ProtoMessageCore.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports initialized (1); the set request is ignored and returns null.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                break;
        }
        // Any other method request falls through to UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends ProtoMessageCore.ProtoBuilderCore<ProtoMessage, ProtoMessage.Builder> implements
            ProtoMessageOrBuilder
    {
        private Builder() {
            super(ProtoMessage.getDefaultInstance());
        }
    }
}
