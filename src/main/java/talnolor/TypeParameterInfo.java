package talnolor;

import java.util.List;

/**
 * Represents a type parameter of a type declaration.
 */
public interface TypeParameterInfo extends TypeClassifier {

    /**
     * The name of the type parameter
     *
     * @return The name of the type parameter
     */
    String getName();

    /**
     * The variance of the type parameter
     *
     * @return The variance of the type parameter
     */
    Variance getVariance();

    /**
     * The upper bounds of the type parameter
     *
     * @return The upper bounds of the type parameter
     */
    List<ReflectedType> getUpperBounds();
}
