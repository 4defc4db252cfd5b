/*
 * Creates two map-schema accessors once, when the class loads. The full one is built by reflection
 * if its class can be found, and the lite one is constructed directly.
 */
package talnolor;

public final class SchemaRegistry {
    public SchemaRegistry() {
    }

    // Null when the full schema class is not available at runtime
    public static final SchemaAccessor fullSchema;
    public static final SchemaAccessor liteSchema;

    static {
        SchemaAccessor schema = null;
        try {
            // Any failure to find or construct this class leaves fullSchema null instead of
            // failing class initialization.
            schema = (SchemaAccessor) Class.forName("com.google.crypto.tink.shaded.protobuf.MapFieldSchemaFull")
                    .getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {
        }
        fullSchema = schema;
        liteSchema = new LiteMapSchema();
    }
}
