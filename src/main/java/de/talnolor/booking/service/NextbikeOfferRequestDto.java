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
public final class NextbikeOfferRequestDto extends OfferRequestDto {
  public static final Companion Companion = new Companion((g) null);
  public String context;
  public final OfferRequestParameters properties;
  public String providerId;

  public static final class $serializer implements x<NextbikeOfferRequestDto> {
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
      k1 stringSerializer = k1.b;
      // The order must match descriptor indices 0 context, 1 properties, 2 providerId.
      KSerializer[] serializerArr = {stringSerializer, OfferRequestParameters.$serializer.INSTANCE, stringSerializer};
      return serializerArr;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return y0.a;
    }

    @Override
    public NextbikeOfferRequestDto deserialize(Decoder decoder) {
      OfferRequestParameters offerRequestParameters;
      String providerId;
      String context;
      int i;
      l.e(decoder, "decoder");
      SerialDescriptor descriptor = getDescriptor();
      c input = decoder.b(descriptor);
      if (input.q()) {
        context = input.j(descriptor, 0);
        offerRequestParameters = input.C(descriptor, 1, OfferRequestParameters.$serializer.INSTANCE, null);
        providerId = input.j(descriptor, 2);
        // With every bit set, the required-field check in the constructor passes.
        i = Integer.MAX_VALUE;
      } else {
        i = 0;
        offerRequestParameters = null;
        context = null;
        providerId = null;
        while (true) {
          // -1 ends the loop and any other unknown index throws j. Each field sets bit 1 << index.
          int p = input.p(descriptor);
          if (p == -1) {
            break;
          } else if (p == 0) {
            context = input.j(descriptor, 0);
            i |= 1;
          } else if (p == 1) {
            offerRequestParameters = input.C(descriptor, 1, OfferRequestParameters.$serializer.INSTANCE, offerRequestParameters);
            i |= 2;
          } else if (p != 2) {
            throw new j(p);
          } else {
            providerId = input.j(descriptor, 2);
            i |= 4;
          }
        }
      }
      input.c(descriptor);
      NextbikeOfferRequestDto nextbikeOfferRequestDto = new NextbikeOfferRequestDto(i, context, offerRequestParameters, providerId);
      return nextbikeOfferRequestDto;
    }

    @Override
    public void serialize(Encoder encoder, NextbikeOfferRequestDto nextbikeOfferRequestDto) {
      l.e(encoder, "encoder");
      l.e(nextbikeOfferRequestDto, "value");
      SerialDescriptor descriptor = getDescriptor();
      d output = encoder.b(descriptor);
      l.e(nextbikeOfferRequestDto, "self");
      l.e(output, "output");
      l.e(descriptor, "serialDesc");
      // All three fields are always written, providerId included, even though equals, hashCode and
      // toString ignore it.
      output.D(descriptor, 0, nextbikeOfferRequestDto.getContext());
      output.s(descriptor, 1, OfferRequestParameters.$serializer.INSTANCE, nextbikeOfferRequestDto.properties);
      output.D(descriptor, 2, nextbikeOfferRequestDto.getProviderId());
      output.c(descriptor);
    }

    static {
      INSTANCE = new NextbikeOfferRequestDto.$serializer();
      x0 descriptor = new x0("de.talnolor.booking.service.NextbikeOfferRequestDto", INSTANCE, 3);
      descriptor.j("context", false);
      descriptor.j("properties", false);
      descriptor.j("providerId", false);
      $$serialDesc = descriptor;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(g marker) {
      this();
    }

    public final KSerializer<NextbikeOfferRequestDto> serializer() {
      return NextbikeOfferRequestDto.$serializer.INSTANCE;
    }
  }

  /**
   * Instances built here always carry providerId "nextbike".
   */
  public NextbikeOfferRequestDto(String context, OfferRequestParameters offerRequestParameters) {
    super();
    l.e(context, "context");
    l.e(offerRequestParameters, "properties");
    this.context = context;
    this.properties = offerRequestParameters;
    this.providerId = "nextbike";
  }

  /**
   * providerId takes no part here or in hashCode, so two instances that differ only in providerId
   * are equal and hash alike.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof NextbikeOfferRequestDto)) {
      return false;
    } else {
      NextbikeOfferRequestDto nextbikeOfferRequestDto = (NextbikeOfferRequestDto) obj;
      if (!l.a(getContext(), nextbikeOfferRequestDto.getContext())) {
        return false;
      } else if (!l.a(this.properties, nextbikeOfferRequestDto.properties)) {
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
    l.e(context, "<set-?>");
    this.context = context;
  }

  // Used by the serializer: all three fields are required, so the first three bits of i must be set.
  public NextbikeOfferRequestDto(int i, String context, OfferRequestParameters offerRequestParameters, String providerId) {
    // No presence mask is passed to the superclass.
    super();
    // Input without providerId gives i = 3, and 3 & 7 = 3, not 7, so construction fails. If the
    // call before throw null returns, throw null raises a NullPointerException.
    if (7 == (i & 7)) {
      this.context = context;
      this.properties = offerRequestParameters;
      this.providerId = providerId;
      return;
    }
    t_2.Z(i, 7, NextbikeOfferRequestDto.$serializer.INSTANCE.getDescriptor());
    throw null;
  }
}
