/*
 * Wraps the Mode enum, whose two values, Single and Multiple, name a selection mode.
 */
package com.rentarel.rentarel.view;

/**
 * 选择模式的枚举
 */
public class Attributes {
    public static enum Mode {
        Single, Multiple;
    }
}
