/*
 * Carries a request for offers: a context string, OfferRequestParameters and a provider id, which
 * the public constructor fixes at "nextbike". The nested $serializer reads and writes the three
 * values as required elements. A presence mask must show all three, or the constructor throws a
 * missing-field exception. context can be changed through setContext. providerId is left out of
 * equality, hashing and toString.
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
public final class NextbikeOfferRequestDto extends OfferRequestDto {
  public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
  /**
   * context is the only field with a setter. providerId is written by the constructors, and on
   * decoding it takes whatever string the input holds.
   */
  public String context;
  public final OfferRequestParameters properties;
  public String providerId;

  public static final class $serializer implements GeneratedSerializer<NextbikeOfferRequestDto> {
    public static final NextbikeOfferRequestDto.$serializer INSTANCE;
    private static final SerialDescriptor $$serialDesc;

    private $serializer() {
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return $$serialDesc;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      // The serializers are not nullable, in index order context, properties, providerId, so null
      // values for these elements are not accepted.
      KSerializer[] serializerArr = {stringSerializer, OfferRequestParameters.$serializer.INSTANCE, stringSerializer};
      return serializerArr;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public NextbikeOfferRequestDto deserialize(Decoder decoder) {
      OfferRequestParameters offerRequestParameters;
      String providerId;
      String context;
      int i;
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(descriptor);
      // Sequential mode reads all three elements in order, and Integer.MAX_VALUE marks every bit
      // as present, which satisfies the constructor's check.
      if (input.decodeSequentially()) {
        context = input.decodeStringElement(descriptor, 0);
        offerRequestParameters = input.decodeSerializableElement(descriptor, 1, OfferRequestParameters.$serializer.INSTANCE, null);
        providerId = input.decodeStringElement(descriptor, 2);
        i = Integer.MAX_VALUE;
      } else {
        i = 0;
        offerRequestParameters = null;
        context = null;
        providerId = null;
        // Elements may come in any order. Each one sets its bit (1 context, 2 properties, 4
        // providerId), -1 ends the loop, and any other index throws UnknownFieldException.
        while (true) {
          int p = input.decodeElementIndex(descriptor);
          if (p == -1) {
            break;
          } else if (p == 0) {
            context = input.decodeStringElement(descriptor, 0);
            i |= 1;
          } else if (p == 1) {
            offerRequestParameters = input.decodeSerializableElement(descriptor, 1, OfferRequestParameters.$serializer.INSTANCE, offerRequestParameters);
            i |= 2;
          } else if (p != 2) {
            throw new UnknownFieldException(p);
          } else {
            providerId = input.decodeStringElement(descriptor, 2);
            i |= 4;
          }
        }
      }
      input.endStructure(descriptor);
      // For example, input that has context and properties but no providerId gives i = 3. Since 3
      // & 7 is not 7, the constructor raises the missing-field exception.
      NextbikeOfferRequestDto nextbikeOfferRequestDto = new NextbikeOfferRequestDto(i, context, offerRequestParameters, providerId);
      return nextbikeOfferRequestDto;
    }

    @Override
    public void serialize(Encoder encoder, NextbikeOfferRequestDto nextbikeOfferRequestDto) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(nextbikeOfferRequestDto, "value");
      SerialDescriptor descriptor = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(descriptor);
      Intrinsics.checkNotNullParameter(nextbikeOfferRequestDto, "self");
      Intrinsics.checkNotNullParameter(output, "output");
      Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
      // All three elements are always written, with no null check or default skipping. providerId
      // goes through its getter, so a decoded value other than "nextbike" is written back
      // unchanged.
      output.encodeStringElement(descriptor, 0, nextbikeOfferRequestDto.getContext());
      output.encodeSerializableElement(descriptor, 1, OfferRequestParameters.$serializer.INSTANCE, nextbikeOfferRequestDto.properties);
      output.encodeStringElement(descriptor, 2, nextbikeOfferRequestDto.getProviderId());
      output.endStructure(descriptor);
    }

    static {
      INSTANCE = new NextbikeOfferRequestDto.$serializer();
      // Three elements with serial names that match the field names. The false flag marks each one
      // as required.
      PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.NextbikeOfferRequestDto", INSTANCE, 3);
      descriptor.addElement("context", false);
      descriptor.addElement("properties", false);
      descriptor.addElement("providerId", false);
      $$serialDesc = descriptor;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final KSerializer<NextbikeOfferRequestDto> serializer() {
      return NextbikeOfferRequestDto.$serializer.INSTANCE;
    }
  }

  /**
   * Both arguments must be non-null, and providerId is always set to "nextbike" here.
   */
  public NextbikeOfferRequestDto(String context, OfferRequestParameters offerRequestParameters) {
    super();
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(offerRequestParameters, "properties");
    this.context = context;
    this.properties = offerRequestParameters;
    this.providerId = "nextbike";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof NextbikeOfferRequestDto)) {
      return false;
    } else {
      NextbikeOfferRequestDto nextbikeOfferRequestDto = (NextbikeOfferRequestDto) obj;
      // Only context and properties are compared, so two instances that differ only in providerId
      // are equal. hashCode likewise leaves providerId out, which keeps the two methods
      // consistent.
      if (!Intrinsics.areEqual(getContext(), nextbikeOfferRequestDto.getContext())) {
        return false;
      } else if (!Intrinsics.areEqual(this.properties, nextbikeOfferRequestDto.properties)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public int hashCode() {
    String context = getContext();
    int propertiesHash = 0;
    // This is context's hash times 31, plus properties' hash, with 0 used for null.
    int contextHash = (context != null ? context.hashCode() : 0) * 31;
    OfferRequestParameters properties = this.properties;
    if (properties != null) {
      propertiesHash = properties.hashCode();
    }
    int result = contextHash + propertiesHash;
    return result;
  }

  @Override
  public String toString() {
    String str = "NextbikeOfferRequestDto(context=" + getContext() + ", properties=" + this.properties + ")";
    return str;
  }

  @Override // de.talnolor.booking.service.OfferRequestDto
  public String getContext() {
    return this.context;
  }

  @Override // de.talnolor.booking.service.OfferRequestDto
  public String getProviderId() {
    return this.providerId;
  }

  @Override // de.talnolor.booking.service.OfferRequestDto
  public void setContext(String context) {
    // The new context must be non-null. Changing it changes equals and hashCode, so an instance
    // already stored in a hash-based collection should not be changed.
    Intrinsics.checkNotNullParameter(context, "<set-?>");
    this.context = context;
  }

  // Used by the serializer: all three fields are required, so the first three bits of i must be set.
  public NextbikeOfferRequestDto(int i, String context, OfferRequestParameters offerRequestParameters, String providerId) {
    super();
    // Mask 7 covers bits 1, 2 and 4. All three must be set, and only then are the fields assigned.
    if (7 == (i & 7)) {
      this.context = context;
      this.properties = offerRequestParameters;
      this.providerId = providerId;
      return;
    }
    PluginExceptionsKt.throwMissingFieldException(i, 7, NextbikeOfferRequestDto.$serializer.INSTANCE.getDescriptor());
    throw null;
  }
}
