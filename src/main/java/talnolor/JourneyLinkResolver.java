/*
 * Groups constraint widgets into JourneyLink groups per axis (side 0 horizontal, 1 vertical),
 * merging groups when a widget already belongs to a different one and spreading the group through
 * each widget's anchors. resolveLink is re-entered through ConstraintAnchor.resolve, so one call
 * can pull a whole connected set of widgets into one link. The list of assigned links is shared
 * and changed in place: links are added, merged and removed during the walk. isPartialState and
 * findById are plain helpers over chain styles and that list.
 */
package talnolor;

import java.util.ArrayList;

public class JourneyLinkResolver {


    /**
     * Returns the link the widget ends up in; currentJourneyLink is the link of the caller in the
     * walk and may be null.
     */
    public static JourneyLink resolveLink(ConstraintWidget widget, int side, ArrayList<JourneyLink> assignedJourneyLinks, JourneyLink currentJourneyLink) {
        JourneyLink resultJourneyLink = currentJourneyLink;
        // A widget keeps one link id per axis, -1 meaning not yet assigned.
        int linkId = side == 0 ? widget.horizontalLinkId : widget.verticalLinkId;

        // Already in the caller's link: returned at once without attaching again. An unassigned
        // widget falls through with the caller's link, which may be null.
        if (linkId == -1 || (resultJourneyLink != null && linkId == resultJourneyLink.id)) {
            if (linkId != -1) {
                return resultJourneyLink;
            }
        } else {
            // Widget already belongs to another link: that link wins, the caller's link is merged
            // with it and dropped from the list. If no link in the list has the id, the caller's
            // link is kept.
            for (int i = 0; i < assignedJourneyLinks.size(); i++) {
                JourneyLink nextJourneyLink = assignedJourneyLinks.get(i);
                if (nextJourneyLink.id == linkId) {
                    if (resultJourneyLink != null) {
                        resultJourneyLink.merge(side, nextJourneyLink);
                        assignedJourneyLinks.remove(resultJourneyLink);
                    }

                    resultJourneyLink = nextJourneyLink;
                    break;
                }
            }
        }

        // Still no link: a group may reuse the link of its first child that has one on this axis;
        // otherwise a new link is made. Either way it is added to the list.
        if (resultJourneyLink == null) {
            if (widget instanceof ConstraintGroup) {
                ConstraintGroup constraintGroup = (ConstraintGroup) widget;
                int childLinkId = -1;
                // The loop stops at the first child with an id on this side; with no such child
                // childLinkId ends at -1.
                for (int i = 0; i < constraintGroup.childCount; i++) {
                    ConstraintWidget child = constraintGroup.children[i];
                    if (side == 0 && (childLinkId = child.horizontalLinkId) != -1) {
                        break;
                    }

                    if (side == 1 && (childLinkId = child.verticalLinkId) != -1) {
                        break;
                    }
                }

                if (childLinkId != -1) {
                    for (int i = 0; i < assignedJourneyLinks.size(); i++) {
                        JourneyLink nextJourneyLink = assignedJourneyLinks.get(i);
                        if (nextJourneyLink.id == childLinkId) {
                            resultJourneyLink = nextJourneyLink;
                            break;
                        }
                    }
                }
            }

            if (resultJourneyLink == null) {
                resultJourneyLink = new JourneyLink(side);
            }

            assignedJourneyLinks.add(resultJourneyLink);
        }

        // Anchors are walked only when attach returns true, so the walk goes on only from widgets
        // the link newly accepts.
        if (resultJourneyLink.attach(widget)) {
            if (widget instanceof GuidelineConstraint) {
                GuidelineConstraint guideline = (GuidelineConstraint) widget;
                ConstraintAnchor parentAnchor = guideline.anchor;
                // A guideline passes its anchor the axis opposite its orientation: orientation 0
                // gives 1, any other gives 0.
                parentAnchor.resolve(guideline.orientation == 0 ? 1 : 0, assignedJourneyLinks, resultJourneyLink);
            }

            // The widget records the link id first, so when the anchor walk reaches it again the
            // early return above applies.
            if (side == 0) {
                widget.horizontalLinkId = resultJourneyLink.id;
                widget.leftAnchor.resolve(side, assignedJourneyLinks, resultJourneyLink);
                widget.rightAnchor.resolve(side, assignedJourneyLinks, resultJourneyLink);
            } else {
                widget.verticalLinkId = resultJourneyLink.id;
                widget.topAnchor.resolve(side, assignedJourneyLinks, resultJourneyLink);
                widget.bottomAnchor.resolve(side, assignedJourneyLinks, resultJourneyLink);
                widget.baselineAnchor.resolve(side, assignedJourneyLinks, resultJourneyLink);
            }

            // The center anchor is walked on both axes, after the side-specific anchors.
            widget.centerAnchor.resolve(side, assignedJourneyLinks, resultJourneyLink);
        }

        return resultJourneyLink;
    }

    /**
     * True when either axis is partial: chain style 1 or 2, or style 4 with widget style not 2.
     * Example: horizontal chain 4 with widget 2 and vertical chain 0 gives false.
     */
    public static boolean isPartialState(int horizontalWidgetStyle, int verticalWidgetStyle, int horizontalChainStyle, int verticalChainStyle) {
        boolean isPartialState = horizontalChainStyle == 1 || horizontalChainStyle == 2 || horizontalChainStyle == 4 && horizontalWidgetStyle != 2;
        boolean isScreenPartial = verticalChainStyle == 1 || verticalChainStyle == 2 || verticalChainStyle == 4 && verticalWidgetStyle != 2;
        return isPartialState || isScreenPartial;
    }

    /**
     * Linear scan returning the first link with the id, or null if none matches.
     */
    public static JourneyLink findById(ArrayList<JourneyLink> journeyLinks, int id) {
        int l = journeyLinks.size();

        for (int i = 0; i < l; i++) {
            JourneyLink journeyLink = journeyLinks.get(i);
            if (id == journeyLink.id) {
                return journeyLink;
            }
        }

        return null;
    }
}
