package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.platform.Platform;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;

public class MapComponentFactory {

    public static MapComponentFactory instance;
    public MapProvider mapStyle;

    /**
     * MAP_STYLE defaults to GOOGLE and is upper-cased with Locale.ROOT, so lower-case config
     * values match and the device locale cannot change the key. An unknown key or any other error
     * only logs a warning and leaves mapStyle null.
     */
    @SuppressLint("DefaultLocale")
    public MapComponentFactory() {
        try {
            String key = MainConfig.instance.config.getString("MAP_STYLE", "GOOGLE").toUpperCase(Locale.ROOT);
            MapProvider provider = (MapProvider) ((HashMap) MapProvider.byKey).get(key);
            if (provider == null) {
                throw new IllegalArgumentException(key);
            }
            mapStyle = provider;
        } catch (Exception e) {
            Log.w("MAPS", "Error in MapStyle: " + e.getMessage());
        }
    }

    /**
     * The factory the app shares, created on first use.
     */
    public static synchronized MapComponentFactory getInstance() {
        if (instance == null) {
            instance = new MapComponentFactory();
        }
        return instance;
    }

    /**
     * Returns the specified MapComponent
     *
     * @param componentClassName           A String which contains the full name of the class to instantiate
     * @param argumentConstructorParameter An object which is passed to the constructor of the MapComponent.
     * @return The specified map component
     * @throws RuntimeException when creating the object failed because of reflection exceptions
     */
    @SuppressWarnings("unchecked")
    public final MapComponent createMapComponent(String componentClassName, Context context, MapConfiguration argumentConstructorParameter) {
        // The class must declare a (Context, MapConfiguration) constructor. Errors thrown by that
        // constructor arrive as InvocationTargetException and are rethrown as RuntimeException.
        try {
            Class<MapComponent> mapComponentClass = (Class<MapComponent>) Class.forName(componentClassName);
            Constructor<MapComponent> mapComponentConstructor = mapComponentClass.getDeclaredConstructor(Context.class, MapConfiguration.class);
            return mapComponentConstructor.newInstance(context, argumentConstructorParameter);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException|InvocationTargetException e) {
            throw new RuntimeException("Could not create MapComponent!", e);
        }
    }

    /**
     * On the Huawei platform only MAPBOX is kept, and any other style, including null, becomes
     * OSM. On other platforms mapStyle is returned as is and can be null.
     */
    public MapProvider getMapStyle(){

        if(PlatformKitHolder.platformKit.getPlatform()== Platform.HUAWEI){
            if(this.mapStyle==MapProvider.MAPBOX){
                return this.mapStyle;
            }
            else {
                return MapProvider.OSM;
            }
        }
        else {
            return this.mapStyle;
        }
    }
}
