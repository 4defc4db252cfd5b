package de.talnolor.booking.service;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import t.y.c.g;
import t.y.c.l;

import u.a.t2.t_2;
import u.b.e_2;
import u.b.j;
import u.b.l.c;
import u.b.l.d;
import u.b.m.k1;
import u.b.m.x;
import u.b.m.x0;
import u.b.m.y0;

@e_2 
public final class NextbikeOperationDto extends OperationDto {
  public static final Companion Companion = new Companion((g) null);
  public final String operation;
  public final MSPOperationParameters parameters;

  public static final class $serializer implements x<NextbikeOperationDto> {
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
      // The order must match descriptor indices 0 operation and 1 parameters.
      KSerializer[] serializerArr = {k1.b, t_2.B(MSPOperationParameters.$serializer.INSTANCE)};
      return serializerArr;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return y0.a;
    }

    @Override
    public NextbikeOperationDto deserialize(Decoder decoder) {
      MSPOperationParameters mSPOperationParameters;
      String operation;
      int i;
      l.e(decoder, "decoder");
      SerialDescriptor descriptor = getDescriptor();
      c input = decoder.b(descriptor);
      if (input.q()) {
        operation = input.j(descriptor, 0);
        mSPOperationParameters = input.l(descriptor, 1, MSPOperationParameters.$serializer.INSTANCE, null);
        i = Integer.MAX_VALUE;
      } else {
        i = 0;
        operation = null;
        mSPOperationParameters = null;
        while (true) {
          // -1 ends the loop and any other index throws j. operation sets bit 1 and parameters
          // sets bit 2.
          int p = input.p(descriptor);
          if (p == -1) {
            break;
          } else if (p == 0) {
            operation = input.j(descriptor, 0);
            i |= 1;
          } else if (p != 1) {
            throw new j(p);
          } else {
            mSPOperationParameters = input.l(descriptor, 1, MSPOperationParameters.$serializer.INSTANCE, mSPOperationParameters);
            i |= 2;
          }
        }
      }
      input.c(descriptor);
      NextbikeOperationDto nextbikeOperationDto = new NextbikeOperationDto(i, operation, mSPOperationParameters);
      return nextbikeOperationDto;
    }

    @Override
    public void serialize(Encoder encoder, NextbikeOperationDto nextbikeOperationDto) {
      l.e(encoder, "encoder");
      l.e(nextbikeOperationDto, "value");
      SerialDescriptor descriptor = getDescriptor();
      d output = encoder.b(descriptor);
      l.e(nextbikeOperationDto, "self");
      l.e(output, "output");
      l.e(descriptor, "serialDesc");
      // Superclass state goes first, and operation at index 0 is always written.
      OperationDto.writeSelf(nextbikeOperationDto, output, descriptor);
      output.D(descriptor, 0, nextbikeOperationDto.getOperation());
      // Null parameters are written only when output.o(descriptor, 1) returns true. Otherwise they
      // are left out and decode back to null.
      if (!l.a(nextbikeOperationDto.parameters, null) || output.o(descriptor, 1)) {
        output.l(descriptor, 1, MSPOperationParameters.$serializer.INSTANCE, nextbikeOperationDto.parameters);
      }
      output.c(descriptor);
    }

    static {
      INSTANCE = new NextbikeOperationDto.$serializer();
      x0 descriptor = new x0("de.talnolor.booking.service.NextbikeOperationDto", INSTANCE, 2);
      descriptor.j("operation", false);
      descriptor.j("parameters", true);
      $$serialDesc = descriptor;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(g marker) {
      this();
    }

    public final KSerializer<NextbikeOperationDto> serializer() {
      return NextbikeOperationDto.$serializer.INSTANCE;
    }
  }

  /**
   * parameters may be null.
   */
  public NextbikeOperationDto(String operation, MSPOperationParameters mSPOperationParameters) {
    super();
    l.e(operation, "operation");
    this.operation = operation;
    this.parameters = mSPOperationParameters;
  }

  /**
   * Only operation and parameters are compared, and OperationDto state is ignored.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof NextbikeOperationDto)) {
      return false;
    } else {
      NextbikeOperationDto nextbikeOperationDto = (NextbikeOperationDto) obj;
      if (!l.a(getOperation(), nextbikeOperationDto.getOperation())) {
        return false;
      } else if (!l.a(this.parameters, nextbikeOperationDto.parameters)) {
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
    // Input with only parameters gives i = 2, and 2 & 1 = 0, so construction fails. i = 1 leaves
    // parameters null, and i = 3 keeps both.
    if (1 == (i & 1)) {
      this.operation = operation;
      if ((i & 2) == 0) {
        this.parameters = null;
      } else {
        this.parameters = mSPOperationParameters;
      }
      return;
    }
    // throw null raises a NullPointerException should the preceding call return.
    t_2.Z(i, 1, NextbikeOperationDto.$serializer.INSTANCE.getDescriptor());
    throw null;
  }
}
