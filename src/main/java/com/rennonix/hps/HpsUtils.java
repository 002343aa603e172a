/*
 * Declares a final class with no fields, methods or behaviour.
 */
package com.rennonix.hps;

public final class HpsUtils {
}
