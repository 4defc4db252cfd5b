/*
 * Declares two render-quality constants with a hand-written serializer that stores each constant
 * as its ordinal, checked against a two-element enum descriptor.
 */
package talnolor

@SerializableClass
public enum class RenderQuality {
  LARGE,
  ECO,
  ;

  public companion object {
    public fun serializer(): DescriptorProvider<RenderQuality> = Serializer
  }

  public object Serializer : SerializerWithChildren<RenderQuality> {
    /**
     * The element order must match the declaration order, because serialize writes the ordinal and
     * deserialize indexes values(); ECO writes 1 and reads back as ECO.
     */
    public override val descriptor: FormatDescriptor = GeneratedDescriptor("de.talnolor.spf.service.Feature", 2).apply {
      addElement("LARGE", isOptional = false)
      addElement("ECO", isOptional = false)
    }

    public override fun childSerializers(): Array<DescriptorProvider<*>> {
      return arrayOf()
    }

    public override fun typeParametersSerializers(): Array<DescriptorProvider<*>> {
      super.typeParametersSerializers()
      return SerializerArrays.EMPTY
    }

    public override fun serialize(encoder: ValueEncoder, `value`: RenderQuality) {
      encoder.encodeEnum(descriptor, value.ordinal)
    }

    public override fun deserialize(decoder: ValueDecoder): RenderQuality {
      return RenderQuality.values()[decoder.decodeEnum(descriptor)]
    }
  }
}
