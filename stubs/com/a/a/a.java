// Stand-in for the Facebook SDK's dialog error type (obfuscated com.a.a.a): handed to
// com.a.a.d listeners when the stand-in login cannot reach the Graph stand-in server.
package com.a.a;

public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
