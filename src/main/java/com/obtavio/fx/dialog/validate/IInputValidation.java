/*
 * Contract for checking an input string; the result is a Pair of two strings.
 */
package com.obtavio.fx.dialog.validate;

import com.obtavio.misc.Pair;

public interface IInputValidation
{
    public Pair<String, String> validate(String input);
}
