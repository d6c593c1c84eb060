// Stand-in for Google UMP (com.google.android.ump.ConsentForm): the dismissal listener type.
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
