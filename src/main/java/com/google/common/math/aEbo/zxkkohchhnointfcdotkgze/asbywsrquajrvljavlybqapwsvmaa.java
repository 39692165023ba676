/*
 * Holds two public int constants and no other code or state.
 */
package com.google.common.math.aEbo.zxkkohchhnointfcdotkgze;

public final class asbywsrquajrvljavlybqapwsvmaa {

    public static final int SECOND_VALUE = -1025132851;

    public static final int FIRST_VALUE = 1149954148;
}
