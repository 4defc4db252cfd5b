/*
 * Models a guideline as a constraint widget with a single anchor, horizontal or vertical by
 * orientation, placed at an offset from the parent's start, an offset from its end, or a fraction
 * of its end position. addToSolver turns whichever positioning field is set into linear-system
 * equations. applyConstraints reads the solved position back into x or y and stretches the widget
 * across the parent. setGuidelineBegin stores a resolved final value and sets needsUpdate, so the
 * next addToSolver pins the anchor directly and clears the flag.
 */
package talnolor;

public class GuidelineConstraint extends ConstraintWidget {
    public boolean needsUpdate;
    /**
     * -1 in guidePercent, guideBegin and guideEnd means unset; addToSolver checks begin, then end,
     * then percent, so the first one set wins.
     */
    public float guidePercent = -1;
    public int guideBegin = -1;
    public int guideEnd = -1;
    public ConstraintAnchor anchor = horizontalAnchor;
    /**
     * 0 uses the horizontal anchor against the parent's top and bottom; 1 uses the vertical anchor
     * against left and right.
     */
    public int orientation = 0;

    public GuidelineConstraint() {
        // Every inherited anchor slot is pointed at the one guideline anchor, so a lookup through
        // anchorArray always finds it.
        anchors.clear();
        anchors.add(anchor);
        final int count = anchorArray.length;
        for (int i = 0; i < count; i++) {
            anchorArray[i] = this.anchor;
        }
    }

    @Override
    public boolean isHorizontalResolved() {
        return this.needsUpdate;
    }

    @Override
    public boolean isVerticalResolved() {
        return this.needsUpdate;
    }

    @Override
    public void addToSolver(LinearSystem system, boolean optimize) {
        if (parent == null) {
            return;
        }
        ConstraintWidgetContainer cparent = (ConstraintWidgetContainer) parent;
        ConstraintAnchor start = cparent.getAnchor(ConstraintAnchor.Type.LEFT);
        ConstraintAnchor end = cparent.getAnchor(ConstraintAnchor.Type.RIGHT);
        // The bounding inequalities below are added only when the parent's behaviour in this axis
        // is 2; index 0 is checked for vertical guidelines and index 1 for horizontal ones.
        boolean parentPositionKnown = parent != null && parent.dimensionBehaviours[0] == 2;
        if (orientation == 0) {
            start = cparent.getAnchor(ConstraintAnchor.Type.TOP);
            end = cparent.getAnchor(ConstraintAnchor.Type.BOTTOM);
            parentPositionKnown = parent != null && parent.dimensionBehaviours[1] == 2;
        }

        // A pre-resolved final value is pinned by equality and the flag is cleared, so the offset
        // branches below are skipped on this pass only.
        if (needsUpdate && anchor.hasFinalValue) {
            SolverVariable var = system.createObjectVariable(this.anchor);
            system.addEquality(var, this.anchor.getFinalValue());

            if (guideBegin != -1) {
                if (parentPositionKnown) {
                    SolverVariable parentRight = system.createObjectVariable(end);
                    system.addGreaterThan(parentRight, var, 0, 5);
                }
            } else if (guideEnd != -1) {
                if (parentPositionKnown) {
                    SolverVariable parentRight = system.createObjectVariable(end);
                    SolverVariable begin = system.createObjectVariable(start);
                    system.addGreaterThan(var, begin, 0, 5);
                    system.addGreaterThan(parentRight, var, 0, 5);
                }
            }
            needsUpdate = false;
            return;
        }
        if (guideBegin != -1) {
            SolverVariable var = system.createObjectVariable(this.anchor);
            SolverVariable begin = system.createObjectVariable(start);
            // Anchor equals parent start plus guideBegin, e.g. a start at 100 with guideBegin 40
            // places it at 140.
            system.addEqualityWithOffset(var, begin, guideBegin, 8);
            if (parentPositionKnown) {
                SolverVariable parentRight = system.createObjectVariable(end);
                system.addGreaterThan(parentRight, var, 0, 5);
            }
        } else if (guideEnd != -1) {
            SolverVariable var = system.createObjectVariable(this.anchor);
            SolverVariable end2 = system.createObjectVariable(end);
            // The offset is negated because it is measured back from the end: an end at 500 with
            // guideEnd 40 places the anchor at 460.
            system.addEqualityWithOffset(var, end2, -guideEnd, 8);
            if (parentPositionKnown) {
                system.addGreaterThan(var, system.createObjectVariable(start), 0, 5);
                system.addGreaterThan(end2, var, 0, 5);
            }
        } else if (guidePercent != -1) {
            SolverVariable var = system.createObjectVariable(this.anchor);
            SolverVariable end2 = system.createObjectVariable(end);
            float percent = guidePercent;
            ArrayRow row = system.createRow();
            // Coefficient -1 on the anchor and percent on the parent end tie the anchor to that
            // fraction of the end, e.g. 0.25 of 800 gives 200.
            row.variables.put(var, -1);
            row.variables.put(end2, percent);
            system.addConstraint(row);
        }
    }

    @Override
    public ConstraintAnchor getAnchor(ConstraintAnchor.Type anchorType) {
        // Only anchor types on the guideline's own axis return its anchor; every other type gives
        // null.
        switch (anchorType) {
            case LEFT:
            case RIGHT:
                if (orientation == 1) {
                    return anchor;
                }
                return null;
            case TOP:
            case BOTTOM:
                if (orientation == 0) {
                    return anchor;
                }
                return null;
            default:
                return null;
        }
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    public void setGuidelineBegin(int margin) {
        // The margin is stored as an already-resolved anchor value; guideBegin itself is left
        // unchanged.
        anchor.finalValue = margin;
        anchor.hasFinalValue = true;
        needsUpdate = true;
    }

    public void setOrientation(int orientation) {
        // An unchanged orientation returns early and keeps the current anchor lists.
        if (this.orientation == orientation)
            return;
        this.orientation = orientation;
        anchors.clear();
        if (this.orientation == 1) {
            anchor = verticalAnchor;
        } else {
            anchor = horizontalAnchor;
        }
        anchors.add(anchor);
        final int count = anchorArray.length;
        for (int i = 0; i < count; i++) {
            anchorArray[i] = anchor;
        }
    }

    @Override
    public void applyConstraints(LinearSystem system, boolean optimize) {
        if (parent == null) {
            return;
        }

        // The widget becomes a zero-thickness line at the solved position, spanning the parent's
        // full size in the other axis.
        final int pos = system.getObjectVariableValue(anchor);
        if (orientation == 1) {
            x = pos;
            y = 0;
            setHeight(parent.getHeight());
            setWidth(0);
        } else {
            x = 0;
            y = pos;
            setWidth(parent.getWidth());
            setHeight(0);
        }
    }
}
