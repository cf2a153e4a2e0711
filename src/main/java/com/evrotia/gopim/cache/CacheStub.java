/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evrotia.gopim.cache;

class CacheStub {}
