// Stand-in for the Zhima credit SDK (vendor jar, not served by any registry): the authorisation outcome.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

public interface ICreditListener {
    void onComplete(Bundle result);

    void onError(Bundle result);

    void onCancel();
}
