package newx.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class UIUtils {
    private UIUtils() {
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Lets the user pick a date, starting from the one in target (read with format) or today, and
     * writes the chosen date into target in the same format.
     */
    public static void chooseDate(Context context, final TextView target, final String format) {
        // One pattern both reads and writes the text, so what is shown is what will be parsed next
        // time.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        final Calendar calendar = Calendar.getInstance();
        try {
            // Text that does not start with a date in this format, empty text included, throws
            // ParseException, and today is kept.
            calendar.setTime(dateFormat.parse(target.getText().toString()));
        } catch (ParseException e) {
            // no date yet: start from today
        }
        // Month is zero-based in both the dialog and Calendar, so it passes through unchanged.
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The time of day stays as it was, parsed or current; it only shows if the format
                // has time fields.
                calendar.set(year, month, dayOfMonth);
                target.setText(dateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Makes a holder of holderClass and sets each of its View fields to the view under view whose
     * id has the field's name; fields with no such id stay null.
     */
    public static <T> T findView(Context context, View view, Class<T> holderClass) {
        try {
            T holder;
            if (holderClass.getEnclosingClass() != null && !Modifier.isStatic(holderClass.getModifiers())) {
                // An inner class: its constructor takes the outer instance, which the holder does
                // not need.
                Constructor<T> constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass());
                constructor.setAccessible(true);
                // The holder gets a null outer instance, so its constructor and field initialisers
                // must not use the outer class.
                holder = constructor.newInstance((Object) null);
            } else {
                Constructor<T> constructor = holderClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                holder = constructor.newInstance();
            }
            // Only fields declared by holderClass itself, not inherited ones. A field named title
            // matches the id title.
            for (Field field : holderClass.getDeclaredFields()) {
                int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
                // Fields that are not Views, and names with no such id, are left as they are.
                if (id != 0 && View.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    // An id known to the app but absent under view sets the field to null.
                    field.set(holder, view.findViewById(id));
                }
            }
            return holder;
        } catch (Exception e) {
            // Any reflection failure, such as no fitting constructor, surfaces as an unchecked
            // exception.
            throw new RuntimeException("Cannot fill view holder " + holderClass.getName(), e);
        }
    }
}
