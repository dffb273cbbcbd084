/*
 * Stand-in for the currencypicker library's CurrencyPickerListener (not served by Maven Central):
 * told which currency the user tapped in a CurrencyPicker.
 */
package com.mynameismidori.currencypicker;

public interface CurrencyPickerListener {
    /** flagDrawableResID is always 0: the stand-in has no flag pictures. */
    void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID);
}
