/*
 * Describes an operation by its name plus optional MSPOperationParameters, and turns it to and
 * from a kotlinx.serialization format. The nested $serializer decodes the two elements into a
 * presence mask. The mask-taking constructor requires the operation bit and defaults parameters to
 * null when that bit is missing. Serialization calls OperationDto.writeSelf first, always writes
 * the operation and skips null parameters unless the format asks for defaults. Equality and
 * hashing combine both fields.
 */
package de.talnolor.booking.service;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

@Serializable 
public final class NextbikeOperationDto extends OperationDto {
  public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
  /**
   * operation is non-null and required, while parameters may be null and is optional in the serial
   * form.
   */
  public final String operation;
  public final MSPOperationParameters parameters;

  public static final class $serializer implements GeneratedSerializer<NextbikeOperationDto> {
    public static final NextbikeOperationDto.$serializer INSTANCE;
    private static final SerialDescriptor $$serialDesc;

    private $serializer() {
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return $$serialDesc;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // In index order, operation uses a plain string serializer and parameters a nullable
      // MSPOperationParameters serializer, which matches the null handling in both decode paths.
      KSerializer[] serializerArr = {StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(MSPOperationParameters.$serializer.INSTANCE)};
      return serializerArr;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public NextbikeOperationDto deserialize(Decoder decoder) {
      MSPOperationParameters mSPOperationParameters;
      String operation;
      int i;
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(descriptor);
      // Sequential mode reads both elements in order and sets every mask bit with
      // Integer.MAX_VALUE, so parameters is kept even when it decodes to null.
      if (input.decodeSequentially()) {
        operation = input.decodeStringElement(descriptor, 0);
        mSPOperationParameters = input.decodeNullableSerializableElement(descriptor, 1, MSPOperationParameters.$serializer.INSTANCE, null);
        i = Integer.MAX_VALUE;
      } else {
        i = 0;
        operation = null;
        mSPOperationParameters = null;
        // Bit 1 records operation and bit 2 records parameters. -1 ends the loop, and any other
        // index throws UnknownFieldException.
        while (true) {
          int p = input.decodeElementIndex(descriptor);
          if (p == -1) {
            break;
          } else if (p == 0) {
            operation = input.decodeStringElement(descriptor, 0);
            i |= 1;
          } else if (p != 1) {
            throw new UnknownFieldException(p);
          } else {
            mSPOperationParameters = input.decodeNullableSerializableElement(descriptor, 1, MSPOperationParameters.$serializer.INSTANCE, mSPOperationParameters);
            i |= 2;
          }
        }
      }
      input.endStructure(descriptor);
      // For example, input with only an operation key gives i = 1, so the result has that
      // operation and null parameters.
      NextbikeOperationDto nextbikeOperationDto = new NextbikeOperationDto(i, operation, mSPOperationParameters);
      return nextbikeOperationDto;
    }

    @Override
    public void serialize(Encoder encoder, NextbikeOperationDto nextbikeOperationDto) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(nextbikeOperationDto, "value");
      SerialDescriptor descriptor = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(descriptor);
      Intrinsics.checkNotNullParameter(nextbikeOperationDto, "self");
      Intrinsics.checkNotNullParameter(output, "output");
      Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
      // The superclass writeSelf is called first with the same output and descriptor, and this
      // class's two elements follow it.
      OperationDto.writeSelf(nextbikeOperationDto, output, descriptor);
      // operation is written on every call, because the constructor's check makes it required on
      // decoding.
      output.encodeStringElement(descriptor, 0, nextbikeOperationDto.getOperation());
      // Null parameters are written only when output.shouldEncodeElementDefault(descriptor, 1) returns true. Otherwise they
      // are left out and decode back to null.
      if (!Intrinsics.areEqual(nextbikeOperationDto.parameters, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
        output.encodeNullableSerializableElement(descriptor, 1, MSPOperationParameters.$serializer.INSTANCE, nextbikeOperationDto.parameters);
      }
      output.endStructure(descriptor);
    }

    static {
      INSTANCE = new NextbikeOperationDto.$serializer();
      // Two elements. operation is flagged false, meaning required, and parameters true, meaning
      // optional.
      PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.NextbikeOperationDto", INSTANCE, 2);
      descriptor.addElement("operation", false);
      descriptor.addElement("parameters", true);
      $$serialDesc = descriptor;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final KSerializer<NextbikeOperationDto> serializer() {
      return NextbikeOperationDto.$serializer.INSTANCE;
    }
  }

  /**
   * operation must be non-null. parameters may be null, which gives the same object as decoding
   * input without a parameters key.
   */
  public NextbikeOperationDto(String operation, MSPOperationParameters mSPOperationParameters) {
    super();
    Intrinsics.checkNotNullParameter(operation, "operation");
    this.operation = operation;
    this.parameters = mSPOperationParameters;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof NextbikeOperationDto)) {
      return false;
    } else {
      NextbikeOperationDto nextbikeOperationDto = (NextbikeOperationDto) obj;
      // Uses the null-safe Intrinsics.areEqual on both fields and does not call super.equals.
      if (!Intrinsics.areEqual(getOperation(), nextbikeOperationDto.getOperation())) {
        return false;
      } else if (!Intrinsics.areEqual(this.parameters, nextbikeOperationDto.parameters)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public int hashCode() {
    String operation = getOperation();
    int parametersHash = 0;
    // The result is operation's hash times 31, plus parameters' hash, or 0 when parameters is
    // null.
    int operationHash = (operation != null ? operation.hashCode() : 0) * 31;
    MSPOperationParameters parameters = this.parameters;
    if (parameters != null) {
      parametersHash = parameters.hashCode();
    }
    int result = operationHash + parametersHash;
    return result;
  }

  @Override
  public String toString() {
    String str = "NextbikeOperationDto(operation=" + getOperation() + ", parameters=" + this.parameters + ")";
    return str;
  }

  @Override // de.talnolor.booking.service.OperationDto
  public String getOperation() {
    return this.operation;
  }

  // Used by the serializer: bit 1 (operation) is required, bit 2 marks optional parameters.
  public NextbikeOperationDto(int i, String operation, MSPOperationParameters mSPOperationParameters) {
    super(i);
    // The mask is also passed to OperationDto before this check. If parameters is present but
    // operation missing, i = 2 and 2 & 1 = 0, so the code raises the missing-field exception
    // instead of building an object.
    if (1 == (i & 1)) {
      this.operation = operation;
      if ((i & 2) == 0) {
        this.parameters = null;
      } else {
        this.parameters = mSPOperationParameters;
      }
      return;
    }
    PluginExceptionsKt.throwMissingFieldException(i, 1, NextbikeOperationDto.$serializer.INSTANCE.getDescriptor());
    throw null;
  }
}
