/*
 * Background job that reads device contacts in batches for the email-suggestion list. It creates
 * the content resolver and contacts cursor only when missing and keeps both on the fragment, so
 * the next batch resumes where this one stopped. It gathers non-empty email addresses until the
 * batch limit is reached or the contacts run out, and in the latter case clears the fragment's
 * hasMore flag. The batch is then posted to the main thread for lookup.
 */
package flipboard.gui.section;

import android.database.Cursor;
import android.provider.ContactsContract;

import flipboard.service.FlipboardManager;
import flipboard.util.JavaUtil;

import java.util.ArrayList;

class UserListFragment$3
        implements Runnable
{
    final UserListFragment fragment;

    UserListFragment$3(UserListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // The limit is checked once per contact, and each contact's addresses are added in full,
        // so a batch can pass it: with limit 50, 49 collected and a next contact holding 3
        // addresses, the batch ends at 52.
        int maxEmails = FlipboardManager.instance.getConfigSetting().MaxNumberEmailsPerLookupRequest;
        ArrayList<String> emails = new ArrayList<String>();
        if (fragment.contentResolver == null)
        {
            fragment.contentResolver = fragment.getActivity().getContentResolver();
        }
        // Obtain contacts cursor, if we don't have it yet
        if (fragment.contactCursor == null)
        {
            fragment.contactCursor = fragment.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        }
        // Collect up to maxEmails addresses
        while (emails.size() < maxEmails && fragment.hasMore)
        {
            // A closed cursor ends the scan the same way as an exhausted one.
            if (!fragment.contactCursor.isClosed() && fragment.contactCursor.moveToNext())
            {
                String id = fragment.contactCursor.getString(fragment.contactCursor.getColumnIndex("_id"));
                Cursor emailsCursor = fragment.contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);
                while (emailsCursor.moveToNext())
                {
                    String address = emailsCursor.getString(emailsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (!JavaUtil.isEmpty(address)) {
                        emails.add(address);
                    }
                }
                emailsCursor.close();
                continue;
            }
            // No more contacts to read
            fragment.hasMore = false;
        }
        FlipboardManager.instance.postOnMainThread(new UserListFragment$3$1(this, emails));
    }
}
