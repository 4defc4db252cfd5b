/*
 * Callbacks reporting that the item at a position was removed or changed.
 */
package talnolor;

public interface ItemChangeListener {
    
    public void onItemRemoved (ItemHolder itemHolder, int nPosition);
    
    public void onItemChanged (ItemHolder itemHolder, int nPosition, boolean changed);

}
