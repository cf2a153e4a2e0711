// Stand-in for the Facebook SDK's login dialog listener (obfuscated com.a.a.d).
package com.a.a;

import android.os.Bundle;

public interface d {
    /** Login completed; values holds "access_token". */
    void Code(Bundle values);

    /** The server answered with an error. */
    void Code(e error);

    /** The login could not be carried out (no connection). */
    void Code(a error);

    /** Login cancelled. */
    void Code();
}
