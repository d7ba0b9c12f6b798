package com.selbero.azimov.agenda.rows;

import java.util.Map;

/**
 * Interface to represent a class that can return a map representing a form.
 */
public interface FormValuesSource {

    /**
     * Returns values for the form in Map form
     *
     * @return the values
     */
    Map<? extends String, ? extends String> getFormValues();
}
