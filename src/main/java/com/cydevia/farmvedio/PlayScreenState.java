/*
 * Enumerates three play screen states: FULL_SCREEN, NORMAL and SMALL.
 */
package com.cydevia.farmvedio;

public enum PlayScreenState {
    FULL_SCREEN, NORMAL ,SMALL;
}
