/*
 * Inflates the edytujwpisdziennika layout, sets its textViewTitleDialog text from the given string
 * resource id, and returns an AlertDialog.Builder holding that view, to which the caller adds
 * buttons before creating it.
 */
package com.mg.licznikpaliwa;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class MyDialogED {

    static EditText pojazd;

    public static AlertDialog.Builder create(Context context, LayoutInflater inflate, int title) {
        View layout = inflate.inflate(R.layout.edytujwpisdziennika, null);

        TextView tvTitle = layout.findViewById(R.id.textViewTitleDialog);
        tvTitle.setText(title);


        return new AlertDialog.Builder(context)
                .setView(layout);
    }

}
