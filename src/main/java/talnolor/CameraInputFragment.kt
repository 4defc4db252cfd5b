package talnolor

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.spf.R
import de.talnolor.utils.ViewUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shows text found by a camera input view, which is loaded by class name. Tapping a line hands it
 * back as a fragment result.
 */
class CameraInputFragment : TalnolorScreen() {

    var cameraInput: CameraInputViewProxy? = null
    var resultAdapter: CameraResultAdapter? = null

    val cameraViewClassName = "de.talnolor.camerainputview.CameraInputView"

    // how often a line of text has to appear before it is displayed in the result list
    val maxOccurrences = 10
    /**
     * The cap bounds the decay. An item held at 20 is removed after 15 frames without it, when its
     * count falls to 5.
     */
    val maxOccurrenceLimit = maxOccurrences * 2

    lateinit var cameraExecutor: ExecutorService

    /**
     * Keeps track on how often an item appeared in the camera input input. This is needed to make sure we can clear
     * the results, otherwise they will stay there forever although only those items will keep increasing in count,
     * which actually are in the camera input view.
     */
    var itemCounts: Map<String, Int> = emptyMap()

    init {
        navigationEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Executor for the camera input task
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A tapped line is dispatched only when a result target argument exists; the screen closes
        // either way.
        resultAdapter = CameraResultAdapter { text ->
            arguments?.getString("LocationCameraInputScreen.LocationResultTarget")?.let { resultTarget ->
                FragmentResultManager.dispatchResult(
                    resultTarget,
                    Bundle().apply {
                        putString("LocationCameraInputScreen.LocationResultText", text)
                    })
            }
            handleBackAction()
        }

        return (inflater.inflate(
            de.talnolor.android.R.layout.haf_screen_camera, container, false
        ) as ViewGroup).also { root ->
            // Create an instance of the camera input view
            try {
                // If the class is missing or has the wrong type, cameraInput stays null and the
                // steps below skip it.
                cameraInput = Class.forName(cameraViewClassName).newInstance() as CameraInputViewProxy
            } catch (e: ClassCastException) {
                Log.e("CameraInputView", "Failed to cast class", e)
                // The view is still inflated and returned after this.
                handleBackAction()
            } catch (e: ClassNotFoundException) {
                Log.e("CameraInputView", "Failed to load class", e)
                handleBackAction()
            }

            // Inflate the camera input view
            cameraInput?.let { cameraInput ->
                root.findViewById<ViewStub>(R.id.camera_preview)?.let { cameraPreview ->
                    ViewUtils.replaceLayout(cameraPreview, cameraInput.createView(root.context))
                }
            }

            root.findViewById<RecyclerView>(R.id.camera_result_list).apply {
                this.layoutManager = LinearLayoutManager(context)
                this.g(SpacingItemDecoration(context))
                this.adapter = resultAdapter
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shuts down the executor created in onCreate, matching the fragment's lifetime.
        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        tooltipBuilder?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        tooltipBuilder?.let {
            it.addTooltip(getString(de.talnolor.android.R.string.haf_tooltip_location_via_camera_key), 0)
            it.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val permissionChecker = CameraPermissionChecker(context)
        // Analysis starts only with permission; a denial closes the screen.
        if (!permissionChecker.areAllPermissionsGranted()) {
            PermissionRequester(this, permissionChecker, null) { granted ->
                if (granted) updateItemCounts() else handleBackAction()
            }.request()
        } else {
            updateItemCounts()
        }
    }

    /**
     * Increases the count of all items, which just appeared in the camera input view and decreases the count of all
     * items which just disappeared from the camera input view.
     */
    fun updateItemCounts() {
        // Runs once per analysed frame with the texts seen in it.
        cameraInput?.startAnalysis(requireContext(), cameraExecutor, viewLifecycleOwner) { currentItemsToDetect ->
            // update list of results
            val newCounts = currentItemsToDetect
                .filter { it.length >= 3 }
                .map { it.trim().replace("\n", " ").split(" ").joinToString(" ") { word -> word.lowercase() } }
                .associateWith { (itemCounts[it] ?: 0) + 1 }
                .mapValues { if (it.value > maxOccurrenceLimit) maxOccurrenceLimit else it.value }
                .also {
                    // Exact equality adds an item only on the frame its count reaches 10, not on
                    // every later frame; the index check also skips duplicates.
                    it.filterValues { value -> value == maxOccurrences }.forEach {
                        resultAdapter?.apply {
                            val position = itemCount
                            if (items.indexOf(it.key) != -1) return@forEach
                            items.add(position, it.key)
                            notifyItemInserted(position)
                        }
                    }
                }
            // Items missing from this frame lose one, floored at 0, and stay in the map.
            itemCounts.filterKeys { !newCounts.containsKey(it) }.mapValues {
                (itemCounts.getValue(it.key) - 1).let { value -> if (value < 0) 0 else value }
            }.also {
                // Removing at 5 but adding at 10 leaves a gap, so an item near the threshold does
                // not flicker in and out.
                it.filterValues { value -> value == maxOccurrences - 5 }.forEach {
                    resultAdapter?.apply {
                        val indexOf = items.indexOf(it.key)
                        if (indexOf == -1) return@forEach
                        items.removeAt(indexOf)
                        notifyItemRemoved(indexOf)
                    }
                }
            }.let {
                // The key sets are disjoint, so putAll only adds the decayed entries and never
                // overwrites fresh counts.
                if (newCounts.isEmpty()) it else newCounts.toMutableMap().apply { putAll(it) }
            }.let {
                itemCounts = it
            }
        }
    }
}
