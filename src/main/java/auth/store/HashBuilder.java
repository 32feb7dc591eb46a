/*
 * Accumulates a hash with the multiply-by-31 rule, starting from 1: append(null) gives 31, then
 * appendBoolean(true) gives 962.
 */
package auth.store;

public class HashBuilder {
    private int hash = 1;

    public HashBuilder append(Object obj) {
        hash = hash * 31 + (obj == null ? 0 : obj.hashCode());
        return this;
    }

    public int getHash() {
        return hash;
    }

    public final HashBuilder appendBoolean(boolean value) {
        hash = hash * 31 + (value ? 1 : 0);
        return this;
    }

}
