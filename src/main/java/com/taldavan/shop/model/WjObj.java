/*
 * Base class whose only field, retcode, every subclass inherits.
 */
package com.taldavan.shop.model;

public class WjObj {
    public int retcode;
}
