package talnolor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Creates typefaces from font resources and font providers, picking one implementation for the
 * platform level and caching results by resource key.
 */
public class TypefaceCompat {

    /**
     * Typefaces created from resources, keyed by resource package, resource id and style.
     */
    public static final TypefaceLruCache<String, Typeface> typefaceCache;

    public static TypefaceCompatImpl impl;
    static {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 29) {
            impl = new Api29Impl();
        } else if (SDK_INT >= 28) {
            impl = new Api28Impl();
        } else if (SDK_INT >= 26) {
            impl = new Api26Impl();
        } else {
            // On SDK 24 and 25 the Api24 implementation is used only if its reflected font method
            // was found; otherwise a warning is logged and the legacy implementation is used.
            boolean api24Usable = false;
            if (SDK_INT >= 24) {
                Method fontMethod = Api24Impl.fontMethod;
                if (fontMethod == null) {
                    Log.w("TypefaceCompatApi24Impl",
                            "Unable to collect necessary private methods.Fallback to legacy implementation.");
                }
                api24Usable = fontMethod != null;
            }
            if (api24Usable) {
                impl = new Api24Impl();
            } else {
                impl = new LegacyImpl();
            }
        }
        // Holds at most 16 typefaces.
        typefaceCache = new TypefaceLruCache<>(16);
    }

    /**
     * A null result is returned as is and not cached.
     */
    public static Typeface createFromResourcesFontFile(
            Context context, final Resources resources, final int id, final String path,
            int style) {
        final Typeface typeface = impl.createFromResources(context, resources, id, path, style);
        if (typeface != null) {
            final String key = createCacheKey(resources, id, style);
            typefaceCache.put(key, typeface);
        }
        return typeface;
    }

    /**
     * Creates the key under which a typeface loaded from resources is cached.
     *
     * @param resources The resources instance this Typeface is loaded from.
     * @param id The resource id of the font.
     * @param style the style of the Typeface being loaded
     * @return a key for use in the typeface cache.
     */
    public static String createCacheKey(Resources resources, int id, int style) {
        // Example: package "pkg", id 2131296256 and style 1 give "pkg-2131296256-1".
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    /**
     * Loads the typeface of a font family entry, either through a font provider or from the
     * font files of the resources, and caches it.
     *
     * @param context A {@link Context} that will be used to retrieve font and create the Typeface.
     * @param request The font family entry to load.
     * @param style An expected style for Typeface.
     * @param fetcher A callback that is notified about the result, may be null.
     * @param handler A {@link Handler} to be used to call fetcher.
     * @return the loaded typeface, or null if it is not available (yet).
     */
    public static Typeface loadFont(Context context,
                                    FontResourcesParser.FontRequestResult request, Resources resources, int id,
                                    int style, final ResourcesHelper.FontCallback fetcher, Handler handler,
                                    boolean isCachedOnly) {
        Typeface typeface = null;
        if (request instanceof FontResourcesParser.ProviderResult) {
            FontResourcesParser.ProviderResult providerRequest = (FontResourcesParser.ProviderResult) request;

            final Typeface cachedTypeface;
            // A named system family counts only if it resolves to something other than the default
            // typeface; an equal result means the name was not found.
            String systemFamily = providerRequest.systemFamily;
            if (systemFamily != null && !systemFamily.isEmpty()) {
                Typeface sysTypeface = Typeface.create(systemFamily, 0);
                final Typeface cmp = Typeface.create(Typeface.DEFAULT, 0);
                if (sysTypeface == null || sysTypeface.equals(cmp)) {
                    cachedTypeface = null;
                } else {
                    cachedTypeface = sysTypeface;
                }
            } else {
                cachedTypeface = null;
            }
            // A system typeface returns here, so it is not put in typefaceCache.
            if (cachedTypeface != null) {
                if (fetcher != null) fetcher.onFontRetrieved(cachedTypeface, handler);
                return cachedTypeface;
            }
            // select provider request
            boolean isBlocking = isCachedOnly ? providerRequest.resultCode == 0 : fetcher == null;
            // In cached-only mode the load blocks only when the result code is 0, waiting at most
            // the request timeout. Otherwise it blocks only without a fetcher, and the timeout is
            // -1, meaning no limit.
            int timeoutMs = isCachedOnly ? providerRequest.timeoutMs : -1;

            Handler replyHandler = ResourcesHelper.FontCallback.getHandler(handler);
            CallbackHolder callbackHolder = new CallbackHolder(fetcher);
            FontQuery fontQuery = providerRequest.request;
            CallbackWithHandler callbackWithHandler = new CallbackWithHandler(callbackHolder, replyHandler);
            // Example: identifier "abc" with style 2 gives "abc-2".
            String key = fontQuery.identifier + "-" + style;
            Typeface memoryTypeface = FontLoader.typefaceCache.get(key);
            if (memoryTypeface != null) {
                // Even a memory hit reports through the reply handler, so the callback always runs
                // later and never inside this call.
                replyHandler.post(new TypefaceRetrievedRunnable(callbackWithHandler, callbackHolder, memoryTypeface));
                typeface = memoryTypeface;
            } else if (isBlocking) {
                if (timeoutMs == -1) {
                    FontLoader.LoadResult result = FontLoader.getFontSync(key, context, fontQuery, style);
                    callbackWithHandler.onTypefaceResult(result);
                    typeface = result.typeface;
                } else {
                    SyncFontLoadTask task = new SyncFontLoadTask(key, context, fontQuery, style);
                    try {
                        Future future = FontLoader.executor.submit(task);
                        Object value;
                        try {
                            value = future.get(timeoutMs, TimeUnit.MILLISECONDS);
                        } catch (ExecutionException e) {
                            // A failed load propagates unchecked to the caller.
                            throw new RuntimeException(e);
                        } catch (TimeoutException e) {
                            // A timeout takes the interruption path: the callback gets failure
                            // code -3 on its handler, and null is returned.
                            throw new InterruptedException("timeout");
                        }
                        FontLoader.LoadResult result = (FontLoader.LoadResult) value;
                        callbackWithHandler.onTypefaceResult(result);
                        typeface = result.typeface;
                    } catch (InterruptedException e) {
                        HeaderParser callback = callbackWithHandler.callback;
                        callbackWithHandler.handler.post(new TypefaceFailedRunnable(callbackWithHandler, callback, -3));
                    }
                }
            } else {
                FontResultConsumer consumer = new FontResultConsumer(callbackWithHandler);
                // Under FontLoader.lock only the first request for a key starts a load; later
                // requests join its reply list until it finishes.
                synchronized (FontLoader.lock) {
                    KeyedMap<String, ArrayList<ResultConsumer<FontLoader.LoadResult>>> pendingReplies =
                            FontLoader.pendingReplies;
                    ArrayList<ResultConsumer<FontLoader.LoadResult>> replies = pendingReplies.getOrDefault(key, null);
                    if (replies != null) {
                        // a load of the same font is already running and will reply to this consumer too
                        replies.add(consumer);
                        // The joining caller gets null; its typeface arrives only through its
                        // consumer.
                        return null;
                    }
                    ArrayList<ResultConsumer<FontLoader.LoadResult>> newReplies = new ArrayList<>();
                    newReplies.add(consumer);
                    pendingReplies.put(key, newReplies);
                }
                AsyncFontLoadTask loadTask = new AsyncFontLoadTask(key, context, fontQuery, style);
                ExecutorService executor = FontLoader.executor;
                ReplyDispatcher replyDispatcher = new ReplyDispatcher(key);
                // Replies go to the calling thread's looper, or to the main looper when the
                // calling thread has none.
                Handler callingHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper())
                        : new Handler();
                ReplyRunnable runnable = new ReplyRunnable<>(callingHandler, loadTask, replyDispatcher);
                ((ThreadPoolExecutor) executor).execute(runnable);
            }
        } else {
            // Resource entries load synchronously; the fetcher, if any, gets the typeface or
            // failure code -3.
            typeface = impl.createFromResourceEntry(context, (FontResourcesParser.ResourceResult) request, resources, style);
            if (fetcher != null) {
                if (typeface != null) {
                    fetcher.onFontRetrieved(typeface, handler);
                } else {
                    fetcher.onFontFailed(-3, handler);
                }
            }
        }
        // Successful loads are also cached under the resource key, so later lookups by resources,
        // id and style find them.
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }

    /**
     * Holds the caller's font callback, which may be null.
     */
    public static class CallbackHolder extends HeaderParser {
        public ResourcesHelper.FontCallback mCallback;
        public CallbackHolder(ResourcesHelper.FontCallback callback) {
            mCallback = callback;
        }
    }
}
