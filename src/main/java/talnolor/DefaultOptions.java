/*
 * Holds one shared, preconfigured DefaultOption instance as a constant.
 */
package talnolor;

public final class DefaultOptions {
  public static final ByteWriteChannel2<ChannelBuffer> defaults = new DefaultOption(0, 0, null, 7);
}
