package de.talnolor.ui.draganddrop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import talnolor.DragAndDropTarget
import talnolor.MiscUtils2
import talnolor.RouteRequestListener
import kotlin.math.roundToInt

/**
 * A layout with an avatar drawn above its children that can be dragged onto the
 * [DragAndDropTarget] views among them. Dropped on a target other than the one it started on, the
 * avatar snaps onto the target (onto its snap view, see [MiscUtils2.findDragSnapTarget]) and the
 * listener hears the tags of both views (the data they stand for); dropped anywhere else, it goes
 * back to its default position.
 */
class DragAndDropLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val avatarView = ImageView(context)

    /** The avatar's size in pixels (80 dp square). */
    val avatarSize: Size

    private var defaultX = 0f
    private var defaultY = 0f
    private var listener: RouteRequestListener? = null

    private var startTarget: View? = null
    private var hoveredTarget: View? = null
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f

    init {
        val side = (80 * resources.displayMetrics.density).roundToInt()
        avatarSize = Size(side, side)
        avatarView.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(avatarView, LayoutParams(side, side))
        setUpAvatarDrag()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The inflated children were added after the avatar; it stays on top of them.
        avatarView.bringToFront()
    }

    fun setDragAndDropEventListener(listener: RouteRequestListener?) {
        this.listener = listener
    }

    fun setAvatarFace(face: Drawable?) {
        avatarView.setImageDrawable(face)
    }

    /** Where the avatar rests (its top left corner, in this layout's coordinates). */
    fun setAvatarDefaultPosition(x: Float, y: Float) {
        defaultX = x
        defaultY = y
    }

    fun resetAvatarPosition() {
        avatarView.x = defaultX
        avatarView.y = defaultY
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setUpAvatarDrag() {
        avatarView.setOnTouchListener { _, event ->
            val layoutPos = IntArray(2).apply { getLocationOnScreen(this) }
            val x = event.rawX - layoutPos[0]
            val y = event.rawY - layoutPos[1]
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    touchOffsetX = x - avatarView.x
                    touchOffsetY = y - avatarView.y
                    // The avatar stands on the view it starts from: its bottom edge lies on it.
                    startTarget = findTargetAt(avatarView.x + avatarView.width / 2f, avatarView.y + avatarView.height - 1f)
                    hoveredTarget = null
                    targets().forEach { (it as DragAndDropTarget).onDragStart() }
                }
                MotionEvent.ACTION_MOVE -> {
                    avatarView.x = x - touchOffsetX
                    avatarView.y = y - touchOffsetY
                    val target = findTargetAt(x, y)?.takeIf { it != startTarget }
                    if (target != hoveredTarget) {
                        // The target left behind goes back to the drag's start highlight.
                        (hoveredTarget as DragAndDropTarget?)?.onDragStart()
                        (target as DragAndDropTarget?)?.onTargetHover()
                        hoveredTarget = target
                    }
                }
                MotionEvent.ACTION_UP -> drop(findTargetAt(x, y))
                MotionEvent.ACTION_CANCEL -> drop(null)
            }
            true
        }
    }

    private fun drop(target: View?) {
        val start = startTarget
        val accepted = target != null && target != start && start?.tag != null && target.tag != null &&
            (target as DragAndDropTarget).onDrop()
        targets().filter { it != target || !accepted }.forEach {
            if (accepted) (it as DragAndDropTarget).onDragEnd() else (it as DragAndDropTarget).onDragCancel()
        }
        startTarget = null
        hoveredTarget = null
        if (accepted && target != null && start != null) {
            snapAvatarTo(target)
            listener?.onStartEndChanged(start.tag, target.tag)
        } else {
            resetAvatarPosition()
        }
    }

    /**
     * Puts the avatar onto the target as the screen puts it onto its resting view: centred over the
     * target, its bottom edge at the vertical centre of the target's snap view (or the target's).
     */
    private fun snapAvatarTo(target: View) {
        val snapView = MiscUtils2.findDragSnapTarget(target) ?: target
        avatarView.x = boundsInLayout(target).exactCenterX() - avatarSize.width / 2f
        avatarView.y = boundsInLayout(snapView).exactCenterY() - avatarSize.height
    }

    private fun findTargetAt(x: Float, y: Float): View? =
        targets().lastOrNull { boundsInLayout(it).contains(x.roundToInt(), y.roundToInt()) }

    private fun boundsInLayout(view: View): Rect {
        val rect = Rect()
        view.getDrawingRect(rect)
        offsetDescendantRectToMyCoords(view, rect)
        return rect
    }

    /** The shown descendants that are drag-and-drop targets. */
    private fun targets(): List<View> {
        val result = ArrayList<View>()
        fun collect(group: ViewGroup) {
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                if (child == avatarView || !child.isShown) continue
                if (child is DragAndDropTarget) result.add(child)
                if (child is ViewGroup) collect(child)
            }
        }
        collect(this)
        return result
    }
}
