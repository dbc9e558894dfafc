/*
 * Delegates each read to Group.fromParcel, so a restored page is rebuilt by looking its saved ids
 * up again.
 */
package flipboard.gui.section;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores pages saved with the fragment's state.
 */
class Group$1 implements Parcelable.Creator<Group> {
    @Override
    public Group createFromParcel(Parcel in) {
        return Group.fromParcel(in);
    }

    @Override
    public Group[] newArray(int size) {
        return new Group[size];
    }
}
