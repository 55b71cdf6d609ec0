// Stand-in for Gigya's resolver of conflicting accounts (not served here).
package com.gigya.android.sdk.interruption.link;

import com.gigya.android.sdk.interruption.link.models.ConflictingAccounts;

public interface ILinkAccountsResolver {
    ConflictingAccounts getConflictingAccounts();
}
