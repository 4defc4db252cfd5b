/*
 * Stores parallel arrays of int indices and float values. They are either copied from two lists or
 * built from two or three indices whose values spread evenly from 0 to 1.
 */
package talnolor;

import java.util.List;

public final class KeyframeSet {
    public KeyframeSet(List<Integer> indexList, List<Float> valueList) {
        // The size comes from indexList alone, and valueList needs at least as many entries;
        // element i pairs with index i.
        int size = indexList.size();
        int[] indexArray = this.indices = new int[size];
        float[] valueArray = this.values = new float[size];
        int i = 0;
        while (i < size) {
            indexArray[i] = indexList.get(i);
            valueArray[i] = valueList.get(i).floatValue();
            i++;
        }
    }

    public KeyframeSet(int first, int last) {
        this.indices = new int[]{first, last};
        this.values = new float[]{0.0f, 1.0f};
    }

    /**
     * For example, (0, 5, 10) maps index 0 to 0.0, index 5 to 0.5 and index 10 to 1.0.
     */
    public KeyframeSet(int first, int middle, int last) {
        this.indices = new int[]{first, middle, last};
        this.values = new float[]{0.0f, 0.5f, 1.0f};
    }

    public final int[] indices;
    public final float[] values;
}
