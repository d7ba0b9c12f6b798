/*
 * Only a setter: the caller pushes the margin, and the section never asks for it.
 */
package com.selbero.azimov.callbacks;

/**
 * A section told the margin to keep above it.
 */
public interface MarginAware {

    void setLayoutMargin(int layoutMargin);
}
