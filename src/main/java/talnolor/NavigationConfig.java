/*
 * Holds a list of navigation entries, each with a name, a path, an enabled flag and a Resolver.
 * The entry constructor checks that the path starts and ends with a slash before storing anything.
 * DefaultResolver keeps an AssetReader created from a context.
 */
package talnolor;

import android.content.Context;

import java.util.List;

public final class NavigationConfig {
    public final List<NavigationEntry> entries;

    public NavigationConfig(List<NavigationEntry> entries) {
        this.entries = entries;
    }

    public static final class DefaultResolver implements Resolver {
        public AssetReader preferences;

        public DefaultResolver(Context context) {
            super();
            preferences = new AssetReader(context);
        }
    }

    public static class NavigationEntry {
        public final boolean enabled;
        public final String name;
        public final Resolver resolver;
        public final String path;

        public NavigationEntry(String name, String path, boolean enabled, Resolver resolver) {
            // "/home/" passes both checks, and so does a lone "/"; an empty path or "home/" fails
            // here, and "/home" fails the end check below, each with IllegalArgumentException.
            if (!(!path.isEmpty() && path.charAt(0) == '/')) {
                throw new IllegalArgumentException("Path should start with a slash '/'.");
            }
            if (path.endsWith("/")) {
                this.name = name;
                this.path = path;
                this.enabled = enabled;
                this.resolver = resolver;
            } else {
                throw new IllegalArgumentException("Path should end with a slash '/'");
            }
        }

    }

    public interface Resolver {
    }
}
