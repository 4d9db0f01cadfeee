/*
 * Drives one numeric property of any object by reflection. The constructor looks up a public
 * one-argument setter once, choosing its parameter type from min's class. Each apply in
 * ViewMutationBase computes a value and passes it to _update, which converts the value to that
 * parameter type and invokes the setter. With no setter or no convertible type, updates do
 * nothing.
 */
package com.telmezo.custom.transition;

import android.animation.TypeEvaluator;
import android.view.animation.Interpolator;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewPropertyMutation extends ViewMutationBase {

    /**
     * Each lookup order starts with the matching primitive and its boxed class, then falls back to
     * the other numeric types.
     */
    private static final Class[] FLOAT_VARIANTS = {float.class, Float.class, double.class, int.class, Double.class, Integer.class};
    private static final Class[] INTEGER_VARIANTS = {int.class, Integer.class, float.class, double.class, Float.class, Double.class};
    private static final Class[] DOUBLE_VARIANTS = {double.class, Double.class, float.class, int.class, Float.class, Integer.class};

    private final Object _object;
    private final String _property;
    /**
     * Starts as min's class, then becomes the parameter type of the setter found; _convertValue
     * converts to this type.
     */
    private Class _propertyClass;
    private Method _setter;

    //----------------------------------------------------------------

    public ViewPropertyMutation(int startAt, int endAt, Number min, Number max, Object object, String property) {
        this(startAt, endAt, min, max, object, property, null);
    }

    public ViewPropertyMutation(int startAt, int endAt, Number min, Number max, Object object, String property, TypeEvaluator evaluator) {
        this(startAt, endAt, min, max, object, property, evaluator, null);
    }

    public ViewPropertyMutation(int startAt, int endAt, Number min, Number max, Object object, String property, TypeEvaluator evaluator, Interpolator interpolator) {
        super(startAt, endAt, min, max, evaluator, interpolator);

        _object = object;
        _propertyClass = min.getClass();
        _property = property;

        // Find the setter method and handle errors
        _setupSetter(object.getClass(), property);
    }


    @Override
    protected void _update(Number value) {
        // No setter method
        if(_setter == null) {
            return;
        }

        // Convert the input value to make it compatible with the accepted setter class
        value = _convertValue(value);
        if(value == null) {
            return;
        }

        // Invoke the setter (ignore failures)
        try {
            // Method.invoke unboxes the value for a primitive parameter; any failure, including an
            // exception thrown by the setter, is dropped.
            _setter.invoke(_object, value);
        } catch (Exception e) {
            // Ignore it
        }
    }

    private void _setupSetter(Class objectClass, String property) {
        String setMethod = _getSetterMethodName(property);
        Class[] variants;

        // Calculate the possible numerical variants based on the type number:
        // the first in array is "better match" because will avoid calculation rounding
        if(_propertyClass.equals(Float.class)) {
            variants = FLOAT_VARIANTS;
        } else if(_propertyClass.equals(Integer.class)) {
            variants = INTEGER_VARIANTS;
        } else if(_propertyClass.equals(Double.class)) {
            variants = DOUBLE_VARIANTS;
        } else {
            // For other Number types, such as Long, only that exact class is tried, and
            // _convertValue returns null for it, so _update skips every call.
            variants = new Class[]{_propertyClass};
        }

        // Find the best match setter specification
        for(Class clazz : variants) {
            try {
                // getMethod finds public methods only, inherited ones included. Example: min is an
                // Integer and only setFoo(float) exists; int and Integer fail, float matches, and
                // _propertyClass becomes float.class.
                _setter = objectClass.getMethod(setMethod, clazz);
                _propertyClass = clazz;
                break;

            } catch (NoSuchMethodException e) {
                // Ignore it
            }
        }

        // Does the setter exist ?
        if(_setter == null) {
            Logger logger = LoggerFactory.getLogger(ViewPropertyMutation.class);
            logger.debug("NO METHOD FOUND: " + setMethod);
        }
    }

    private String _getSetterMethodName(String property) {
        // "alpha" becomes "setAlpha"; an empty property makes charAt(0) throw.
        return "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }

    private Number _convertValue(Number value) {
        if(_propertyClass.equals(Float.class) || _propertyClass.equals(float.class)) {
            value = value.floatValue();

        } else if(_propertyClass.equals(Double.class) || _propertyClass.equals(double.class)) {
            value = value.doubleValue();

        } else if(_propertyClass.equals(Integer.class) || _propertyClass.equals(int.class)) {
            // intValue truncates toward zero, so a computed 2.9 becomes 2.
            value = value.intValue();

        } else {
            return null;
        }

        return value;
    }
}
