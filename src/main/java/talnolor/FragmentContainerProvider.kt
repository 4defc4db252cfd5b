package talnolor

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import de.talnolor.trm.TrmLocationType

open class FragmentContainerProvider(
    @JvmField var fragmentManager: Any?,
    @JvmField var containerConfig: Any?,
    @JvmField var containerMap: Any?
) : ConfigSource<ContextConfig> {

    /**
     * The third source starts as an empty insertion-ordered map.
     */
    constructor(fragmentManager: FragmentManager, containerConfig: Map<*, *>) : this(
        fragmentManager,
        containerConfig,
        LinkedHashMap<Any?, Any?>()
    )

    constructor(config: TrmScreenType) : this(config, TrmLocationType.NONE, null)

    /**
     * The TRM screen, location type and location are kept in the three stored fields.
     */
    val screen: Any? get() = fragmentManager
    val locationType: Any? get() = containerConfig
    val location: Any? get() = containerMap

    /**
     * Builds the result from the values of the three stored sources.
     */
    override fun get(): ContextConfig {
        // Each field must hold a ConfigSource yielding a Context, a String and an Int
        // respectively, or a ClassCastException is thrown.
        val context = (fragmentManager as ConfigSource<*>).get() as Context
        val string = (containerConfig as ConfigSource<*>).get() as String
        val intValue = (containerMap as ConfigSource<*>).get() as Int
        return ContextConfig(context, string, intValue)
    }

    /**
     * Applies the fragment change for [container] from the [previous] to the [current] command.
     */
    open fun applyContainerState(
        transaction: FragmentTransaction,
        container: ContainerSlot,
        previous: TalnolorViewHost.ViewCommand,
        current: TalnolorViewHost.ViewCommand
    ) {

        // Changes are only recorded in the transaction; committing it is left to the caller.
        when (current) {

            // Put the given fragment into the container
            is TalnolorViewHost.ViewCommand.Show -> {
                // onShow fires only on a Hide-to-Show transition; Show to Show just swaps the
                // fragment.
                if (previous == TalnolorViewHost.ViewCommand.Hide) {
                    container.onShow()
                }
                transaction.replace(container.containerId(), current.view)
            }

            // Remove the fragment currently in the container
            is TalnolorViewHost.ViewCommand.Hide -> {
                // onHide fires once per transition, but a repeated Hide still removes any fragment
                // found.
                if (previous != TalnolorViewHost.ViewCommand.Hide) {
                    container.onHide()
                }
                (fragmentManager as FragmentManager).findFragmentById(container.containerId())?.let {
                    transaction.remove(it)
                }
            }
        }
    }
}
