package talnolor

import android.content.Context
import android.content.res.ColorStateList
import android.os.RemoteException
import android.util.Log
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import de.talnolor.app.MainConfig
import java.io.EOFException
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.regex.Pattern

public class AppHelpers : Marker {
  public companion object {
    @JvmField
    public var cameraUpdateFactory: CameraUpdateFactoryDelegate? = null

    @JvmField
    public var profileStore: ProfileStore? = null

    @JvmStatic
    public fun readBufferInto(source: ReadWriteBuffer, dst: ByteBuffer, N: Int) {
      val readBuffer = source.buffer
      val readOffset = source.offsets.left
      // Readable bytes lie between left and top, so the size check runs before dst is touched and
      // a short source leaves both sides unchanged.
      if (source.offsets.top - readOffset < N) {
        throw EOFException("Not enough bytes to read a buffer content of size $N.")
      }

      // The caller's limit is restored in the finally block, so dst keeps its own limit even if
      // the copy throws.
      val limit = dst.limit()
      try {
        // Restrict the destination so that exactly N bytes are copied
        (dst as Buffer).limit(dst.position() + N)
        BufferRegions.copyBufferRegion(readBuffer, dst, readOffset)
      } finally {
        (dst as Buffer).limit(limit)
      }

      // The read offset moves only after the copy has succeeded.
      source.consumeRead(N)
    }

    @JvmStatic
    public fun readJsonFile(context: Context, type: Class<*>, fileName: String): Any? {
      // A missing file, an I/O error or malformed JSON all yield null, so callers cannot tell
      // these cases apart.
      return try {
        InputStreamReader(context.openFileInput(fileName)).use { reader ->
          JsonMapper().readObject(reader, type)
        }
      } catch (e: IOException) {
        null
      } catch (e: JsonIoError) {
        null
      } catch (e: JsonSyntaxError) {
        null
      }
    }

    @JvmStatic
    public fun newLatLngBounds(bounds: LatLngBounds, padding: Int): PrefStore {
      try {
        val payload = getCameraUpdateFactory().newLatLngBounds(bounds, padding)
        return PrefStore(payload)
      } catch (e: RemoteException) {
        // The remote failure is rethrown as MapRuntimeException, so callers see a single unchecked
        // map error type.
        throw MapRuntimeException(e)
      }
    }

    @JvmStatic
    public fun createReifiedType(reifiedType: Type, kClass: ClassReference, kType: TypeReference): TypeDescriptor = TypeDescriptorImpl(kClass, reifiedType, kType)

    @JvmStatic
    public fun writeJsonFile(context: Context, data: Any?, fileName: String) {
      try {
        // MODE_PRIVATE replaces any existing file of that name. I/O and JSON errors below are
        // swallowed.
        val out = OutputStreamWriter(context.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE))
        out.use {
          val gson = JsonMapper()
          if (data != null) {
            gson.writeObject(data, data.javaClass, it)
          } else {
            // A null value still produces a file; the CompletionProgress.INSTANCE tree is written
            // in place of an object.
            gson.writeTree(CompletionProgress.INSTANCE, it)
          }
        }
      } catch (ignore: IOException) {
        // ignore
      } catch (ignore: JsonIoError) {
        // ignore
      }
    }

    @JvmStatic
    public fun isTrue(state: JourneyState, key: String): Boolean {
      // A missing key reads as false; a present key must hold a primitive.
      return state.get(key) != null && state.getAsPrimitive(key).getAsBoolean()
    }

    @JvmStatic
    public fun appendBuffer(destination: ReadWriteBuffer, other: ReadWriteBuffer, length: Int): Int {
      val available = other.offsets.top - other.offsets.left
      // For example, 10 readable bytes and a length of 16 copy 10 bytes.
      val willCopy = if (available < length) available else length // min(available, length)

      // Free space before origin. If it cannot hold the copy, the space after origin must make up
      // the difference.
      val writeRemaining = destination.offsets.origin - destination.offsets.top
      if (writeRemaining <= willCopy) {
        // Example: capacity 64, origin 48, top 40 and willCopy 12 give 16 + 8 = 24 free bytes, so
        // no exception is thrown.
        if (destination.capacity - destination.offsets.origin + writeRemaining < willCopy) {
          throw IllegalArgumentException("Can't append buffer: not enough free space at the end")
        }

        // Compaction runs only when the write would cross origin; in the example, 40 + 12 - 48 = 4
        // > 0.
        if (destination.offsets.top + willCopy - destination.offsets.origin > 0) {
          destination.compact()
        }
      }

      ByteCopier.copyBytes(other.buffer, destination.buffer, other.offsets.left, willCopy, destination.offsets.top)

      // Both buffers advance by the same count. The return value can be less than length.
      other.consumeRead(willCopy)
      destination.commitWrite(willCopy)
      return willCopy
    }

    @JvmStatic
    public fun putBoolean(state: JourneyState, key: String, value: Boolean) {
      // False is stored as an absent key, which isTrue also reads as false.
      if (value) {
        state.members.put(key, state.toNode(java.lang.Boolean.TRUE))
      } else {
        state.members.remove(key)
      }
    }

    @JvmStatic
    public fun newCameraPosition(cameraPosition: CameraPosition): PrefStore {
      try {
        val payload = getCameraUpdateFactory().newCameraPosition(cameraPosition)
        return PrefStore(payload)
      } catch (e: RemoteException) {
        throw MapRuntimeException(e)
      }
    }

    @JvmStatic
    public fun copyUrl(pn: UrlBuilder, url: UrlBuilder): UrlBuilder {
      pn.setProtocol(url.protocol)
      pn.setHost(url.host)
      pn.port = url.port
      pn.setEncodedPath(url.encodedPath)
      pn.encodedUser = url.encodedUser
      pn.encodedPassword = url.encodedPassword
      // Parameters are appended rather than replaced, so any parameters already in pn are kept.
      mergeInto(pn.parameters, url.parameters)
      pn.parameters.setEncodingOption(url.parameters.encodingOption)
      pn.setFragment(url.fragment)
      pn.trailingQuery = url.trailingQuery
      return pn
    }

    @JvmStatic
    public fun readBytesInto(source: ReadWriteBuffer, destination: ByteArray, offset: Int, N: Int) {
      val readBuffer = source
      val readOffset = readBuffer.offsets.left
      if (readBuffer.offsets.top - readOffset < N) {
        throw EOFException("Not enough bytes to read a byte array of size $N.")
      }

      val buf = readBuffer.buffer
      // The backing array is used directly when one is exposed. arrayOffset is added because the
      // buffer may be a slice of a larger array.
      if (buf.hasArray() && !buf.isReadOnly) {
        val srcOffset = buf.arrayOffset() + readOffset
        System.arraycopy(buf.array(), srcOffset, destination, offset, N)
      } else {
        // The relative get works on a duplicate, so the source buffer's own position is left
        // unchanged.
        val copied = buf.duplicate()
        copied.get(destination, offset, N)
      }
      source.consumeRead(N)
    }

    @JvmStatic
    public fun mergeInto(target: ParameterListBuilder, builder: ParameterListBuilder): ParameterListBuilder {
      @Suppress("UNCHECKED_CAST")
      for (entry in CollectionHelpers.snapshot(builder.values.entries) as Set<Map.Entry<String, List<String>>>) {
        val (name, values) = entry
        target.appendAll(name, values)
      }
      return target
    }

    @JvmStatic
    public fun checkArgument(expression: Boolean, errorMessage: Any?): Unit {
      if (!expression) {
        // A null errorMessage produces the text "null".
        throw IllegalArgumentException(errorMessage.toString())
      }
    }

    @JvmStatic
    public fun requireNonNegative(value: Int): Int {
      if (value < 0) {
        throw IllegalArgumentException()
      }
      return value
    }

    @JvmStatic
    public fun checkNonNegative(value: Int, message: String?): Int {
      if (value < 0) {
        throw IllegalArgumentException(message)
      }
      return value
    }

    @JvmStatic
    public fun checkState(expression: Boolean, message: String?) {
      if (!expression) {
        throw IllegalStateException(message)
      }
    }

    @JvmStatic
    public fun containsInt(values: IntArray, value: Int): Boolean {
      for (candidate in values) {
        if (candidate == value) {
          return true
        }
      }
      return false
    }

    @JvmStatic
    public fun copyChars(s: String): CharArray {
      val length = s.length
      val chars = CharArray(length)
      for (i in 0 until length) {
        chars[i] = s[i]
      }
      return chars
    }

    @JvmStatic
    public fun buildRegex(grammar: GrammarElement?, resultParts: MutableMap<Any?, MutableList<Int>>, globalPosition: Int, ignoreGroup: Boolean): RegexPart {
      when (grammar) {
        is StringValue -> {
          // Quoted so that regex metacharacters in the value match literally.
          val pattern = Pattern.quote(grammar.value)
          return RegexPart(pattern)
        }
        is TextValue -> {
          // TextValue is inserted unescaped, as regex syntax.
          return RegexPart(grammar.value)
        }
        is NamedGrammar -> {
          val part = buildRegexWithDefaults(null, resultParts, globalPosition + 1, false, 4)
          if (!resultParts.containsKey(null)) {
            resultParts[null] = ArrayList()
          }
          // The list for the null key is created on first use and then receives this group's
          // index.
          resultParts[null]!!.add(globalPosition)
          return RegexPart(part.regex, part.groupCount, true)
        }
        is CompositeGrammar -> {
          val builder = StringBuilder()
          // With ignoreGroup, one index is reserved for this part's own group. Example: start 3,
          // children adding 1 and 2 groups, ends at 7, so the count is 7 - 3 - 1 = 3.
          var position = if (ignoreGroup) globalPosition + 1 else globalPosition
          grammar.getGrammars().forEachIndexed { alternative, element ->
            val part = buildRegex(element, resultParts, position, true)
            // Only FlattenedGrammar2 joins its elements as alternatives; other composites
            // concatenate them as a sequence.
            if (alternative != 0 && grammar is FlattenedGrammar2) {
              builder.append("|")
            }
            builder.append(part.regex)
            position += part.groupCount
          }

          val groupCount = if (ignoreGroup) position - globalPosition - 1 else position - globalPosition
          return RegexPart(builder.toString(), groupCount, ignoreGroup)
        }
        is SimpleGrammar -> {
          return when {
            grammar is OneOrMoreGrammar -> {
              val element = buildRegex(grammar.getGrammar(), resultParts, globalPosition, true)
              // The element keeps its group count; '+' repeats the whole element regex.
              RegexPart("" + element.regex + '+', element.groupCount)
            }
            else -> error("Unsupported simple grammar element: $grammar")
          }
        }
        is EmptyMapHolder -> {
          val charClass = Pattern.quote(null)
          return RegexPart("[$charClass]")
        }
        is CharPair -> {
          // Builds a character range; for example 'a' and 'z' give [a-z].
          return RegexPart("[${grammar.first}-${grammar.second}]")
        }
        else -> {
          error("Unsupported grammar element: $grammar")
        }
      }
    }

    @JvmStatic
    public fun buildRegexWithDefaults(grammar: GrammarElement?, resultParts: MutableMap<Any?, MutableList<Int>>, globalPosition: Int, ignoreGroup: Boolean, defaultsMask: Int): RegexPart {
      // Bit 2 of the mask selects position 1, bit 4 turns the group flag off
      return buildRegex(
        null,
        resultParts,
        if ((defaultsMask and 2) != 0) 1 else globalPosition,
        if ((defaultsMask and 4) != 0) false else ignoreGroup,
      )
    }

    @JvmStatic
    public fun getStringOrNull(state: JourneyState, key: String): String? {
      val value = state.get(key)
      // A CompletionProgress value is treated as absent, just like a missing key.
      if (value == null || value is CompletionProgress) {
        return null
      }
      return state.getAsPrimitive(key).getAsString()
    }

    @JvmStatic
    public fun getIntOr(state: JourneyState, key: String, defaultValue: Int): Int {
      // Only a missing key yields defaultValue. A present value must be a primitive that reads as
      // an Int.
      if (state.get(key) == null) {
        return defaultValue
      }
      return state.getAsPrimitive(key).getAsInt()
    }

    @JvmStatic
    public fun getObjectValue(state: JourneyState, key: String): StyledProductIcon? {
      val value = state.get(key)
      if (value == null || value is CompletionProgress) {
        return null
      }
      return SharedJson.getGson().fromTree(state.getAsObject(key), StyledProductIcon::class.java)
    }

    @JvmStatic
    public fun getOtherObjectValue(state: JourneyState, key: String): DrawStyle? {
      if (state.get(key) != null) {
        return SharedJson.getGson().fromTree(state.getAsObject(key), DrawStyle::class.java)
      }
      return null
    }

    @JvmStatic
    public fun containsObject(array: Array<Any?>?, element: Any?): Boolean {
      // A null array contains nothing, so the result is false.
      array?.forEach {
        if (Equality.areEqual(it, element)) {
          return true
        }
      }

      return false
    }

    @JvmStatic
    public fun failure(exception: Throwable): Any = Outcome.Failure(exception)

    @JvmStatic
    public fun throwIfFailed(result: Any?) {
      // The stored exception is rethrown unchanged; any other value, including null, passes
      // silently.
      if (result is Outcome.Failure) {
        throw result.exception
      }
    }

    @JvmStatic
    public fun areEquivalent(a: ConnectionProfile?, b: ConnectionProfile?): Boolean {
      // Profiles are compared by their serialized form. Both null counts as equivalent; exactly
      // one null does not.
      val semanticEq = ProfileSerializer()
      return if (a == null) {
        b == null
      } else {
        b != null && semanticEq.serialize(a).equals(semanticEq.serialize(b))
      }
    }

    @JvmStatic
    public fun getProfileStore(): ProfileStore? {
      // The config flag is read only on the first call; the chosen store is cached from then on.
      if (profileStore == null) {
        profileStore = if (MainConfig.instance.getBoolean("CLOUD_PROFILES_ENABLED", false)) CloudProfileStore() else LocalProfileStore(ProfileSerializer())
      }
      return profileStore
    }

    @JvmStatic
    public fun transferBytes(destination: ReadWriteBuffer, src: ReadWriteBuffer, N: Int) {
      // All three checks throw IllegalArgumentException before any byte is moved.
      require(N >= 0) { "length shouldn't be negative: $N" }
      val available = src.offsets.top - src.offsets.left
      require(N <= available) {
        "length shouldn't be greater than the source read remaining: $N > ${src.offsets.top - src.offsets.left}"
      }

      val remaining = destination.offsets.origin - destination.offsets.top
      require(N <= remaining) {
        "length shouldn't be greater than the destination write remaining space: $N > ${destination.offsets.origin - destination.offsets.top}"
      }

      val writeBuffer = destination.buffer
      val readBuffer = src.buffer

      if (remaining < N) {
        throw InsufficientSpaceException("buffer readable content", N, remaining)
      }

      ByteCopier.copyBytes(readBuffer, writeBuffer, src.offsets.left, N, destination.offsets.top)

      // Both offsets advance only after the copy has completed.
      src.consumeRead(N)
      destination.commitWrite(N)
    }

    @JvmStatic
    public fun writeBytes(destination: ReadWriteBuffer, source: ByteArray, offset: Int, N: Int) {
      val writeBuffer = destination.buffer
      val writeOffset = destination.offsets.top
      val remaining = destination.offsets.origin - writeOffset
      val needed = N
      // The space check runs before anything is written, so a short destination is left unchanged.
      if (remaining < needed) {
        throw InsufficientSpaceException("byte array", N, remaining)
      }

      // wrap plus slice makes index 0 refer to source[offset], which is why the copy below starts
      // at 0.
      val buf = ByteBuffer.wrap(source, offset, N).slice().order(ByteOrder.BIG_ENDIAN)

      ByteCopier.copyBytes(buf, writeBuffer, 0, N, writeOffset)

      destination.commitWrite(N)
    }

    @JvmStatic
    public fun putString(state: JourneyState, key: String, value: String?) {
      // A null value leaves any existing entry for the key in place.
      if (value != null) {
        state.members.put(key, state.toNode(value))
      }
    }

    @JvmStatic
    public fun <T> checkNotNull(value: T?, errorMessage: Any?): T = value ?: throw NullPointerException(errorMessage.toString())

    @JvmStatic
    public fun getCameraUpdateFactory(): CameraUpdateFactoryDelegate {
      // cameraUpdateFactory must be assigned before any camera update is built, otherwise this
      // method throws.
      val factory = cameraUpdateFactory
      Guards.checkNotNull(factory, "CameraUpdateFactory is not initialized")
      return factory as CameraUpdateFactoryDelegate
    }

    @JvmStatic
    public fun logDebug(tag: String, format: String, arg: Any?) {
      prefixTag(tag)
      String.format(format, arg)
    }

    @JvmStatic
    public fun logError(tag: String, message: String, e: Throwable) {
      Log.e(prefixTag(tag), message, e)
    }

    @JvmStatic
    public fun prefixTag(tag: String): String {
      // For example, "Net" becomes "TransportRuntime.Net".
      return TextConcat.concat("TransportRuntime.", tag)
    }

    @JvmStatic
    public fun logInfo(tag: String, message: String) {
      Log.i(prefixTag(tag), message)
    }
  }

  public override fun applyColorStateList(card: CardViewHost, color: ColorStateList) {
    getCachedState(null)
    throw NullPointerException()
  }

  public override fun applyRadius(card: CardViewHost, radius: Float) {
    val state = getCachedState(card)
    val useCompatPadding = card.getUseCompatPadding()
    val preventCornerOverlap = card.getPreventCornerOverlap()
    // State is updated only when the radius or either padding flag has changed.
    if (radius != state.radius || state.insetForPadding != useCompatPadding || state.insetForRadius != preventCornerOverlap) {
      state.radius = radius
      state.insetForPadding = useCompatPadding
      state.insetForRadius = preventCornerOverlap
      state.updateBounds(null)
      throw NullPointerException()
    }
    applyCornerPadding(card)
  }

  public override fun applyCornerPadding(card: CardViewHost) {
    // Without compat padding, no shadow padding is reserved.
    if (!card.getUseCompatPadding()) {
      card.setShadowPadding(0, 0, 0, 0)
      return
    }
    val radius = getCachedState(card).radius
    val padding = getCachedState(card).padding
    // Rounding up keeps the padding at least as large as the computed shadow offsets. Horizontal
    // and vertical padding use different offset functions.
    val horizontalPadding = Math.ceil(ShadowMetrics.computeOffset(radius, padding, card.getPreventCornerOverlap()).toDouble()).toInt()
    val verticalPadding = Math.ceil(ShadowMetrics.computeScaledOffset(radius, padding, card.getPreventCornerOverlap()).toDouble()).toInt()
    card.setShadowPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
  }

  public fun getCachedState(card: CardViewHost?): RoundRectBackground {
    // card must not be null, and its background must be a RoundRectBackground.
    return card!!.getCardBackground() as RoundRectBackground
  }
}
