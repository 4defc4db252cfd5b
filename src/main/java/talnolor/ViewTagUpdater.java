/*
 * Shifts the margins, padding or translation of views by offsets, as chosen by each view's string
 * tag. applyUpdates walks a view group's children to a fixed depth and parses each matching tag
 * into a TagUpdate. It then sets the named sides to the view's first-seen value plus the matching
 * offset field. First-seen values are stored on the view under separate tag ids, so repeated calls
 * add the offsets to that baseline instead of piling them up. Set the offset fields before calling
 * applyUpdates.
 */
package talnolor;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.map.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ViewTagUpdater {

    /**
     * A tag is a type letter (T, M or P) followed by one or more |side parts, e.g. "M|left|top".
     * Tags that do not match in full are ignored.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("(T|M|P)(\\|(left|top|right|bottom))+");

    public ViewGroup root;

    /**
     * Amounts added to the stored baseline on the sides a tag names; translation uses only
     * offsetLeft and offsetTop.
     */
    public int offsetLeft;
    public int offsetTop;
    public int offsetRight;
    public int offsetBottom;

    public ViewTagUpdater(ViewGroup root) {
        this.root = root;
    }

    public final void applyUpdates(ViewGroup viewGroup, int depth) {
        // With a first call at depth 0, groups through depth 3 are processed, so views up to four
        // levels below the starting group are reached.
        if (depth > 3) {
            return;
        }
        Insets originalInsets;
        TagUpdate update;
        for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
            View view = viewGroup.getChildAt(childIndex);

            Object tagObj = view.getTag();
            // Non-string tags, null included, are skipped, but the view is still descended into
            // below.
            if (tagObj instanceof String) {
                if (TAG_PATTERN.matcher((String) tagObj).matches()) {
                    update = new TagUpdate((String) tagObj);

                    switch (update.updateType) {
                        case Margin: {
                            Object origInsetsObj = view.getTag(R.id.tag_original_margins);
                            // The baseline is captured only the first time, so later calls keep
                            // measuring from the original margins.
                            if (origInsetsObj == null) {
                                ViewGroup.LayoutParams lparams = view.getLayoutParams();
                                // A view whose layout params carry no margins gets neither a
                                // baseline nor a change.
                                if (lparams instanceof ViewGroup.MarginLayoutParams) {
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lparams;
                                    view.setTag(R.id.tag_original_margins, new Insets(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin));
                                }
                            }

                            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                                Object originalInsetsObj = view.getTag(R.id.tag_original_margins);
                                // A tag value that is not Insets falls back to a zero baseline.
                                if (originalInsetsObj == null || !(originalInsetsObj instanceof Insets)) {
                                    originalInsets = new Insets(0, 0, 0, 0);
                                } else {
                                    originalInsets = (Insets) originalInsetsObj;
                                }
                                // Example: an original left margin of 8 with offsetLeft 24 gives
                                // 32 on every call; sides the tag does not name keep their current
                                // margin.
                                layoutParams.setMargins(update.updateLeft ? originalInsets.left + offsetLeft : layoutParams.leftMargin,
                                        update.updateTop ? originalInsets.top + offsetTop : layoutParams.topMargin,
                                        update.updateRight ? originalInsets.right + offsetRight : layoutParams.rightMargin,
                                        update.updateBottom ? originalInsets.bottom + offsetBottom : layoutParams.bottomMargin);
                            }
                        }
                        break;
                        case Padding: {
                            Object origInsetsObj = view.getTag(R.id.tag_original_padding);
                            if (origInsetsObj == null) {
                                // Every View has padding, so a baseline is always stored here on
                                // first sight.
                                Insets paddingBaseline = new Insets(view.getPaddingLeft(), view.getPaddingTop(),
                                        view.getPaddingRight(), view.getPaddingBottom());
                                view.setTag(R.id.tag_original_padding, paddingBaseline);
                            }

                            Object originalInsetsObj = view.getTag(R.id.tag_original_padding);
                            if (originalInsetsObj == null || !(originalInsetsObj instanceof Insets)) {
                                originalInsets = new Insets(0, 0, 0, 0);
                            } else {
                                originalInsets = (Insets) originalInsetsObj;
                            }
                            // For "P|top" with an original top padding of 4 and offsetTop 10, the
                            // top padding becomes 14 and the other sides stay as they are.
                            view.setPadding(update.updateLeft ? originalInsets.left + offsetLeft : view.getPaddingLeft(),
                                    update.updateTop ? originalInsets.top + offsetTop : view.getPaddingTop(),
                                    update.updateRight ? originalInsets.right + offsetRight : view.getPaddingRight(),
                                    update.updateBottom ? originalInsets.bottom + offsetBottom : view.getPaddingBottom());
                        }
                        break;
                        case Translation: {
                            Object origTranslationsObj = view.getTag(R.id.tag_original_translation);
                            if (origTranslationsObj == null) {
                                // Translation is a float truncated to int for the baseline, e.g.
                                // 12.7 is stored as 12; the right and bottom slots stay 0.
                                Insets translationBaseline = new Insets((int) view.getTranslationX(), (int) view.getTranslationY(), 0, 0);
                                view.setTag(R.id.tag_original_translation, translationBaseline);
                            }

                            Object originalInsetsObj = view.getTag(R.id.tag_original_translation);
                            if (originalInsetsObj == null || !(originalInsetsObj instanceof Insets)) {
                                originalInsets = new Insets(0, 0, 0, 0);
                            } else {
                                originalInsets = (Insets) originalInsetsObj;
                            }
                            // left drives translationX and top drives translationY; right and
                            // bottom in a T tag have no effect.
                            view.setTranslationX(update.updateLeft ? originalInsets.left + offsetLeft : view.getTranslationX());
                            view.setTranslationY(update.updateTop ? originalInsets.top + offsetTop : view.getTranslationY());
                        }
                        break;
                        default:
                            // Not reached for parsed tags, since TagUpdate rejects unknown letters
                            // and the enum has only these three values.
                            throw new IllegalArgumentException("UpdateType not supported: " + update.updateType);
                    }
                }
            }

            // Recursion happens for every child group, whether or not its own tag matched.
            if (view instanceof ViewGroup) {
                applyUpdates((ViewGroup) view, depth + 1);
            }
        }
    }

    /**
     * Parsed form of a matched tag: the update type and which sides it names.
     */
    public static class TagUpdate {
        public UpdateType updateType;
        public boolean updateLeft;
        public boolean updateTop;
        public boolean updateRight;
        public boolean updateBottom;

        public TagUpdate(String tag) {
            // The part before the first | selects the type; a letter not found in BY_CODE throws
            // IllegalArgumentException.
            String typeCode = tag.split("\\|")[0];
            UpdateType type = UpdateType.BY_CODE.get(typeCode);
            if (type == null) {
                throw new IllegalArgumentException(typeCode);
            }

            this.updateType = type;
            // Sides are found by substring search over the whole tag, so order and repeats do not
            // matter: "M|top|top" sets only updateTop.
            this.updateLeft = tag.contains("left");
            this.updateTop = tag.contains("top");
            this.updateRight = tag.contains("right");
            this.updateBottom = tag.contains("bottom");
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(TagUpdate.class.getSimpleName()).append(": ");
            sb.append("updateType ").append(updateType).append("; ");
            sb.append("updateLeft ").append(updateLeft).append("; ");
            sb.append("updateTop ").append(updateTop).append("; ");
            sb.append("updateRight ").append(updateRight).append("; ");
            sb.append("updateBottom ").append(updateBottom).append("; ");
            return sb.toString();
        }
    }

    public enum UpdateType {
        Margin("M"), Padding("P"), Translation("T");

        /**
         * Keyed by toString, which is the one-letter code, so lookups take "M", "P" or "T".
         */
        public static Map<String, UpdateType> BY_CODE = new HashMap<>();

        static {
            for (UpdateType item : UpdateType.values()) {
                BY_CODE.put(item.toString(), item);
            }
        }

        public final String code;

        UpdateType(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    /**
     * Left, top, right and bottom ints used as the stored baseline for margins, padding or
     * translation.
     */
    public static class Insets {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Insets(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
