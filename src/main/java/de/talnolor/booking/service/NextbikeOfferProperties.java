/*
 * Holds optional bike and rental-pricing details for an offer, and turns them to and from a
 * kotlinx.serialization format. The nested $serializer walks six nullable elements by index and
 * records which ones appeared in a bit mask. The mask-taking constructor then keeps a value only
 * where its bit is set and leaves the others null. Serialization first hands the object to
 * OfferProperties.writeSelf, then writes each non-null field. Equality, hashing and toString use
 * all six fields.
 */
package de.talnolor.booking.service;

import java.util.List;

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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

@Serializable 
public final class NextbikeOfferProperties extends OfferProperties {
  public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
  /**
   * All six fields are nullable, and null is their default both in the no-argument constructor and
   * for any element missing from the input.
   */
  public final String bikeState;
  public final String bikeType;
  public final List<String> lockTypes;
  public final Integer rentalFreeTimeInSec;
  public final Integer rentalRunningIntervalInSec;
  public final Integer rentalRunningPrice;

  /**
   * Singleton serializer whose element indexes run 0 bikeType, 1 bikeState, 2 lockTypes, 3
   * rentalRunningPrice, 4 rentalRunningIntervalInSec, 5 rentalFreeTimeInSec. This is not the order
   * in which the fields are declared. The descriptor, childSerializers, both decode paths,
   * serialize and the constructor's bit masks all rely on this one index order, so adding or
   * moving an element means changing all of them together.
   */
  public static final class $serializer implements GeneratedSerializer<NextbikeOfferProperties> {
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
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      IntSerializer integerSerializer = IntSerializer.INSTANCE;
      // The entries follow the element index order, and each serializer is wrapped as nullable
      // because every field may hold null; lockTypes is read as an ArrayList of strings.
      KSerializer[] serializerArr = {BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(new kotlinx.serialization.internal.ArrayListSerializer<>(stringSerializer)), BuiltinSerializersKt.getNullable(integerSerializer), BuiltinSerializersKt.getNullable(integerSerializer), BuiltinSerializersKt.getNullable(integerSerializer)};
      return serializerArr;
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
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
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      SerialDescriptor descriptor = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(descriptor);
      // In sequential mode the decoder reads every element in index order without asking for
      // indexes, so no mask is built up. Setting i to Integer.MAX_VALUE turns on every bit, and
      // the constructor then keeps each decoded value.
      if (input.decodeSequentially()) {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        bikeType = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
        bikeState = input.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
        lockTypes = input.decodeNullableSerializableElement(descriptor, 2, new kotlinx.serialization.internal.ArrayListSerializer<>(stringSerializer), null);
        IntSerializer integerSerializer = IntSerializer.INSTANCE;
        rentalRunningPrice = input.decodeNullableSerializableElement(descriptor, 3, integerSerializer, null);
        rentalRunningIntervalInSec = input.decodeNullableSerializableElement(descriptor, 4, integerSerializer, null);
        rentalFreeTimeInSec = input.decodeNullableSerializableElement(descriptor, 5, integerSerializer, null);
        i = Integer.MAX_VALUE;
      } else {
        i = 0;
        bikeType = null;
        bikeState = null;
        lockTypes = null;
        rentalRunningPrice = null;
        rentalRunningIntervalInSec = null;
        rentalFreeTimeInSec = null;
        // decodeElementIndex returns the index of the next element present in the input, or -1
        // once the structure ends, so elements may arrive in any order or not at all. The value
        // read so far is passed as the old value, and each read sets that field's bit. Any index
        // above 5 is rejected with UnknownFieldException.
        while (true) {
          int p = input.decodeElementIndex(descriptor);
          if (p == -1) {
            break;
          } else if (p == 0) {
            bikeType = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, bikeType);
            i |= 1;
          } else if (p == 1) {
            bikeState = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, bikeState);
            i |= 2;
          } else if (p == 2) {
            lockTypes = input.decodeNullableSerializableElement(descriptor, 2, new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE), lockTypes);
            i |= 4;
          } else if (p == 3) {
            rentalRunningPrice = input.decodeNullableSerializableElement(descriptor, 3, IntSerializer.INSTANCE, rentalRunningPrice);
            i |= 8;
          } else if (p == 4) {
            rentalRunningIntervalInSec = input.decodeNullableSerializableElement(descriptor, 4, IntSerializer.INSTANCE, rentalRunningIntervalInSec);
            i |= 16;
          } else if (p != 5) {
            throw new UnknownFieldException(p);
          } else {
            rentalFreeTimeInSec = input.decodeNullableSerializableElement(descriptor, 5, IntSerializer.INSTANCE, rentalFreeTimeInSec);
            i |= 32;
          }
        }
      }
      // The structure is closed before the object is built, so the decoder is finished with this
      // level before construction runs.
      input.endStructure(descriptor);
      // For example, input holding only bikeType and rentalFreeTimeInSec leaves i = 1 | 32 = 33,
      // so those two fields are set and the other four stay null.
      NextbikeOfferProperties nextbikeOfferProperties = new NextbikeOfferProperties(i, bikeType, bikeState, lockTypes, rentalRunningPrice, rentalRunningIntervalInSec, rentalFreeTimeInSec);
      return nextbikeOfferProperties;
    }

    @Override
    public void serialize(Encoder encoder, NextbikeOfferProperties nextbikeOfferProperties) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(nextbikeOfferProperties, "value");
      SerialDescriptor descriptor = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(descriptor);
      Intrinsics.checkNotNullParameter(nextbikeOfferProperties, "self");
      Intrinsics.checkNotNullParameter(output, "output");
      Intrinsics.checkNotNullParameter(descriptor, "serialDesc");
      // The superclass writeSelf runs before this class's own elements, using the same output and
      // descriptor.
      OfferProperties.writeSelf(nextbikeOfferProperties, output, descriptor);
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      IntSerializer integerSerializer = IntSerializer.INSTANCE;
      // A null field is written only when output.shouldEncodeElementDefault(descriptor, index) returns true. Otherwise it
      // is left out, and on decoding its bit stays clear, so it comes back as null.
      if (!Intrinsics.areEqual(nextbikeOfferProperties.bikeType, (Object) null) || output.shouldEncodeElementDefault(descriptor, 0)) {
        output.encodeNullableSerializableElement(descriptor, 0, stringSerializer, nextbikeOfferProperties.bikeType);
      }
      if (!Intrinsics.areEqual(nextbikeOfferProperties.bikeState, (Object) null) || output.shouldEncodeElementDefault(descriptor, 1)) {
        output.encodeNullableSerializableElement(descriptor, 1, stringSerializer, nextbikeOfferProperties.bikeState);
      }
      if (!Intrinsics.areEqual(nextbikeOfferProperties.lockTypes, (Object) null) || output.shouldEncodeElementDefault(descriptor, 2)) {
        output.encodeNullableSerializableElement(descriptor, 2, new kotlinx.serialization.internal.ArrayListSerializer<>(stringSerializer), nextbikeOfferProperties.lockTypes);
      }
      if (!Intrinsics.areEqual(nextbikeOfferProperties.rentalRunningPrice, (Object) null) || output.shouldEncodeElementDefault(descriptor, 3)) {
        output.encodeNullableSerializableElement(descriptor, 3, integerSerializer, nextbikeOfferProperties.rentalRunningPrice);
      }
      if (!Intrinsics.areEqual(nextbikeOfferProperties.rentalRunningIntervalInSec, (Object) null) || output.shouldEncodeElementDefault(descriptor, 4)) {
        output.encodeNullableSerializableElement(descriptor, 4, integerSerializer, nextbikeOfferProperties.rentalRunningIntervalInSec);
      }
      if (!Intrinsics.areEqual(nextbikeOfferProperties.rentalFreeTimeInSec, (Object) null) || output.shouldEncodeElementDefault(descriptor, 5)) {
        output.encodeNullableSerializableElement(descriptor, 5, integerSerializer, nextbikeOfferProperties.rentalFreeTimeInSec);
      }
      output.endStructure(descriptor);
    }

    static {
      // INSTANCE is assigned first because the descriptor's constructor takes the serializer
      // instance.
      INSTANCE = new NextbikeOfferProperties.$serializer();
      // The serial name is the fully qualified class name, and the descriptor has 6 elements. The
      // true flag on each addElement marks that element as optional, which is why a missing key
      // decodes to null and does not raise an error.
      PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.NextbikeOfferProperties", INSTANCE, 6);
      descriptor.addElement("bikeType", true);
      descriptor.addElement("bikeState", true);
      descriptor.addElement("lockTypes", true);
      descriptor.addElement("rentalRunningPrice", true);
      descriptor.addElement("rentalRunningIntervalInSec", true);
      descriptor.addElement("rentalFreeTimeInSec", true);
      $$serialDesc = descriptor;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Each call returns the same $serializer singleton.
     */
    public final KSerializer<NextbikeOfferProperties> serializer() {
      return NextbikeOfferProperties.$serializer.INSTANCE;
    }
  }

  /**
   * Leaves every field null, the same result as decoding an empty structure.
   */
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
    // The presence mask is passed on to OfferProperties as well. No field of this class is
    // required, so the mask only decides which fields keep their decoded values.
    super(i);
    if ((i & 0) != 0) {
      PluginExceptionsKt.throwMissingFieldException(i, 0, NextbikeOfferProperties.$serializer.INSTANCE.getDescriptor());
      throw null;
    }
    // Each test checks one field's bit in index order: 1 bikeType, 2 bikeState, 4 lockTypes, 8
    // rentalRunningPrice, 16 rentalRunningIntervalInSec, 32 rentalFreeTimeInSec.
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

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof NextbikeOfferProperties)) {
      return false;
    } else {
      NextbikeOfferProperties nextbikeOfferProperties = (NextbikeOfferProperties) obj;
      if (!Intrinsics.areEqual(this.bikeType, nextbikeOfferProperties.bikeType)) {
        return false;
      } else if (!Intrinsics.areEqual(this.bikeState, nextbikeOfferProperties.bikeState)) {
        return false;
      } else if (!Intrinsics.areEqual(this.lockTypes, nextbikeOfferProperties.lockTypes)) {
        return false;
      } else if (!Intrinsics.areEqual(this.rentalRunningPrice, nextbikeOfferProperties.rentalRunningPrice)) {
        return false;
      } else if (!Intrinsics.areEqual(this.rentalRunningIntervalInSec, nextbikeOfferProperties.rentalRunningIntervalInSec)) {
        return false;
      } else if (!Intrinsics.areEqual(this.rentalFreeTimeInSec, nextbikeOfferProperties.rentalFreeTimeInSec)) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public int hashCode() {
    // Each field's hash, or 0 for null, is added and the running total multiplied by 31, in index
    // order, except that the last field is added without multiplying. If all fields are null the
    // result is 0. If only rentalFreeTimeInSec = 5 is set the result is 5. If only bikeType is set
    // with hash h, the result is h·31⁵, which wraps around in int arithmetic.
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
    // Lists the fields in serial index order, and null values show as "null".
    String str = "NextbikeOfferProperties(bikeType=" + this.bikeType + ", bikeState=" + this.bikeState + ", lockTypes=" + this.lockTypes + ", rentalRunningPrice=" + this.rentalRunningPrice + ", rentalRunningIntervalInSec=" + this.rentalRunningIntervalInSec + ", rentalFreeTimeInSec=" + this.rentalFreeTimeInSec + ")";
    return str;
  }
}
