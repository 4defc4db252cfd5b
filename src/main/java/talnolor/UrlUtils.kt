package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.os.RemoteException
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.spf.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ViewUtils

import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.GenericArrayType
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection

import kotlinx.serialization.json.JsonObject

open class UrlUtils {

    companion object {

        @JvmField
        var bitmapDescriptorFactory: n74? = null

        @JvmField
        val instance = UrlUtils()

        @JvmStatic
        fun replacePlaceholder(
            url: String,
            placeholder: String,
            replacement: String
        ): String {
            // Accepts three syntaxes for the same name. With placeholder "x", "$(x)", "%(x)" and
            // "{x}" are all replaced.
            return url.replace("$($placeholder)", replacement)
                .replace("%($placeholder)", replacement)
                .replace("{$placeholder}", replacement)
        }

        @JvmStatic
        fun withScale(url: String, retina: Boolean): String {
            return replacePlaceholder(
                url = url,
                placeholder = "scale",
                replacement = (if (retina) 2 else 1).toString()
            )
        }

        @JvmStatic
        fun withXyzPlaceholders(url: String, x: Int, y: Int, z: Int): String {
            var result = url

            fun replacePlaceholderWithInt(placeholder: String, placeholderValue: Int) {
                result = replaceIntPlaceholder(result, placeholder, placeholderValue)
            }

            replacePlaceholderWithInt("x", x)
            replacePlaceholderWithInt("y", y)
            replacePlaceholderWithInt("z", z)

            return result
        }

        @JvmStatic
        fun getLayerUrl(layer: BaseHaitiLayer, retina: Boolean): String {
            val layerUrl = if (retina) layer.retinaUrl else layer.url
            // A layer without a URL for the requested density yields "" rather than null.
            return layerUrl?.let { replaceConfigPlaceholders(it) } ?: ""
        }

        /**
         * Returns the last buffer of the chain starting at this buffer.
         */
        @JvmStatic
        fun ui.findTail(): ui {
            var current = this
            while (true) {
                val next = current.C() ?: return current
                current = next
            }
        }

        @JvmStatic
        fun createBitmapDescriptor(bitmap: Bitmap?): pb {
            // The factory must be assigned to bitmapDescriptorFactory before this is called. A
            // RemoteException from it is wrapped in y23.
            we2.h(bitmap, "image must not be null")
            try {
                val factory = bitmapDescriptorFactory
                we2.h(factory, "IBitmapDescriptorFactory is not initialized")
                return pb(factory!!.d0(bitmap))
            } catch (e: RemoteException) {
                throw y23(e)
            }
        }

        /**
         * Look up the value in the configuration using the following rules
         * 1. Check the overridden values.
         * 2. Check the app configuration.
         * 3. Check the base key of a known host key.
         */
        @JvmStatic
        fun lookupConfigValue(key: String): String? {
            // First check if the value is overridden
            var value = OnlineConfig.instance.overrides.getValue(key)

            if (value == null) {
                // Next check if the value is defined by the app config
                value = MainConfig.instance.properties.get(key, null)

                // The recursion ends because the BASE_ keys map to no further key. The base key is
                // also checked against overrides first.
                if (value == null) {
                    // Finally fall back to the base key, which is looked up the same way
                    val defaultKey = when (key) {
                        "GISHOST" -> "BASE_GISHOST"
                        "HAITI" -> "BASE_HAITI"
                        else -> null
                    }
                    if (defaultKey != null) {
                        value = lookupConfigValue(defaultKey)
                    }
                }
            }
            return value
        }

        @JvmStatic
        fun getIntProperty(name: String, default: Int): Int {
            val value = try {
                // Reads the system property "io.ktor.utils.io." + name. A SecurityException or a
                // non-integer value falls back to default.
                System.getProperty("io.ktor.utils.io.$name")
            } catch (cause: SecurityException) {
                /* ignore */
                null
            }

            return value?.toIntOrNull() ?: default
        }

        @JvmStatic
        fun ad1<*>.toJavaClass(): Class<*> = (this as ClassBasedDeclarationContainer).jClass

        /**
         * Returns the boxed type for primitive classes, otherwise the class itself.
         */
        @JvmStatic
        fun ad1<*>.toJavaObjectType(): Class<*> {
            val jClass = (this as ClassBasedDeclarationContainer).jClass
            if (!jClass.isPrimitive) {
                return jClass
            }
            // Maps a primitive to its box, for example int to java.lang.Integer.
            return when (jClass.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> jClass
            }
        }

        @JvmStatic
        fun Class<*>.toKClass(): ad1<*> = Reflection.getOrCreateKotlinClass(this)

        @JvmStatic
        val ih1.lifecycleScope: ch1
            get() = c71.w(lifecycle)

        @JvmStatic
        fun containsPlaceholder(url: String, placeholder: String): Boolean {
            return url.contains("$($placeholder)") || url.contains("%($placeholder)") || url.contains("{$placeholder}")
        }

        @JvmStatic
        fun containsScale(url: String): Boolean = containsPlaceholder(url, "scale")

        @JvmStatic
        fun isHighDensity(context: Context): Boolean {
            val density = context.resources.displayMetrics.density
            // A density of 2.0 counts as high, 1.5 does not.
            return density >= 2f
        }

        @JvmStatic
        fun replaceConfigPlaceholders(url: String): String? {
            // Matches names like __GISHOST__ or __BASE_HAITI__: alphanumeric runs joined by single
            // underscores, wrapped in double underscores.
            val regex = """__((?:[A-Za-z0-9]+_)*[A-Za-z0-9]+)__""".toRegex()
            val matches = regex.findAll(url)
            var placeholder = url

            for (match in matches) {
                // Names with no configured value stay in the URL unchanged. Matches come from the
                // original url, so a value that itself contains __NAME__ is not expanded again.
                val value = match.groupValues.getOrNull(1)?.let { lookupConfigValue(it) } ?: continue
                placeholder = placeholder.replace(match.value, value)
            }

            return placeholder
        }

        @JvmStatic
        fun pu<*>.intercepted(): pu<*> =
            (this as? ru)?.intercepted() ?: this

        @JvmStatic
        val xv.isActive: Boolean
            get() = c().get(s81.b.g)?.a() ?: true

        @JvmStatic
        fun kClassFor(type: Type): ad1<*> {
            return when (type) {
                is ad1<*> -> type
                is Class<*> -> type.toKClass()
                is ParameterizedType -> kClassFor(type.rawType)
                is WildcardType -> kClassFor(type.upperBounds.first())
                is GenericArrayType -> kClassFor(type.genericComponentType)
                else -> {
                    throw IllegalArgumentException(
                        "typeToken should be an instance of " +
                            "Class<?>, GenericArray, ParametrizedType or WildcardType, " +
                            "but actual type is $type ${type::class}"
                    )
                }
            }
        }

        @JvmStatic
        fun lerp(start: Float, end: Float, fraction: Float): Float {
            // Not clamped: fraction 0 gives start, 1 gives end, and lerp(10, 20, 0.25) = 12.5.
            return fraction * end + (1.0f - fraction) * start
        }

        @JvmStatic
        fun String.interleave(other: String): String {
            val sizeDiff = length - other.length
            // The receiver must be as long as other or one longer. "ace".interleave("bd") gives
            // "abcde".
            require(sizeDiff in 0..1) { "Invalid input received" }
            val result = StringBuilder(length + other.length)
            for (i in this.indices) {
                result.append(this[i])
                if (other.length > i) {
                    result.append(other[i])
                }
            }
            return result.toString()
        }

        /**
         * Set [EditorInfo.hintText] from parent if it was not set
         * */
        @JvmStatic
        fun InputConnection?.setHintFromParent(editorInfo: EditorInfo, sourceView: View): InputConnection? {
            // A null connection or an already set hint is returned untouched. Only the nearest gv3
            // ancestor supplies the hint.
            if (this == null || editorInfo.hintText != null) {
                return this
            }

            var parent = sourceView.parent

            while (parent is View) {
                if (parent is gv3) {
                    editorInfo.hintText = parent.f()
                    break
                }

                parent = parent.parent
            }
            return this
        }

        @JvmStatic
        infix fun wr0.or(other: wr0): wr0 {
            return n92(dw.z(this, other))
        }

        @JvmStatic
        fun ui?.releaseChain(pool: t52) {
            var current = this

            while (current != null) {
                // The successor is taken before L(pool) so the walk does not depend on the state
                // of current after L.
                val next = current.A()
                current.L(pool)
                current = next
            }
        }

        @JvmStatic
        val ui.remainingBytes: Long
            get() {
                var remaining = 0L
                var current: ui? = this

                do {
                    // The receiver is non-null, so the first !! always holds. Later steps are
                    // guarded by the loop condition.
                    remaining += current!!.h.run { c - b }

                    current = current.C()
                } while (current != null)

                return remaining
            }

        /**
         * Builds the serializer for the given Java type, or returns null if a type argument has none
         * and [failOnMissingTypeArgSerializer] is false.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun serializerByJavaType(module: wv3, type: Type, failOnMissingTypeArgSerializer: Boolean): md1<*>? {
            return when (type) {
                is GenericArrayType -> {
                    var componentType = type.genericComponentType
                    if (componentType is WildcardType) {
                        componentType = componentType.upperBounds.first()
                    }
                    val elementSerializer = if (failOnMissingTypeArgSerializer) {
                        gz.A(module, componentType)
                    } else {
                        gz.C(module, componentType) ?: return null
                    }
                    val kClass = when (componentType) {
                        is ParameterizedType -> (componentType.rawType as Class<*>).toKClass()
                        is ad1<*> -> componentType
                        else -> throw IllegalStateException(
                            "unsupported type in GenericArray: ${componentType::class}"
                        )
                    }
                    dw.a(kClass, elementSerializer)
                }
                is Class<*> -> {
                    if (type.isArray && !type.componentType.isPrimitive) {
                        val componentType = type.componentType
                        val elementSerializer = if (failOnMissingTypeArgSerializer) {
                            gz.A(module, componentType)
                        } else {
                            gz.C(module, componentType) ?: return null
                        }
                        dw.a(componentType.toKClass(), elementSerializer)
                    } else {
                        // Primitive arrays land here as well as plain classes, since only
                        // non-primitive component types take the array branch.
                        gz.v(module, type.toKClass(), t90.g)
                    }
                }
                is ParameterizedType -> {
                    val rawClass = type.rawType as Class<*>
                    val args = type.actualTypeArguments
                    val argsSerializers = if (failOnMissingTypeArgSerializer) {
                        args.map { gz.A(module, it) }
                    } else {
                        // map is inline, so this return leaves serializerByJavaType itself: one
                        // type argument without a serializer makes the whole result null.
                        args.map { gz.C(module, it) ?: return null }
                    }
                    when {
                        // Set is tested before List and Collection because a Set is also a
                        // Collection and would otherwise get the list serializer.
                        Set::class.java.isAssignableFrom(rawClass) -> zi1(argsSerializers[0])
                        List::class.java.isAssignableFrom(rawClass) || Collection::class.java.isAssignableFrom(rawClass) ->
                            dw.i(argsSerializers[0])
                        Map::class.java.isAssignableFrom(rawClass) -> dw.j(argsSerializers[0], argsSerializers[1])
                        Map.Entry::class.java.isAssignableFrom(rawClass) -> pr1(argsSerializers[0], argsSerializers[1])
                        ma2::class.java.isAssignableFrom(rawClass) -> oa2(argsSerializers[0], argsSerializers[1])
                        xl3::class.java.isAssignableFrom(rawClass) ->
                            yl3(argsSerializers[0], argsSerializers[1], argsSerializers[2])
                        else -> {
                            val serializers = argsSerializers.map { it as md1<Any?> }
                            serializerOrNull(rawClass.toKClass() as ad1<Any>, *serializers.toTypedArray())
                                ?: gz.v(module, rawClass.toKClass(), serializers)
                        }
                    }
                }
                is WildcardType -> serializerByJavaType(module, type.upperBounds.first(), true)
                else -> throw IllegalArgumentException(
                    "typeToken should be an instance of " +
                        "Class<?>, GenericArray, ParametrizedType or WildcardType, " +
                        "but actual type is $type ${type::class}"
                )
            }
        }

        @JvmStatic
        fun TextView.setTextOrHide(captionRes: Int) {
            // 0 means no text: the view is cleared and removed from layout.
            if (captionRes == 0) {
                text = ""
                visibility  = View.GONE
           } else {
                setText(captionRes)
                visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun createScope(context: lv): xv {
            // A job is added when the context has none, so the scope can later be passed to
            // cancelScope, which fails without one.
            val scopeContext = if (context.get(s81.b.g) == null) context.plus(ba0.b(null, 1, null)) else context
            return mu(scopeContext)
        }

        @JvmStatic
        fun hasPassThroughTouch(view: View, event: MotionEvent): Boolean {
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    if (hasPassThroughTouch(child, event)) {
                        return true
                    }
                }
            }

            // Descendants are tested first, so a tagged child under the touch counts even when
            // this view is untagged. The bounds are strict, so a touch exactly on the left or top
            // edge misses.
            if (view.getTag(R.id.tag_pass_touches_through) != null) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val xLocation = location[0]
                val yLocation = location[1]
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()
                val hit =
                    (x > xLocation && x < xLocation + view.width) && (y > yLocation && y < yLocation + view.height)
                return hit
            }

            return false
        }

        @JvmStatic
        fun createMainScope(): xv {
            val job = te.e(null, 1)
            return mu((job as c91).plus(nq1.a))
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun startCoroutine(
            block: um0<*, *, *>,
            receiver: Any?,
            completion: pu<Any?>
        ) {
            // A throw from the block is delivered to completion instead of escaping. A suspended
            // block resumes completion itself later.
            val result = try {
                (block as um0<Any?, pu<Any?>, Any?>).invoke(receiver, completion)
            } catch (e: Throwable) {
                completion.resumeWith(eg.l(e))
                return
            }
            if (result !== yv.COROUTINE_SUSPENDED) {
                completion.resumeWith(result)
            }
        }

        @JvmStatic
        fun List<Number>.average(): Int {
            var sum: Long = 0L
            forEach {
                sum += it.toInt()
            }
            return sum.div(size).toInt()
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun startCoroutineUninterceptedOrReturn(
            coroutine: zt2<*>,
            receiver: Any?,
            block: um0<*, *, *>
        ): Any? {
            // A throw from the block is wrapped in xl and passed through D0 like a normal result,
            // so it is rethrown below only if D0 keeps it as the state.
            val result = try {
                (block as um0<Any?, Any?, Any?>).invoke(receiver, coroutine)
            } catch (e: Throwable) {
                xl(e, false, 2)
            }
            if (result === yv.COROUTINE_SUSPENDED) return yv.COROUTINE_SUSPENDED
            val state = coroutine.D0(result)
            // Still waiting for children
            if (state === lt.b) return yv.COROUTINE_SUSPENDED
            if (state is xl) throw state.a
            return lt.b(state)
        }

        /**
         * Set up the list adapter for the given view.
         */
        @JvmStatic
        fun setupListAdapter(view: CustomListView, adapterKey: String) {
            view.run {
                setAdapter(ListViewAdapter(context, ListAdapterRegistry.getInstance(context).groups[adapterKey], null))
                setOnItemClickListener(JourneyMessageClickListener(context))
            }
        }

        @JvmStatic
        operator fun wr0.plus(other: wr0): wr0 {
            return gv2(dw.z(this, other))
        }

        @JvmStatic
        fun updateMessages(view: CustomListView, messages: MessageRepresentation) {
            (view.listAdapter as MessageRepresentationAdapter<*>).setMessages(messages)
            view.listAdapter.notifyDataSetChanged()
            ViewUtils.setVisible(view, view.listAdapter.getCount() > 0)
        }

        @JvmStatic
        fun wr0.plusString(other: String): wr0 {
            return this + s63(other)
        }

        @JvmStatic
        fun checkDiscriminatorConflict(serializer: gw2<*>, actualSerializer: gw2<*>, discriminatorName: String) {
            // Only ju2 base serializers are checked. A clash exists when discriminatorName is
            // among te.s of the actual descriptor.
            if (serializer !is ju2<*>) return
            val descriptor = actualSerializer.descriptor
            if (discriminatorName in te.s(descriptor))
                throw IllegalStateException(
                    "Sealed class '${descriptor.b()}' cannot be serialized as base class '${serializer.descriptor.b()}' " +
                            "because it has property name that conflicts with JSON class discriminator '$discriminatorName'. " +
                            "You can either change class discriminator in JsonConfiguration, " +
                            "rename property with @SerialName annotation " +
                            "or fall back to array polymorphism"
                )
        }

        /**
         * Trims whitespace and control characters, then matches case-sensitively. An unknown value
         * gives null.
         */
        @JvmStatic
        fun String.parseZugPosMode(): TalnolorDataTypes.ZugPosMode? = when (trim { it <= ' ' }) {
            "REPORT_ONLY_WITH_STOPS" -> TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS
            "CALC_FOR_REPORT_START" -> TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START
            "CALC_FOR_REPORT" -> TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT
            "CALC" -> TalnolorDataTypes.ZugPosMode.CALC
            "CALC_ONLY" -> TalnolorDataTypes.ZugPosMode.CALC_ONLY
            "CALC_REPORT" -> TalnolorDataTypes.ZugPosMode.CALC_REPORT
            "REPORT_ONLY" -> TalnolorDataTypes.ZugPosMode.REPORT_ONLY
            else -> null
        }

        @JvmStatic
        fun a33.asDeserializer(): h93 {
            return r23(this)
        }

        @JvmStatic
        fun toUrlTemplate(url: String): String {
            // Turns every x, y and z placeholder into the brace form: "$(z)/%(x)/{y}" becomes
            // "{z}/{x}/{y}". Brace forms map to themselves.
            return replacePlaceholder(replacePlaceholder(replacePlaceholder(url, "x", "{x}"), "y", "{y}"), "z", "{z}")
        }

        @JvmStatic
        fun xv.cancelScope(cause: CancellationException? = null) {
            // Fails for a scope built from a context without a job.
            val job = c().get(s81.b.g) ?: error("Scope cannot be cancelled because it does not have a job: $this")
            job.f(cause)
        }

        @JvmStatic
        fun y92.writeFully(src: kd, length: Int = src.h.run { c - b }) {
            var remaining = length
            // Writes may span several buffers. Each one holds at most its a - c free space. With
            // length 10 and 4 free, 4 go into the first buffer and 6 go on to the next.
            var current = ap3.e(this, 1, null)

            try {
                while (true) {
                    val toCopy = minOf(remaining, current.h.run { a - c })
                    eg.M(current, src, toCopy)
                    remaining -= toCopy

                    // The check comes after the copy, so length 0 still takes one buffer and
                    // copies nothing.
                    if (remaining <= 0) break
                    current = ap3.e(this, 1, current)
                }
            } finally {
                ap3.a(this, current)
            }
        }

        @JvmStatic
        fun y92.writeFullyBytes(src: ByteArray, offset: Int = 0, length: Int = src.size - offset) {
            var currentOffset = offset
            var remaining = length
            var current = ap3.e(this, 1, null)

            try {
                while (true) {
                    val toCopy = minOf(remaining, current.h.run { a - c })
                    eg.N(current, src, currentOffset, toCopy)
                    // The source offset moves with each chunk so the next buffer continues where
                    // this one stopped.
                    currentOffset += toCopy
                    remaining -= toCopy

                    if (remaining <= 0) break
                    current = ap3.e(this, 1, current)
                }
            } finally {
                ap3.a(this, current)
            }
        }

        @JvmStatic
        val Char.fastDigitToByte: Byte
            get() = if (this < 126.toChar()) bi.c[this.code] else 0

        @JvmStatic
        fun checkPolymorphicKind(kind: bw2) {
            when (kind) {
                is bw2.b ->
                    throw IllegalStateException(
                        "Enums cannot be serialized polymorphically with 'type' parameter. You can use 'JsonBuilder.useArrayPolymorphism' instead"
                    )
                is jf2 ->
                    throw IllegalStateException(
                        "Primitives cannot be serialized polymorphically with 'type' parameter. You can use 'JsonBuilder.useArrayPolymorphism' instead"
                    )
                is ee2 ->
                    throw IllegalStateException(
                        "Actual serializer for polymorphic cannot be polymorphic itself"
                    )
            }
        }

        @JvmStatic
        fun tv2.classDiscriminator(json: da1): String {
            for (annotation in annotations) {
                // A ha1 annotation on the class overrides the configured discriminator name.
                if (annotation is ha1) return annotation.discriminator
            }

            return json.a.j
        }

        @JvmStatic
        fun throwDiscardReadError(requested: Int, available: Int): Nothing {
            throw EOFException(
                "Unable to discard $requested bytes: only $available available for reading"
            )
        }

        @JvmStatic
        fun <T : Comparable<T>> T?.compareNullable(other: T?): Int {
            if (this === other) return 0
            // null sorts before any value, and two nulls compare equal.
            if (this == null) return -1
            if (other == null) return 1
            return this.compareTo(other)
        }

        /**
         * Looks up the serializer of the given class: enums, interfaces, companion objects,
         * objects and generated nested serializers, falling back to polymorphic serialization.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : Any> serializerOrNull(kClass: ad1<T>, vararg args: md1<Any?>): md1<T>? {
            // Lookup order: plain enum, interface, companion serializer(), object INSTANCE
            // serializer(), nested $serializer, then the annotation-based polymorphic fallback.
            // The first non-null result wins.
            val jClass = kClass.toJavaClass()
            if (jClass.isEnum &&
                jClass.getAnnotation(dw2::class.java) == null &&
                jClass.getAnnotation(de2::class.java) == null
            ) {
                return hb0(jClass.canonicalName, jClass.enumConstants as Array<out Enum<*>>) as md1<T>
            }

            if (jClass.isInterface) {
                val annotation = kClass.toJavaClass().getAnnotation(dw2::class.java)
                // An interface whose annotation names a serializer other than ge2 yields null here
                // rather than falling through.
                return if (annotation == null || annotation.with == ge2::class) {
                    ge2(kClass)
                } else {
                    null
                }
            }

            // The companion serializer takes one md1 parameter per type argument, so the method is
            // looked up with that many md1 parameter types.
            val typeArgs = args.copyOf()

            // Serializer provided by the companion object
            var companion: Any? = null
            try {
                val companionField = jClass.getDeclaredField("Companion")
                companionField.isAccessible = true
                companion = companionField.get(null)
            } catch (e: Throwable) {
            }
            val fromCompanion: md1<*>? = if (companion != null) {
                try {
                    val paramTypes: Array<Class<*>> =
                        if (typeArgs.isEmpty()) emptyArray() else Array<Class<*>>(typeArgs.size) { md1::class.java }
                    companion.javaClass.getDeclaredMethod("serializer", *paramTypes)
                        .invoke(companion, *typeArgs) as? md1<*>
                } catch (e: NoSuchMethodException) {
                    null
                } catch (e: InvocationTargetException) {
                    // Rethrows with the cause's own message so the failure inside serializer() is
                    // not hidden behind the reflection wrapper.
                    val initialException = e.cause ?: throw e
                    throw InvocationTargetException(
                        initialException,
                        initialException.message ?: e.message
                    )
                }
            } else {
                null
            }
            if (fromCompanion != null) {
                return fromCompanion as md1<T>
            }

            // Serializer provided by an object declaration
            val instanceField = jClass.declaredFields.singleOrNull {
                it.name == "INSTANCE" && it.type == jClass && Modifier.isStatic(it.modifiers)
            }
            val fromObject: md1<*>? = if (instanceField != null) {
                val instance = instanceField.get(null)
                val serializerMethod = jClass.methods.singleOrNull {
                    it.name == "serializer" && it.parameterTypes.isEmpty() && it.returnType == md1::class.java
                }
                serializerMethod?.invoke(instance) as? md1<*>
            } else {
                null
            }
            if (fromObject != null) {
                return fromObject as md1<T>
            }

            // Generated nested serializer
            val fromNested: md1<*>? = try {
                val serializerClass = jClass.declaredClasses.singleOrNull { it.simpleName == "\$serializer" }
                serializerClass?.getField("INSTANCE")?.get(null) as? md1<*>
            } catch (e: NoSuchFieldException) {
                null
            }
            if (fromNested != null) {
                return fromNested as md1<T>
            }

            val targetClass = kClass.toJavaClass()
            return if (targetClass.getAnnotation(de2::class.java) != null) {
                ge2(kClass)
            } else {
                val annotation = targetClass.getAnnotation(dw2::class.java)
                if (annotation != null && annotation.with == ge2::class) ge2(kClass) else null
            }
        }

        @JvmStatic
        fun convertTimeUnit(duration: Long, sourceUnit: x60, targetUnit: x60): Long {
            return targetUnit.g.convert(duration, sourceUnit.g)
        }

        @JvmStatic
        fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
            var bytesCopied: Long = 0
            val buffer = ByteArray(bufferSize)
            var bytes = read(buffer)
            // read returns -1 at end of stream. A read of 0 bytes keeps looping.
            while (bytes >= 0) {
                out.write(buffer, 0, bytes)
                bytesCopied += bytes
                bytes = read(buffer)
            }
            return bytesCopied
        }

        @JvmStatic
        fun coroutineScope(block: um0<*, *, *>, completion: pu<*>): Any? {
            val coroutine = zt2(completion.context, completion)
            // The new coroutine is both the block's receiver and its continuation.
            return startCoroutineUninterceptedOrReturn(coroutine, coroutine, block)
        }

        @JvmStatic
        fun um0<*, *, *>.createCoroutineUnintercepted(
            receiver: Any?,
            completion: pu<*>
        ): pu<*> {
            return if (this is ea)
                create(receiver, completion)
            else {
                val context = completion.context
                if (context === q90.g)
                    a81(completion, this, receiver) else
                    b81(completion, context, this, receiver)
            }
        }

        @JvmStatic
        fun sa1.decodePolymorphic(deserializer: w20<*>): Any? {
            // Plain deserialization is used for non-l0 deserializers or when d().a.i is set.
            // Otherwise the discriminator is read from the JSON object tree.
            if (deserializer !is l0<*> || d().a.i)
                return deserializer.deserialize(this)

            val jsonTree = y()
            val descriptor = deserializer.descriptor
            if (jsonTree !is JsonObject) throw dw.g(
                -1,
                "Expected ${JsonObject::class} as the serialized body of ${descriptor.b()}, " +
                    "but had ${jsonTree::class}"
            )

            val discriminatorName = deserializer.descriptor.classDiscriminator(d())
            // A missing discriminator leaves type null. The lookup below may still resolve it, and
            // the error message reports the null case separately.
            val type = jsonTree[discriminatorName]?.let { te.r(it).i() }
            val actualSerializer = deserializer.a(this, type)
            if (actualSerializer == null) {
                throw dw.h(
                    -1,
                    "Polymorphic serializer was not found for ${
                    if (type == null) "missing class discriminator ('null')" else "class discriminator '$type'"
                    }",
                    jsonTree.toString()
                )
            }
            return kc1(d(), jsonTree, discriminatorName, actualSerializer.descriptor).r(actualSerializer)
        }

        @JvmStatic
        fun i61.discardExactly(n: Int) {
            val requested = n.toLong()
            val discarded = m(requested)
            // Throws when fewer than n bytes were discarded.
            if (discarded != requested) {
                throw IllegalStateException("Only $discarded bytes were discarded of $requested requested")
            }
        }

        @JvmStatic
        fun throwDiscardWriteError(requested: Int, available: Int): Nothing {
            throw EOFException(
                "Unable to discard $requested bytes: only $available available for writing"
            )
        }

        @JvmStatic
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            // hypot computes in Double without squaring overflow. (0, 0) to (3, 4) gives 5.
            return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
        }

        @JvmStatic
        fun xv.ensureActive() {
            ba0.k(c())
        }

        @JvmStatic
        fun replaceIntPlaceholder(url: String, placeholder: String, value: Int): String {
            return replacePlaceholder(url, placeholder, value.toString())
        }
    }
}
