package de.talnolor.booking.service;

import java.util.List;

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
import u.b.m.f0;
import u.b.m.k1;
import u.b.m.x;
import u.b.m.x0;
import u.b.m.y0;

@e_2 
public final class NextbikeOfferProperties extends OfferProperties {
  public static final Companion Companion = new Companion((g) null);
  public final String bikeState;
  public final String bikeType;
  public final List<String> lockTypes;
  public final Integer rentalFreeTimeInSec;
  public final Integer rentalRunningIntervalInSec;
  public final Integer rentalRunningPrice;

  public static final class $serializer implements x<NextbikeOfferProperties> {
    public static final NextbikeOfferProperties.$serializer INSTANCE;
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
      f0 integerSerializer = f0.b;
      // Entries must stay in descriptor index order, 0 to 5. Swapping two would pair a field with
      // the wrong serializer.
      KSerializer[] serializerArr = {t_2.B(stringSerializer), t_2.B(stringSerializer), t_2.B(new u.b.m.e_2<>(stringSerializer)), t_2.B(integerSerializer), t_2.B(integerSerializer), t_2.B(integerSerializer)};
      return serializerArr;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return y0.a;
    }

    @Override
    public NextbikeOfferProperties deserialize(Decoder decoder) {
      List lockTypes;
      Integer rentalRunningPrice;
      Integer rentalRunningIntervalInSec;
      Integer rentalFreeTimeInSec;
      String bikeState;
      String bikeType;
      int i;
      l.e(decoder, "decoder");
      SerialDescriptor descriptor = getDescriptor();
      c input = decoder.b(descriptor);
      // In this branch all six indices are read once, in order, with no index loop.
      if (input.q()) {
        k1 stringSerializer = k1.b;
        bikeType = input.l(descriptor, 0, stringSerializer, null);
        bikeState = input.l(descriptor, 1, stringSerializer, null);
        lockTypes = input.l(descriptor, 2, new u.b.m.e_2<>(stringSerializer), null);
        f0 integerSerializer = f0.b;
        rentalRunningPrice = input.l(descriptor, 3, integerSerializer, null);
        rentalRunningIntervalInSec = input.l(descriptor, 4, integerSerializer, null);
        rentalFreeTimeInSec = input.l(descriptor, 5, integerSerializer, null);
        // With every bit set, the constructor keeps each value read here, including nulls.
        i = Integer.MAX_VALUE;
      } else {
        i = 0;
        bikeType = null;
        bikeState = null;
        lockTypes = null;
        rentalRunningPrice = null;
        rentalRunningIntervalInSec = null;
        rentalFreeTimeInSec = null;
        while (true) {
          // -1 ends the loop, and any index outside 0 to 5 throws j. Each field sets bit 1 <<
          // index, so input holding only bikeType and rentalFreeTimeInSec gives i = 1 | 32 = 33.
          int p = input.p(descriptor);
          if (p == -1) {
            break;
          } else if (p == 0) {
            bikeType = input.l(descriptor, 0, k1.b, bikeType);
            i |= 1;
          } else if (p == 1) {
            bikeState = input.l(descriptor, 1, k1.b, bikeState);
            i |= 2;
          } else if (p == 2) {
            lockTypes = input.l(descriptor, 2, new u.b.m.e_2<>(k1.b), lockTypes);
            i |= 4;
          } else if (p == 3) {
            rentalRunningPrice = input.l(descriptor, 3, f0.b, rentalRunningPrice);
            i |= 8;
          } else if (p == 4) {
            rentalRunningIntervalInSec = input.l(descriptor, 4, f0.b, rentalRunningIntervalInSec);
            i |= 16;
          } else if (p != 5) {
            throw new j(p);
          } else {
            rentalFreeTimeInSec = input.l(descriptor, 5, f0.b, rentalFreeTimeInSec);
            i |= 32;
          }
        }
      }
      input.c(descriptor);
      // Arguments follow serial index order, not field declaration order.
      NextbikeOfferProperties nextbikeOfferProperties = new NextbikeOfferProperties(i, bikeType, bikeState, lockTypes, rentalRunningPrice, rentalRunningIntervalInSec, rentalFreeTimeInSec);
      return nextbikeOfferProperties;
    }

    @Override
    public void serialize(Encoder encoder, NextbikeOfferProperties nextbikeOfferProperties) {
      l.e(encoder, "encoder");
      l.e(nextbikeOfferProperties, "value");
      SerialDescriptor descriptor = getDescriptor();
      d output = encoder.b(descriptor);
      l.e(nextbikeOfferProperties, "self");
      l.e(output, "output");
      l.e(descriptor, "serialDesc");
      // Superclass state is written before index 0 of this class.
      OfferProperties.writeSelf(nextbikeOfferProperties, output, descriptor);
      k1 stringSerializer = k1.b;
      f0 integerSerializer = f0.b;
      // A null field is written only when output.o(descriptor, index) returns true. Otherwise it
      // is left out, and on decoding its bit stays clear, so it comes back as null.
      if (!l.a(nextbikeOfferProperties.bikeType, (Object) null) || output.o(descriptor, 0)) {
        output.l(descriptor, 0, stringSerializer, nextbikeOfferProperties.bikeType);
      }
      if (!l.a(nextbikeOfferProperties.bikeState, (Object) null) || output.o(descriptor, 1)) {
        output.l(descriptor, 1, stringSerializer, nextbikeOfferProperties.bikeState);
      }
      if (!l.a(nextbikeOfferProperties.lockTypes, (Object) null) || output.o(descriptor, 2)) {
        output.l(descriptor, 2, new u.b.m.e_2<>(stringSerializer), nextbikeOfferProperties.lockTypes);
      }
      if (!l.a(nextbikeOfferProperties.rentalRunningPrice, (Object) null) || output.o(descriptor, 3)) {
        output.l(descriptor, 3, integerSerializer, nextbikeOfferProperties.rentalRunningPrice);
      }
      if (!l.a(nextbikeOfferProperties.rentalRunningIntervalInSec, (Object) null) || output.o(descriptor, 4)) {
        output.l(descriptor, 4, integerSerializer, nextbikeOfferProperties.rentalRunningIntervalInSec);
      }
      if (!l.a(nextbikeOfferProperties.rentalFreeTimeInSec, (Object) null) || output.o(descriptor, 5)) {
        output.l(descriptor, 5, integerSerializer, nextbikeOfferProperties.rentalFreeTimeInSec);
      }
      output.c(descriptor);
    }

    static {
      INSTANCE = new NextbikeOfferProperties.$serializer();
      // The six names must keep the index order used by childSerializers, deserialize and
      // serialize.
      x0 descriptor = new x0("de.talnolor.booking.service.NextbikeOfferProperties", INSTANCE, 6);
      descriptor.j("bikeType", true);
      descriptor.j("bikeState", true);
      descriptor.j("lockTypes", true);
      descriptor.j("rentalRunningPrice", true);
      descriptor.j("rentalRunningIntervalInSec", true);
      descriptor.j("rentalFreeTimeInSec", true);
      $$serialDesc = descriptor;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(g marker) {
      this();
    }

    public final KSerializer<NextbikeOfferProperties> serializer() {
      return NextbikeOfferProperties.$serializer.INSTANCE;
    }
  }

  public NextbikeOfferProperties() {
    this.bikeType = null;
    this.bikeState = null;
    this.lockTypes = null;
    this.rentalRunningPrice = null;
    this.rentalRunningIntervalInSec = null;
    this.rentalFreeTimeInSec = null;
  }

  // Used by the serializer: each bit of i marks a field that was present in the input.
  public NextbikeOfferProperties(int i, String bikeType, String bikeState, List lockTypes, Integer rentalRunningPrice, Integer rentalRunningIntervalInSec, Integer rentalFreeTimeInSec) {
    // The presence mask is passed on to OfferProperties as well.
    super(i);
    if ((i & 0) != 0) {
      t_2.Z(i, 0, NextbikeOfferProperties.$serializer.INSTANCE.getDescriptor());
      throw null;
    }
    // A clear bit forces null even when a non-null argument is passed.
    if ((i & 1) == 0) {
      this.bikeType = null;
    } else {
      this.bikeType = bikeType;
    }
    if ((i & 2) == 0) {
      this.bikeState = null;
    } else {
      this.bikeState = bikeState;
    }
    if ((i & 4) == 0) {
      this.lockTypes = null;
    } else {
      this.lockTypes = lockTypes;
    }
    if ((i & 8) == 0) {
      this.rentalRunningPrice = null;
    } else {
      this.rentalRunningPrice = rentalRunningPrice;
    }
    if ((i & 16) == 0) {
      this.rentalRunningIntervalInSec = null;
    } else {
      this.rentalRunningIntervalInSec = rentalRunningIntervalInSec;
    }
    if ((i & 32) == 0) {
      this.rentalFreeTimeInSec = null;
    } else {
      this.rentalFreeTimeInSec = rentalFreeTimeInSec;
    }
  }

  /**
   * Only this class's six fields are compared. State held by OfferProperties is ignored, so
   * instances that differ only there are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof NextbikeOfferProperties)) {
      return false;
    } else {
      NextbikeOfferProperties nextbikeOfferProperties = (NextbikeOfferProperties) obj;
      if (!l.a(this.bikeType, nextbikeOfferProperties.bikeType)) {
        return false;
      } else if (!l.a(this.bikeState, nextbikeOfferProperties.bikeState)) {
        return false;
      } else if (!l.a(this.lockTypes, nextbikeOfferProperties.lockTypes)) {
        return false;
      } else if (!l.a(this.rentalRunningPrice, nextbikeOfferProperties.rentalRunningPrice)) {
        return false;
      } else if (!l.a(this.rentalRunningIntervalInSec, nextbikeOfferProperties.rentalRunningIntervalInSec)) {
        return false;
      } else if (!l.a(this.rentalFreeTimeInSec, nextbikeOfferProperties.rentalFreeTimeInSec)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public int hashCode() {
    String bikeType = this.bikeType;
    int lastHash = 0;
    int bikeTypeHash = (bikeType != null ? bikeType.hashCode() : 0) * 31;
    String bikeState = this.bikeState;
    int bikeStateHash = (bikeTypeHash + (bikeState != null ? bikeState.hashCode() : 0)) * 31;
    List<String> lockTypes = this.lockTypes;
    int lockTypesHash = (bikeStateHash + (lockTypes != null ? lockTypes.hashCode() : 0)) * 31;
    Integer rentalRunningPrice = this.rentalRunningPrice;
    int priceHash = (lockTypesHash + (rentalRunningPrice != null ? rentalRunningPrice.hashCode() : 0)) * 31;
    Integer rentalRunningIntervalInSec = this.rentalRunningIntervalInSec;
    int intervalHash = (priceHash + (rentalRunningIntervalInSec != null ? rentalRunningIntervalInSec.hashCode() : 0)) * 31;
    Integer rentalFreeTimeInSec = this.rentalFreeTimeInSec;
    if (rentalFreeTimeInSec != null) {
      lastHash = rentalFreeTimeInSec.hashCode();
    }
    int result = intervalHash + lastHash;
    return result;
  }

  @Override
  public String toString() {
    String str = "NextbikeOfferProperties(bikeType=" + this.bikeType + ", bikeState=" + this.bikeState + ", lockTypes=" + this.lockTypes + ", rentalRunningPrice=" + this.rentalRunningPrice + ", rentalRunningIntervalInSec=" + this.rentalRunningIntervalInSec + ", rentalFreeTimeInSec=" + this.rentalFreeTimeInSec + ")";
    return str;
  }
}
