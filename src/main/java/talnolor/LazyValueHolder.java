/*
 * Holds a MessageValue together with a ByteData form, both volatile and filled with double-checked
 * locking so that concurrent callers see one value. setIfAbsent stores the first value offered and
 * sets the byte form to ByteData.EMPTY. getDefaultValue fills a missing byte form from the value's
 * toBytes(), or with ByteData.EMPTY when no value is set. Equality compares values when both
 * holders have one, compares byte forms when neither does, and otherwise fills the empty side
 * first.
 */
package talnolor;

public class LazyValueHolder {

    public volatile MessageValue first;
    public volatile ByteData second;

    static {
        ExtensionRegistry.getEmptyRegistry();
    }

    public MessageValue setIfAbsent(MessageValue firstValue) {
        if (this.first == null) {
            synchronized (this) {
                if (this.first == null) {
                    this.first = firstValue;
                    this.second = ByteData.EMPTY;
                }
            }
        }
        return this.first;
    }

    public ByteData getDefaultValue() {
        ByteData result;
        if ((result = this.second) != null) {
            return result;
        } else {
            synchronized (this) {
                if ((result = this.second) != null) {
                    return result;
                } else {
                    if (this.first == null) {
                        this.second = ByteData.EMPTY;
                    } else {
                        this.second = this.first.toBytes();
                    }

                    return this.second;
                }
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else {
            if (other instanceof LazyValueHolder) {
                LazyValueHolder that = (LazyValueHolder) other;
                MessageSource thisFirst = this.first;
                MessageSource thatFirst = that.first;
                if (thisFirst == null && thatFirst == null) {
                    return this.getDefaultValue().equals(that.getDefaultValue());
                }

                if (thisFirst != null && thatFirst != null) {
                    return thisFirst.equals(thatFirst);
                }

                if (thisFirst != null) {
                    // When the other holder has no value, this stores the default instance into
                    // it, so equals can change its argument.
                    return thisFirst.equals(that.setIfAbsent(thisFirst.getDefaultInstance()));
                }

                if (this.setIfAbsent(thatFirst.getDefaultInstance()).equals(thatFirst)) {
                    return true;
                }
            }

            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which can match holders whose fields
        // differ in form.
        return 1;
    }
}
