package com.syrefen.agrofarm2018;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormatSymbols;

/**
 * Helpers shared by the screens: press feedback, info dialog, toast, file name check, keyboard,
 * dp conversion and the locale's decimal separator.
 */
public class PublicVoids {

    /**
     * Dims the touched view while it is pressed. Returns false so the view's click listener still
     * fires.
     */
    public static View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    /** The same press feedback, for text views and the tiles that hold them. */
    public static View.OnTouchListener textViewTouchListener = imageViewTouchListener;

    /**
     * The message is parsed as HTML, so markup in string resources is rendered.
     */
    public static void showInfoDialog(Context ctx, String msg) {
        final Dialog dialog = new Dialog(ctx);
        //requesting to turn the title OFF
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //setting the custom layout to the dialog
        dialog.setContentView(R.layout.dialog_info);

        TextView body = (TextView) dialog.findViewById(R.id.body);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_ok);

        body.setText(Html.fromHtml(msg));

        IV_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * False for an empty name, "." or "..", or a name holding a character that a file name cannot
     * hold.
     */
    public static boolean isValidFilename(String name) {
        String trimmed = name.trim();
        if (trimmed.isEmpty() || trimmed.equals(".") || trimmed.equals("..")) return false;
        for (char c : name.toCharArray()) {
            if (c < 32 || "/\\:*?\"<>|".indexOf(c) >= 0) return false;
        }
        return true;
    }

    public static void hideKeyboard(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Uses the system display density and truncates the result.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The default locale's decimal separator. */
    public static char getDecimalSeparatorChar() {
        return DecimalFormatSymbols.getInstance().getDecimalSeparator();
    }
}
