/*
 * Declares an empty package-private class with no members.
 */
package com.taldavan.shop.widget;

class Placeholder {

}
