/*
 * Collects static helpers in the companion object: Gson reads and writes of app-private JSON
 * files, typed getters and setters over a JsonObject state map, precondition checks that throw
 * standard exceptions, camera-update wrapping, and log tag prefixing. Two mutable companion fields
 * hold shared state. cameraUpdateFactory must be assigned before newCameraPosition or
 * getCameraUpdateFactory is called. profileStore is created on the first getProfileStore call
 * unless it was assigned beforehand.
 */
package talnolor

import android.content.Context
import android.os.RemoteException
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.android.gms.maps.model.CameraPosition
import de.talnolor.app.MainConfig
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

public class AppHelpers : Marker {
  public companion object {
    @JvmField
    public var cameraUpdateFactory: CameraUpdateFactoryDelegate? = null

    @JvmField
    public var profileStore: ProfileStore? = null

    @JvmStatic
    public fun readJsonFile(context: Context, type: Class<*>, fileName: String): Any? {
      // Any I/O or parse failure becomes null, including a missing file (openFileInput throws
      // FileNotFoundException, an IOException), so callers cannot tell an absent file from a
      // corrupt one.
      return try {
        InputStreamReader(context.openFileInput(fileName)).use { reader ->
          Gson().fromJson(reader, type)
        }
      } catch (e: IOException) {
        null
      } catch (e: JsonIOException) {
        null
      } catch (e: JsonSyntaxException) {
        null
      }
    }

    @JvmStatic
    public fun writeJsonFile(context: Context, data: Any?, fileName: String) {
      try {
        // MODE_PRIVATE replaces any existing content, and failures are swallowed below, so the
        // caller gets no signal that a write failed.
        val out = OutputStreamWriter(context.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE))
        out.use {
          val gson = Gson()
          if (data != null) {
            // Passing the runtime class writes the fields of the actual object's class rather than
            // those of a declared supertype.
            gson.toJson(data, data.javaClass, it)
          } else {
            // A null value still produces a file; the JsonNull.INSTANCE tree is written
            // in place of an object.
            gson.toJson(JsonNull.INSTANCE, it)
          }
        }
      } catch (ignore: IOException) {
        // ignore
      } catch (ignore: JsonIOException) {
        // ignore
      }
    }

    @JvmStatic
    public fun isTrue(state: JsonObject, key: String): Boolean {
      // A missing key reads as false; a present key must hold a primitive, and a string primitive
      // is parsed, so "true" gives true.
      return state.get(key) != null && state.getAsJsonPrimitive(key).asBoolean
    }

    @JvmStatic
    public fun putBoolean(state: JsonObject, key: String, value: Boolean) {
      // A false value is stored as an absent key, which isTrue also reads as false, so the map
      // only ever holds true flags.
      if (value) {
        state.addProperty(key, java.lang.Boolean.TRUE)
      } else {
        state.remove(key)
      }
    }

    @JvmStatic
    public fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdateHolder {
      try {
        // A RemoteException from the delegate is rethrown as the unchecked MapRuntimeException.
        val payload = getCameraUpdateFactory().newCameraPosition(cameraPosition)
        return CameraUpdateHolder(payload)
      } catch (e: RemoteException) {
        throw MapRuntimeException(e)
      }
    }

    @JvmStatic
    public fun checkArgument(expression: Boolean, errorMessage: Any?): Unit {
      // The message goes through Any?.toString(), so a null message becomes the text "null".
      if (!expression) {
        throw IllegalArgumentException(errorMessage.toString())
      }
    }

    @JvmStatic
    public fun requireNonNegative(value: Int): Int {
      // Zero passes, and the exception carries no message.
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
      // Copies one char at a time into a new array of the same length; an empty string gives an
      // empty array.
      for (i in 0 until length) {
        chars[i] = s[i]
      }
      return chars
    }

    @JvmStatic
    public fun getStringOrNull(state: JsonObject, key: String): String? {
      val value = state.get(key)
      // A JsonNull value is treated as absent, just like a missing key.
      if (value == null || value is JsonNull) {
        return null
      }
      // A number primitive comes back as its text, for example 5 becomes "5".
      return state.getAsJsonPrimitive(key).asString
    }

    @JvmStatic
    public fun getIntOr(state: JsonObject, key: String, defaultValue: Int): Int {
      // Only a missing key yields the default; a string primitive such as "7" is parsed to 7.
      if (state.get(key) == null) {
        return defaultValue
      }
      return state.getAsJsonPrimitive(key).asInt
    }

    @JvmStatic
    public fun getObjectValue(state: JsonObject, key: String): StyledProductIcon? {
      val value = state.get(key)
      if (value == null || value is JsonNull) {
        return null
      }
      // Uses the Gson from JsonSerializers.getGson() rather than the new default Gson used by the
      // file helpers.
      return JsonSerializers.getGson().fromJson(state.getAsJsonObject(key), StyledProductIcon::class.java)
    }

    @JvmStatic
    public fun getOtherObjectValue(state: JsonObject, key: String): DrawStyle? {
      if (state.get(key) != null && state.get(key) !is JsonNull) {
        return JsonSerializers.getGson().fromJson(state.getAsJsonObject(key), DrawStyle::class.java)
      }
      return null
    }

    @JvmStatic
    public fun containsObject(array: Array<Any?>?, element: Any?): Boolean {
      // Compares with ==, so equals decides a match; a null array gives false, and a null element
      // matches a null entry.
      array?.forEach {
        if (it == element) {
          return true
        }
      }

      return false
    }

    @JvmStatic
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    public fun throwIfFailed(result: Any?) {
      // Any other value, including a non-Result, returns normally.
      if (result is Result.Failure) {
        throw result.exception
      }
    }

    @JvmStatic
    public fun areEquivalent(a: ConnectionProfile?, b: ConnectionProfile?): Boolean {
      // Two profiles count as equivalent when their ProfileSerializer encodings are equal; both
      // null gives true, and exactly one null gives false.
      val semanticEq = ProfileSerializer()
      return if (a == null) {
        b == null
      } else {
        b != null && semanticEq.encode(a).equals(semanticEq.encode(b))
      }
    }

    @JvmStatic
    public fun getProfileStore(): ProfileStore {
      if (profileStore == null) {
        // The config flag is read only on this first call, so later changes to it do not swap the
        // cached store.
        profileStore = if (MainConfig.instance.getBoolean("CLOUD_PROFILES_ENABLED", false)) CloudProfileStore() else LocalProfileStore(ProfileSerializer())
      }
      return profileStore!!
    }

    @JvmStatic
    public fun putString(state: JsonObject, key: String, value: String?) {
      // A null value leaves any existing entry in place.
      if (value != null) {
        state.addProperty(key, value)
      }
    }

    @JvmStatic
    public fun <T> checkNotNull(value: T?, errorMessage: Any?): T = value ?: throw NullPointerException(errorMessage.toString())

    @JvmStatic
    public fun getCameraUpdateFactory(): CameraUpdateFactoryDelegate {
      val factory = cameraUpdateFactory
      // Throws NullPointerException with this message when no factory has been assigned.
      checkNotNull(factory, "CameraUpdateFactory is not initialized")
      return factory as CameraUpdateFactoryDelegate
    }

    @JvmStatic
    public fun logFormatted(tag: String, format: String, arg: Any?) {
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
      return "TransportRuntime." + tag
    }

    @JvmStatic
    public fun logInfo(tag: String, message: String) {
      Log.i(prefixTag(tag), message)
    }
  }
}
