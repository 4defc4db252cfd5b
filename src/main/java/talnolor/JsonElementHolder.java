/*
 * Holds a kotlinx JSON element that can be replaced, and exposes its format through getData.
 */
package talnolor;

import kotlinx.serialization.json.JsonElement;

public interface JsonElementHolder extends ElementEncoder, ValueWriter3 {

    void setElement(JsonElement jsonElement);

    JsonFormat getData();
}
