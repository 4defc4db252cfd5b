/*
 * Creates a NavigationMenuProvider by reflection from a configured class name.
 */
package talnolor;

import android.content.Context;

import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.lang.reflect.Constructor;

public abstract class MenuProviderFactory {

    public final Context context;

    public MenuProviderFactory(Context context) {
        this.context = context;
    }

    /**
     * Only works when this object is an XmlBasedMenuFactory, since the class name is read from
     * that subclass. The named class needs a no-argument constructor, which may be non-public
     * because of setAccessible. Any failure to load or call it is rethrown as RuntimeException,
     * and a class that is not a NavigationMenuProvider fails at the final cast.
     */
    public NavigationMenuProvider createNavigationMenuProvider() {
        String className = ((XmlBasedMenuFactory) this).providerClassName;
        Object[] args = new Object[0];
        Object provider;
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            provider = constructor.newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException("Could not create NavigationMenuProvider!", e);
        }
        return (NavigationMenuProvider) provider;
    }

}
