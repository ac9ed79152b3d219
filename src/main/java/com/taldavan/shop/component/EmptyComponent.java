/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package com.taldavan.shop.component;

class EmptyComponent {
}
