/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belnevo.musix;

class Placeholder {

}
