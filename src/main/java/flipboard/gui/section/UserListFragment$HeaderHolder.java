/*
 * View holder for a sticky header row, keeping its label and caption views.
 */
package flipboard.gui.section;

import android.widget.TextView;

import flipboard.gui.FLTextIntf;

class UserListFragment$HeaderHolder
{
    public FLTextIntf label;
    public TextView caption;

    private UserListFragment$HeaderHolder() {}

    UserListFragment$HeaderHolder(byte ignored)
    {
        this();
    }
}
