package talnolor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.talnolor.data.Product;

/**
 * A product backed by a JSON object. The product keys (name, id, nameS, cat, nr, lineId, line,
 * cls, style, admin, op, stats) are written here and read back by {@link JourneyBase}; subclasses
 * add their own keys to {@link #json}.
 */
public abstract class JsonJourneyBase extends JourneyBase {
    public final JsonObject json;
    protected final Gson mapper;

    /**
     * Snapshots the product values into a new JSON object.
     */
    public JsonJourneyBase(Product product) {
        super(product);
        mapper = JsonSerializers.getGson();
        json = new JsonObject();
        AppHelpers.putString(json, "name", product.getName());
        AppHelpers.putString(json, "id", product.getId());
        AppHelpers.putString(json, "nameS", product.getShortName());
        AppHelpers.putString(json, "cat", product.getCategory());
        AppHelpers.putString(json, "nr", product.getJourneyNumber());
        AppHelpers.putString(json, "lineId", product.getLineId());
        AppHelpers.putString(json, "line", product.getLineNumber());
        json.addProperty("cls", product.getProductClass());
        AppHelpers.putString(json, "admin", product.getAdminCode());
        putTree("style", mapper.toJsonTree(product.getIcon(), StyledProductIcon.class));
        putTree("op", mapper.toJsonTree(product.getOperator(), Named.class));
        putTree("stats", mapper.toJsonTree(product.getStatistics(), ProductStatus.class));
    }

    /**
     * Wraps the given tree without copying it.
     */
    public JsonJourneyBase(JsonObject tree) {
        super(tree);
        mapper = JsonSerializers.getGson();
        json = tree;
    }

    private void putTree(String key, JsonElement value) {
        if (value != null && !value.isJsonNull()) json.add(key, value);
    }

    /**
     * A stored journey keeps no messages.
     */
    public int getMessageCount() {
        return 0;
    }

    public Message getMessage(int index) {
        return null;
    }
}
