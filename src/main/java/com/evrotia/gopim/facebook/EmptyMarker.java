/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evrotia.gopim.facebook;

class EmptyMarker {
}
