/*
 * Holds an immutable token, its expiration timestamp and a response code, exposed through the
 * CacheKey2 getters as name, timestamp and count. equals and hashCode work on these three values,
 * and the nested Builder creates instances, requiring only the timestamp.
 */
package talnolor;

public final class TokenResult extends CacheKey2 {
  public final String token;
  public final long tokenExpirationTimestamp;
  public final int responseCode;

  public TokenResult(String token, long tokenExpirationTimestamp, int responseCode) {
    this.token = token;
    this.tokenExpirationTimestamp = tokenExpirationTimestamp;
    this.responseCode = responseCode;
  }

  @Override
  public String getName() {
    return token;
  }

  @Override
  public long getTimestamp() {
    return tokenExpirationTimestamp;
  }

  @Override
  public int getCount() {
    return responseCode;
  }

  @Override
  public String toString() {
    return "TokenResult{"
        + "token=" + token + ", "
        + "tokenExpirationTimestamp=" + tokenExpirationTimestamp + ", "
        + "responseCode=" + ResponseCodeUtils.toName(responseCode)
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the CacheKey2 getters, so any CacheKey2 with a matching name, timestamp and
    // count is equal; a zero response code must match zero exactly.
    if (o instanceof CacheKey2) {
      CacheKey2 that = (CacheKey2) o;
      return (this.token == null ? that.getName() == null : this.token.equals(that.getName()))
           && (this.tokenExpirationTimestamp == that.getTimestamp())
           && (this.responseCode == 0 ? that.getCount() == 0 : ArrayUtils2.areEqual(this.responseCode, that.getCount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XORing; the long timestamp is
    // reduced to 32 bits by XORing its two halves.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (token == null) ? 0 : token.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((tokenExpirationTimestamp >>> 32) ^ tokenExpirationTimestamp);
    h$ *= 1000003;
    h$ ^= (responseCode != 0) ? ArrayUtils2.ordinal(responseCode) : 0;
    return h$;
  }

  public static final class Builder extends CacheKey2.Builder {
    public String token;
    public Long tokenExpirationTimestamp;
    public int responseCode;

    @Override
    public CacheKey2.Builder setTimestamp(long expirationTimestamp) {
      this.tokenExpirationTimestamp = expirationTimestamp;
      return this;
    }

    @Override
    public CacheKey2 build() {
      // Only the timestamp is checked: token may stay null and responseCode defaults to 0. Each
      // missing name is appended with a leading space, for example " tokenExpirationTimestamp".
      String missing = "";
      if (tokenExpirationTimestamp == null) {
        missing += " tokenExpirationTimestamp";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException(StringConcatUtils.concat("Missing required properties:", missing));
      }
      return new TokenResult(
          token,
          tokenExpirationTimestamp,
          responseCode);
    }
  }

}
