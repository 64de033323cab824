/*
 * Enumerates three constants, Width, Height and Radius, with ordinals 0 to 2.
 */
package com.rd.animation.type;

public enum DropAnimation$AnimationType {
        Width,
        Height,
        Radius
    }
