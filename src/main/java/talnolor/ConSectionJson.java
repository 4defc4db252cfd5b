package talnolor;

import com.google.gson.JsonObject;

/**
 * A connection section stored as a JSON tree: the tree that is written into a stored connection.
 */
public interface ConSectionJson {
    JsonObject getJson();
}
