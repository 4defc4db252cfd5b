package talnolor;

/**
 * Shared direction heuristics. LTR and RTL ignore the text entirely.
 */
public final class BidiFormatters {

    /**
     * Always reports left-to-right.
     */
    public static final DirectionHeuristic LTR = new FixedHeuristic(null, false);
    /**
     * Always reports right-to-left.
     */
    public static final DirectionHeuristic RTL = new FixedHeuristic(null, true);
    /**
     * Decided by the first strong character, left-to-right if there is none.
     */
    public static final DirectionHeuristic AUTO_LTR =
            new FixedHeuristic( FirstStrongEstimator.INSTANCE, false);

    /**
     * Decided by the first strong character, right-to-left if there is none.
     */
    public static final DirectionHeuristic AUTO_RTL = new FixedHeuristic(FirstStrongEstimator.INSTANCE, true);

    /**
     * Validates the range, then asks the estimator. Without an estimator it uses the fixed
     * default.
     */
    public abstract static class AbstractHeuristic implements DirectionHeuristic {
        public final DirectionalityEstimator estimator;

        public AbstractHeuristic(DirectionalityEstimator estimator) {
            this.estimator = estimator;
        }

        public boolean isRtl(CharSequence str, int start, int length) {
            // Written as a subtraction so that start+length cannot overflow. For example, with
            // length 10, start 8 and count 3: 10-3=7<8, so it throws.
            if (start < 0 || length < 0 || str.length() - length < start) {
                throw new IllegalArgumentException();
            }

            if (estimator == null) {
                return isDefaultRtl();
            }
            // 0 means RTL and 1 means LTR. Any other result, including 2, falls back to
            // isDefaultRtl.
            switch (estimator.checkRtl(str, start, length)) {
                case 0:
                    return true;
                case 1:
                    return false;
                default:
                    return isDefaultRtl();
            }
        }

        /**
         * Returns the value to be used in case a directionality decision cannot be made from the
         * text itself.
         *
         * @return <code>true</code> if the default directionality is RTL,
         * <code>false</code> if it is LTR.
         */
        public abstract boolean isDefaultRtl();
    }

    /**
     * Heuristic with a fixed default direction.
     */
    public static class FixedHeuristic
            extends AbstractHeuristic {
        public final boolean rtl;

        public FixedHeuristic(DirectionalityEstimator estimator, boolean rtl) {
            super(estimator);
            this.rtl = rtl;
        }

        @Override
        public boolean isDefaultRtl() {
            return rtl;
        }
    }

    /**
     * Interface for estimating the directionality of strings.
     */
    public interface DirectionalityEstimator {
        /** Returns 0 for RTL, 1 for LTR and 2 if the directionality cannot be determined. */
        int checkRtl(CharSequence str, int start, int length);
    }

    /**
     * Uses the directionality of the first strong character.
     */
    public static class FirstStrongEstimator implements DirectionalityEstimator {
        /**
         * Stateless, so a single instance serves both AUTO_LTR and AUTO_RTL.
         */
        public static final FirstStrongEstimator INSTANCE = new FirstStrongEstimator();

        @Override
        public int checkRtl(CharSequence str, int start, int length) {
            int endIndex = start + length;
            int result = 2;
            // Stops at the first strong character. Neutral characters leave the result at 2 and
            // scanning continues.
            for (int charIndex = start; charIndex < endIndex && result == 2; ++charIndex) {
                switch (Character.getDirectionality(str.charAt(charIndex))) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        result = 1;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        result = 0;
                        break;
                    default:
                        result = 2;
                        break;
                }
            }
            // An empty range, or one with no strong characters, returns 2.
            return result;
        }
    }
}
