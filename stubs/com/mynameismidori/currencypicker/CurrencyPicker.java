/*
 * Stand-in for the currencypicker library's CurrencyPicker (not served by Maven Central): a dialog
 * listing the currencies java.util.Currency knows, sorted by display name, as
 * "name (code) symbol" rows; tapping one tells the listener.
 */
package com.mynameismidori.currencypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class CurrencyPicker extends DialogFragment {

    private static final String TITLE_KEY = "title";

    private CurrencyPickerListener listener;

    public static CurrencyPicker newInstance(String title) {
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_KEY, title);
        CurrencyPicker picker = new CurrencyPicker();
        picker.setArguments(arguments);
        return picker;
    }

    public void setListener(CurrencyPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Currency> currencies = new ArrayList<>(Currency.getAvailableCurrencies());
        final Collator collator = Collator.getInstance();
        Collections.sort(currencies, (a, b) -> collator.compare(a.getDisplayName(), b.getDisplayName()));
        List<String> rows = new ArrayList<>();
        for (Currency currency : currencies) {
            rows.add(currency.getDisplayName() + " (" + currency.getCurrencyCode() + ") "
                    + currency.getSymbol());
        }

        // The dialog holds only this list and has no search field. The library's picker also shows
        // a search box that filters the currencies as the user types.
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Currency currency = currencies.get(position);
            if (listener != null) {
                listener.onSelectCurrency(currency.getDisplayName(), currency.getCurrencyCode(),
                        currency.getSymbol(), 0);
            }
        });

        String title = getArguments() == null ? null : getArguments().getString(TITLE_KEY);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(listView)
                .create();
    }
}
