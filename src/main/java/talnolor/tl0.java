/*
 * Serves a Fragment's lifecycle, saved-state registry and view model store. j and k are created
 * together by c() on first need, and the view model store h comes from the constructor. The
 * default view model factory is taken from the fragment, or built once and cached in i.
 */
package talnolor;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

public class tl0 implements androidx.lifecycle.d, gt2, ur3 {
    public androidx.lifecycle.o.b i;
    public androidx.lifecycle.g j = null;
    public androidx.savedstate.b k = null;
    public final Fragment g;
    public final androidx.lifecycle.p h;

    public tl0(Fragment fragment, androidx.lifecycle.p viewModelStore) {
        this.g = fragment;
        this.h = viewModelStore;
    }

    /**
     * Uses j without calling c(), so c() or one of the getters must have run first; otherwise j is
     * null.
     */
    public void a(androidx.lifecycle.e.b event) {
        androidx.lifecycle.g registry = this.j;
        registry.e("handleLifecycleEvent");
        registry.h(event.e());
    }

    public void c() {
        if (this.j == null) {
            this.j = new androidx.lifecycle.g(this);
            this.k = new androidx.savedstate.b(this);
        }
    }

    @Override
    public androidx.lifecycle.o.b getDefaultViewModelProviderFactory() {
        androidx.lifecycle.o.b defaultViewModelProviderFactory = this.g.getDefaultViewModelProviderFactory();
        // A factory other than the fragment's mDefaultFactory is cached in i and returned. This
        // check is repeated on every call.
        if (!defaultViewModelProviderFactory.equals(this.g.mDefaultFactory)) {
            this.i = defaultViewModelProviderFactory;
            return defaultViewModelProviderFactory;
        }
        if (this.i == null) {
            Application application = null;
            Context applicationContext = this.g.requireContext().getApplicationContext();
            // Unwraps ContextWrappers until an Application turns up. If the chain ends first,
            // application stays null and is passed on as null.
            while (true) {
                if (!(applicationContext instanceof ContextWrapper)) {
                    break;
                }
                if (applicationContext instanceof Application) {
                    application = (Application) applicationContext;
                    break;
                }
                applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
            }
            this.i = new androidx.lifecycle.l(application, this, this.g.getArguments());
        }
        return this.i;
    }

    @Override
    public androidx.lifecycle.e getLifecycle() {
        c();
        return this.j;
    }

    @Override
    public androidx.savedstate.a getSavedStateRegistry() {
        c();
        return this.k.b;
    }

    @Override
    public androidx.lifecycle.p getViewModelStore() {
        c();
        return this.h;
    }
}
