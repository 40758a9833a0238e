/*
 * Shows a short or long Snackbar on an activity's content view, with a dark grey background and
 * white message text. The two methods differ only in duration. Any exception while building or
 * styling the Snackbar is printed and swallowed, so the message simply does not appear.
 */
package quavatec.lock.screen.green.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import quavatec.lock.screen.green.R;

public class SnackbarUtils {


    public static void showShortSnackbar(Activity activity, String text){

        try {

            Snackbar snack = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
            View view = snack.getView();
            view.setBackgroundColor(Color.parseColor("#333333"));
            // The message view is found by the design library's id; if that lookup gives null,
            // setTextColor throws, and the catch skips show().
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.parseColor("#ffffff"));
            snack.show();

        } catch (Exception ex){

            ex.printStackTrace();

        }



    }



    public static void showLongSnackbar(Activity activity, String text){

        try {

            Snackbar snack = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
            View view = snack.getView();
            view.setBackgroundColor(Color.parseColor("#333333"));
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.parseColor("#ffffff"));
            snack.show();

        } catch (Exception ex){

            ex.printStackTrace();

        }



    }


}
