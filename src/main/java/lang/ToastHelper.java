/*
 * Builds a standard toast, then swaps its message TextView for a PimTextView placed with the same
 * layout params and given the same string resource. A toast with no view is returned as built.
 */
package lang;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

    public static Toast makeToast(Context context, int stringId, int duration) {
        Toast toast = Toast.makeText(context, stringId, duration);
        if (toast.getView() == null) {
            return toast;
        }

        // Relies on the default toast layout holding its text under android.R.id.message.
        TextView oldTextView = (TextView) toast.getView().findViewById(android.R.id.message);

        // The params are read before removal so the new view takes the old one's place and sizing.
        ViewGroup.LayoutParams layoutParams = oldTextView.getLayoutParams();
        ((ViewGroup) toast.getView()).removeView(oldTextView);

        PimTextView textView = new PimTextView(context);

        ((ViewGroup) toast.getView()).addView(textView, layoutParams);
        textView.setText(stringId);

        return toast;
    }

    public static Toast makeText(Context context, int stringId, int duration) {
        return makeToast(context, stringId, duration);
    }
}
