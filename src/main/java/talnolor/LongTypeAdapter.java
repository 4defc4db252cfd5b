package talnolor;

/**
 * A type adapter for {@link Long} values; JSON null is read and written as null.
 */
public class LongTypeAdapter extends JsonTypeAdapter {
  public LongTypeAdapter(JsonMapper gson) {
  }

  @Override
  public void write(JsonOutput out, Object value) {
    Number number = (Number) value;
    if (number == null) {
      out.nullValue();
    } else {
      // The number is written through its toString text, e.g. 42 for 42L.
      out.value(number.toString());
    }
  }

  @Override
  public Object read(JsonInput reader) {
    // 9 is the null token
    if (reader.peekToken() == 9) {
      reader.nextNull();
      return null;
    }
    // Every token other than null is handed to nextLong.
    return reader.nextLong();
  }
}
