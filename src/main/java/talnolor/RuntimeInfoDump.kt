/*
 * Builds a tree from shared-preferences files whose names start with "haf_debug_runtime_info_".
 * Each file becomes one group node with one entry per stored key. dumpRuntimeInfo renders the
 * root's groups as text with RuntimeInfoFormatter.
 */
package talnolor

import android.content.Context
import java.io.File

object RuntimeInfoDump {
    @JvmStatic
    fun generateRuntimeInfoNode(context: Context): RuntimeInfoNode {
        val root = RuntimeInfoNode(0)

        val sharedPrefsDir = File(context.applicationInfo.dataDir, "shared_prefs")

        // A missing or non-directory folder, or a null listing, leaves the root with no children.
        sharedPrefsDir.takeIf { it.exists() && it.isDirectory }?.list()?.toList()
            ?.filter { fileName -> fileName.startsWith("haf_debug_runtime_info_") }
            ?.forEach { fileName ->
                val prefsName = fileName
                    .let {
                        if (it.endsWith(".xml")) {
                            it.dropLast(".xml".length)
                        } else {
                            it
                        }
                    }
                // For "haf_debug_runtime_info_net.xml", prefsName becomes
                // "haf_debug_runtime_info_net" and the group name becomes "net".
                val normalizedName = prefsName
                    .let {
                        if (it.startsWith("haf_debug_runtime_info_")) {
                            it.drop("haf_debug_runtime_info_".length)
                        } else {
                            it
                        }
                    }

                val infoGroupNode = InfoGroupNode(normalizedName)

                // Null values are written as the text "null"; each entry is added at the current
                // child count, so entries keep the map's iteration order.
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .all.entries
                    .forEach { (key, value) ->
                        infoGroupNode.addChild(
                            InfoEntry(
                                key,
                                value?.toString() ?: "null",
                            ),
                            infoGroupNode.children.size,
                            null,
                        )
                    }

                root.addChild(infoGroupNode, root.children.size, null)
            }

        return root
    }

    @JvmStatic
    fun dumpRuntimeInfo(context: Context): String {
        return generateRuntimeInfoNode(context).children
            .joinToString("\n", transform = RuntimeInfoFormatter)
    }
}
