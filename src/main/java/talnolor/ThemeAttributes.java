package talnolor;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;

/**
 * Class that offers helper methods to access theme attributes for use in themable components.
 */
public class ThemeAttributes {

    /**
     * Resolves a {@link TypedValue} for a given theme attribute.
     *
     * @param context The context to get the theme to resolve this attribute on.
     * @param attr the attribute to resolve the {@link TypedValue} for.
     *
     * @return the {@link TypedValue} if found, else {@code null}.
     */
    @Nullable
    public static TypedValue resolveTypedValue(@NonNull final Context context, @AttrRes final int attr) {
        final TypedValue value = new TypedValue();
        // Passing true resolves references, so an attribute that points to another resource yields
        // the final value.
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /**
     * Resolves a boolean value for a given theme attribute.
     *
     * @param context The context to get the theme to resolve this attribute on.
     * @param attr the attribute to resolve the boolean value for.
     * @param defaultValue The default value of the attribute.
     *
     * @return the boolean value of the attribute.
     */
    public static boolean getBooleanAttribute(@NonNull final Context context, @AttrRes final int attr, boolean defaultValue) {
        final TypedValue value = resolveTypedValue(context, attr);
        // Only a real boolean attribute counts. A missing attribute or any other type, such as an
        // integer or a string, gives defaultValue.
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN ? value.data != 0 : defaultValue;
    }

    /**
     * Returns the data of an attribute that must be set in the theme.
     *
     * @param context The context to get the theme to resolve this attribute on.
     * @param attr the attribute to resolve.
     * @param prefix The name of the class that make the request for a better readable error message.
     */
    @StyleableRes
    public static int getRequiredAttribute(@NonNull final Context context, @AttrRes final int attr, @NonNull String prefix) {
        // Returns the raw data field without checking its type. A missing attribute throws, and
        // the message names the caller's prefix and the attribute's resource name.
        final TypedValue value = resolveTypedValue(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. "
                                    + "You can either set the attribute in your theme or update "
                                    + "your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            prefix,
                            context.getResources().getResourceName(attr)));
        }
        return value.data;
    }
}
