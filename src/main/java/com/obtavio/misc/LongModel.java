/*
 * ValueModel specialised for Long values, passing the initial value to the superclass.
 */
package com.obtavio.misc;

public class LongModel extends ValueModel<Long>
{
    public LongModel(Long value)
    {
        super(value);
    }
}
