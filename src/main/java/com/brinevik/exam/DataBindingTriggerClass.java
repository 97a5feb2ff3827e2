/*
 * Declares an empty class with only a public no-argument constructor.
 */
package com.brinevik.exam;

public class DataBindingTriggerClass {
    public DataBindingTriggerClass() {
    }
}
