/*
 * Calls a named public method on the HeaderWidget's context when the right view is clicked, as
 * android:onClick does; the method is found by reflection on the first click and cached for later
 * clicks.
 */
package com.taldavan.shop.widget;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class MethodClickListener implements View.OnClickListener {
    final HeaderWidget widget;
    final String methodName;

    private Method cachedMethod;

    MethodClickListener(HeaderWidget widget, String methodName) {
        this.widget = widget;
        this.methodName = methodName;
    }

    @Override
    public void onClick(View v) {
        if (cachedMethod == null) {

            try {
                // getMethod finds only public methods, inherited ones included, that take exactly
                // one View parameter.
                cachedMethod = widget.context.getClass().getMethod(methodName, View.class);

            } catch (NoSuchMethodException e) {
                int id = widget.getId();
                String idText = id == View.NO_ID ? "" : " with id '"
                        + widget.getContext().getResources().getResourceEntryName(
                        id) + "'";
                throw new IllegalStateException("Could not find a method " +
                        methodName + "(View) in the activity "
                        + widget.getContext().getClass() + " for onClick handler"
                        + " on view " + widget.context.getClass() + idText, e);
            }
        }

        try {
            // The widget, not the clicked view v, is passed as the argument.
            cachedMethod.invoke(widget.context, widget);

        } catch (IllegalAccessException e) {
            throw new IllegalStateException(
                    "Could not execute non "
                            + "public method of the activity", e);

        } catch (InvocationTargetException e) {
            // An exception thrown inside the called method arrives wrapped in
            // InvocationTargetException and is rethrown here as the cause.
            throw new IllegalStateException(
                    "Could not execute "
                            + "method of the activity", e);
        }
    }
}
