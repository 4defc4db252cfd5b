/*
 * Abstract base that pairs a host activity with a Handler and a HostFragmentManager, both created
 * in the constructor. The activity is also exposed as context, so the two fields always refer to
 * the same object. Subclasses supply the hosted object, the layout inflater, the tag lookup, the
 * dump output and the destroy hook.
 */
package talnolor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ActivityHost2<E> extends ActivityHostBase {

    public final Context context;

    public final Handler handler;

    public final androidx.fragment.app.o fragmentManager;

    public ActivityHost2( HostActivity activity )
    {
        super();

        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // this constructor must run on a thread that has one.
        handler = new Handler();
        fragmentManager = new HostFragmentManager();

        this.activity = activity;
        AppHelpers.checkNotNull( activity, "context == null" );
        context = activity;
    }

    public abstract E getHost();

    public abstract LayoutInflater getLayoutInflater();


    public abstract boolean hasTag( String id );

    public abstract void dump( String prefix, FileDescriptor fd, PrintWriter writer,
        String[] args );

    public abstract void onDestroyHost();


    public final Activity activity;
}
