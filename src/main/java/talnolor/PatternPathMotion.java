/*
 * Moves transitions along a pattern path that is stretched and rotated to connect any start and
 * end point. setPatternPath normalizes the pattern once, so it starts at the origin and ends at
 * (1,0). getPath then maps that unit segment onto the requested points. Both methods reuse the
 * single matrix field, so calls must not overlap across threads.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public class PatternPathMotion extends BasePathMotion {

    public final Path patternPath = new Path();
    public final Matrix matrix = new Matrix();

    @SuppressLint("RestrictedApi")
    public PatternPathMotion(final Context context, final AttributeSet attrs) {
        super();

        // The patternPathData attribute is mandatory. Its absence throws, and the typed array is
        // recycled in either case.
        TypedArray a = context.obtainStyledAttributes(attrs, TransitionStyleable.PATTERN_PATH_MOTION);

        try {
            String pathString = TypedArrayHelper.getNamedString(a, (XmlPullParser) attrs, "patternPathData", 0);
            if (pathString == null) {
                throw new RuntimeException("pathData must be supplied for patternPathMotion");
            }
            setPatternPath(PathParserHelper.createPathFromPathData(pathString));
        } finally {
            a.recycle();
        }

    }

    @Override
    public Path getPath(final float startX, final float startY, final float endX, final float endY) {
        // The pattern is scaled by the distance and rotated by the direction. For example, start
        // (10,10) and end (10,30) give length 20 and angle 90°. The unit end (1,0) scales to
        // (20,0), rotates to (0,20) and translates to (10,30).
        final float dx = endX - startX;
        final float dy = endY - startY;
        final float patternLength = (float) Math.sqrt(dx * dx + dy * dy);
        final double angle = Math.atan2(dy, dx);

        matrix.setScale(patternLength, patternLength);
        matrix.postRotate((float) Math.toDegrees(angle));
        matrix.postTranslate(startX, startY);

        final Path path = new Path();
        patternPath.transform(matrix, path);
        return path;
    }


    public void setPatternPath(final Path patternPath) {
        final PathMeasure pathMeasure = new PathMeasure(patternPath, false);
        final float pathLength = pathMeasure.getLength();
        final float[] pos = new float[2];
        pathMeasure.getPosTan(pathLength, pos, null);
        final float endX = pos[0];
        final float endY = pos[1];
        pathMeasure.getPosTan(0, pos, null);
        final float startX = pos[0];
        final float startY = pos[1];

        // A closed pattern has zero distance, and the 1/distance scale below would be infinite.
        if (startX == endX && startY == endY) {
            throw new IllegalArgumentException("pattern must not end at the starting point");
        }

        // The steps are translate to the origin, scale to unit length, then rotate. For example, a
        // pattern from (0,0) to (3,4) has distance 5 and scale 0.2, and rotating by -53.13° brings
        // its end to (1,0).
        matrix.setTranslate(-startX, -startY);

        final float dx = endX - startX;
        final float dy = endY - startY;
        final float distance = (float) Math.sqrt(dx * dx + dy * dy);
        final float scale = 1 / distance;
        matrix.postScale(scale, scale);

        double angle = Math.atan2(dy, dx);
        matrix.postRotate((float) Math.toDegrees(-angle));

        // The caller's path is left untouched. Only the internal copy receives the normalized
        // result.
        patternPath.transform(matrix, this.patternPath);
    }
}
