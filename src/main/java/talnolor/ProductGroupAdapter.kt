package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import de.talnolor.utils.ProductGroupResourceProvider

/**
 * One check box per product group of haf_prodgroups_default, built in the constructor; getView
 * hands back those same instances. Each box's tag holds its group mask. The list view handles the
 * clicks (see ProductSelectionView).
 */
class ProductGroupAdapter(val context: Context) : ItemAdapter() {

    private val provider = ProductGroupResourceProvider(context, de.talnolor.spf.R.array.haf_prodgroups_default)

    val boxes: List<CheckBox> = provider.getGroupNames().mapIndexed { index, name ->
        CheckBox(context).apply {
            text = name
            tag = provider.getGroupMask(index)
            isFocusable = false
        }
    }

    override fun getCount(): Int = boxes.size

    override fun getView(index: Int, parent: ViewGroup): View = boxes[index]

    /**
     * Checks the boxes whose group bits are all set in [bitmask].
     */
    fun setSelectedProducts(bitmask: Int) {
        for (box in boxes) {
            val mask = box.tag as Int
            box.isChecked = mask != 0 && (bitmask and mask) == mask
        }
    }
}
