/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

/**
 * Stand-in renderer: the camera state of a {@link de.talnolor.haconmap.view.MapView} besides
 * center and zoom. updateRequired tells the view to apply a changed bearing on its next draw.
 */
public class MapHelper {
    public float bearing;
    public boolean updateRequired;
}
