/*
 * A ConstraintWidget that holds child widgets and passes clearing, updating and recycling down to
 * them.
 */
package talnolor;

import java.util.ArrayList;

public class ComponentGroup extends ConstraintWidget
{

    public ArrayList<ConstraintWidget> children = new ArrayList<ConstraintWidget>();


    @Override
    public void clearChildren() {
        children.clear();
        super.clearChildren();
    }


    @Override
    public void updateChildren(Cache mSystem) {
        super.updateChildren(mSystem);
        // The count is read once, so children added while updating are not visited in this pass.
        final int count = children.size();
        for (int i = 0; i < count; ++i) {
            ConstraintWidget childAt = children.get(i);
            childAt.updateChildren(mSystem);
        }
    }


    public void recycleTree() {
        if (children == null) {
            return;
        }

        // Only nested ComponentGroup children are visited, and the walk recurses through every
        // level of groups.
        for (int i = 0, size = children.size(); i < size; i++) {
            ConstraintWidget cw = children.get(i);
            if (cw instanceof ComponentGroup) {
                ((ComponentGroup) cw).recycleTree();
            }
        }
    }

}
