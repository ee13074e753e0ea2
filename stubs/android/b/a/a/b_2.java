package b.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

/** Stand-in for Toasty (a = success, b = error): a plain toast, green or red. */
public class b_2 {
    private static Toast make(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        if (toast.getView() != null) toast.getView().setBackgroundColor(color);
        return toast;
    }

    public static Toast a(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(56, 142, 60));
    }

    public static Toast b(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(211, 47, 47));
    }

    public static Toast b(Context context, CharSequence message, int duration, boolean withIcon) {
        return b(context, message, duration);
    }
}
