/*
 * Declares a callback interface with one void method that takes no arguments.
 */
package com.rd.draw.controller;

public interface DrawController$ClickListener {
        void a();
    }
