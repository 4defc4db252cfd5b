package talnolor;

import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the version range in which the field this annotation refers to was available.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface VersionRange {

    /**
     * Name of the setting that belongs to the field.
     */
    @NonNull
    String value();

    /**
     * The version since which the field exists in the API.
     */
    double since() default -1.0;

    /**
     * The last version in which this field is available.
     */
    double until() default -1.0;
}
