// Stand-in for the Facebook SDK's FacebookError (obfuscated com.a.a.e): an error answer of the
// Graph stand-in server during login.
package com.a.a;

public class e extends RuntimeException {
    public e(String message) {
        super(message);
    }
}
