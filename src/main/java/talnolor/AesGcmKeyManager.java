/*
 * Manages AES-GCM keys held as protobuf messages. parseKey reads a stored key, and validateKey
 * separately checks its version and byte length. keyFactory checks a requested key size and builds
 * a new key from that many random bytes. The primitive factory turns a key's raw bytes into an
 * AesGcmKeyPrimitive exposed as CipherOperations. createKey writes version 0, and validateKey
 * checks the version against 0.
 */
package talnolor;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Objects;

/**
 * This key manager produces new instances of {@code AesGcmKey}.
 */
public final class AesGcmKeyManager extends KeyManager {

    public AesGcmKeyManager() {
        // getPrimitive casts its argument to AesGcmKey, so any other key type fails with a
        // ClassCastException before a primitive is built from the raw key bytes.
        super(AesGcmKey.class, new KeyManager.PrimitiveFactory(CipherOperations.class) {
            @Override
            public Object getPrimitive(Object key) throws InvalidAlgorithmParameterException {
                AesGcmKey aesGcmKey = (AesGcmKey) key;
                return new AesGcmKeyPrimitive(aesGcmKey.getKeyValue().toByteArray());
            }

        });
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.AesGcmKey";
    }

    @Override
    public KeyDataProto.KeyMaterialType keyMaterialType() {
        return KeyDataProto.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public ProtoMessage parseKey(ProtoBytes bs) {
        // Parsing uses an empty extension registry and performs no checks; validateKey must be
        // called separately.
        return AesGcmKey.parseFrom(bs, ProtoExtensions.empty());
    }

    @Override
    public void validateKey(ProtoMessage key) throws GeneralSecurityException {
        AesGcmKey keyProto = (AesGcmKey) key;
        KeyValidators.validateVersion(keyProto.getVersion(), 0);
        // The size is taken from the stored key bytes, so a key whose actual byte length fails the
        // check is rejected even if its format was accepted.
        KeyValidators.validateKeySize(keyProto.getKeyValue().size());
    }

    @Override
    public KeyManager.KeyFactory<AesGcmKeyFormat, AesGcmKey> keyFactory() {
        return new KeyManager.KeyFactory(AesGcmKeyFormat.class) {
            @Override
            public void validateKeyFormat(ProtoMessage format) throws InvalidAlgorithmParameterException {
                AesGcmKeyFormat keyFormat = (AesGcmKeyFormat) format;
                // Only the requested size is checked here; createKey later uses the same number as
                // the count of random bytes.
                KeyValidators.validateKeySize(keyFormat.getKeySize());
            }

            @Override
            public ProtoMessage parseKeyFormat(ProtoBytes bs) {
                return AesGcmKeyFormat.parseFrom(bs, ProtoExtensions.empty());
            }

            @Override
            public Object createKey(ProtoMessage format) {
                AesGcmKeyFormat keyFormat = (AesGcmKeyFormat) format;
                ProtoMessageBase.Builder keyBuilder = AesGcmKey.newBuilder();
                // The key size is a byte count: a format with keySize 16 yields 16 random bytes
                // copied into the key value.
                byte[] keyBytes = SecureRandomBytes.randomBytes(keyFormat.getKeySize());
                ProtoBytes keyVal = ProtoBytes.copyFrom(keyBytes, 0, keyBytes.length);
                // copyOnWrite is called before each setter because the setters write directly into
                // keyBuilder.instance.
                keyBuilder.copyOnWrite();
                AesGcmKey.setKeyValue((AesGcmKey) keyBuilder.instance, keyVal);
                Objects.requireNonNull(AesGcmKeyManager.this);
                keyBuilder.copyOnWrite();
                AesGcmKey.setVersion((AesGcmKey) keyBuilder.instance, 0);
                return (AesGcmKey) keyBuilder.build();
            }

        };
    }
}
