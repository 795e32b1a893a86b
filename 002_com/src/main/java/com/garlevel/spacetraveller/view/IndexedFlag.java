/*
 * Holds an index and a count that can be set freely, plus an enabled flag that starts true and can
 * only be cleared.
 */
package com.garlevel.spacetraveller.view;

public final class IndexedFlag
{

    /**
     * Both default to 0 until set, and the setters do no range checking.
     */
    private int index;
    private int count;

    private boolean enabled;

    public IndexedFlag()
    {
        enabled = true;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void disable(boolean bulkDisable)
    {
        this.enabled = false;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

}
