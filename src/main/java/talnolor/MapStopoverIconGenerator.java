/*
 * Draws a stopover map marker: a white filled circle with an outline in the given color, on a
 * square ARGB bitmap sized by the stopover diameter dimension. It is a suspend lambda. invoke and
 * create each make a fresh instance with the same context and color, and invokeSuspend draws and
 * returns the bitmap without suspending.
 */
package talnolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "de.talnolor.maps.data.MapDataBitmapGenerator$sectionStopIcon$2",
        f = "MapDataBitmapGenerator.kt",
        l = {},
        m = "invokeSuspend"
)
public final class MapStopoverIconGenerator extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;
    public final int color;

    @Override
    public final Object invokeSuspend(Object result) {
        AppHelpers.throwIfFailed(result);
        int size = this.context.getResources().getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_stopover_diameter);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        float center = (float) size / 2.0F;
        float outline = this.context.getResources().getDimension(de.talnolor.mapcore.R.dimen.haf_map_marker_stopover_outline);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.WHITE);
        fill.setStyle(Paint.Style.FILL);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStrokeWidth(outline);
        stroke.setStyle(Paint.Style.STROKE);
        // The stroke straddles the circle's edge, so the radius leaves half an outline of room.
        // For size 24 and outline 2 the radius is 11, and the stroke's outer edge reaches 12,
        // exactly the bitmap border.
        float circleRadius = ((float) size - outline) / 2;
        c.drawCircle(center, center, circleRadius, fill);
        // The circle is drawn twice, fill first, so the colored outline stays on top of the white.
        stroke.setColor(this.color);
        c.drawCircle(center, center, circleRadius, stroke);
        return bitmap;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new MapStopoverIconGenerator(this.context, this.color, (Continuation) completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        // Binds a new instance to the given completion and runs its body at once, with Unit as the
        // resumed result.
        return new MapStopoverIconGenerator(this.context, this.color, completion).invokeSuspend(Unit.INSTANCE);
    }

    public MapStopoverIconGenerator(Context context, int color, Continuation<? super MapStopoverIconGenerator> completion) {
        super(2, (Continuation) completion);
        this.context = context;
        this.color = color;
    }
}
