/*
 * Builds and shows one alert dialog with a title, message, icon and optional OK and Cancel
 * buttons, using the text in R.string.alert_ok and R.string.alert_cancel. OK starts the given
 * intent if there is one, and Cancel just cancels the dialog. The builder is made once per
 * instance and reused, so buttons set by an earlier call remain on it.
 */
package com.obreno.dreaminterpretation2.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obreno.dreaminterpretation2.R;
import com.obreno.dreaminterpretation2.app.MyApplication;

public class AlertDialogUtils {
    private static final String TAG = "AlertDialogUtils";
    private static final String Exception = "Exception";
    AlertDialog.Builder builder;
    Context context;

    public AlertDialogUtils(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public void showAlertDialog(String title, String message, final Intent intent
            , int icon, boolean isPositivButton, boolean isNegativeButton) {
        // Any failure while building or showing the dialog is printed and reported through
        // trackEvent; nothing is thrown to the caller.
        try {


            builder.setTitle(title);
            builder.setMessage(message);
            builder.setIcon(icon);
            if (isPositivButton) {
                setPositiveButton(intent);
            }
            if (isNegativeButton) {
                setNegativeButton();
            }

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackEvent(Exception, TAG, e.toString());
        }

    }

    private void setPositiveButton(final Intent intent) {
        builder.setPositiveButton(context.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A null intent is allowed, and then OK only closes the dialog; failing to
                    // start the activity is printed and ignored.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setNegativeButton() {
        builder.setNegativeButton(context.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }
}
