/*
 * Passes view transition operations straight to the framework View methods. These cover reading
 * and setting transition alpha, setting transition visibility, setting the animation matrix and
 * the layout bounds, and mapping a matrix to global or local coordinates. Each override is a
 * single direct call.
 */
package talnolor;

import android.graphics.Matrix;
import android.view.View;

public class qs3 extends ps3 {

    @Override
    public float b(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void d(View view, Matrix matrix) {
        view.setAnimationMatrix(matrix);
    }

    @Override
    public void e(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void f(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void g(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public void h(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public void i(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

}
