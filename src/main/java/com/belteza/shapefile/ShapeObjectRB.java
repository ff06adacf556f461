/*
 * Supplies property sheet labels for shape objects by taking the base data object labels and
 * adding one more entry, which pairs the key "colour" with its translated text.
 */
package com.belteza.shapefile;

import com.belteza.api.Language;
import com.belteza.api.data.DataObjectRB;

public class ShapeObjectRB extends DataObjectRB {

    /**
     * Static cache, so the array is built once and shared by all instances.
     */
    private static Object[][] results = null;

    @Override
    protected Object[][] getContents() {
        if (results == null) {
            Object[][] dataArray = super.getContents();

            // One extra row at the end holds the colour entry.
            results = new Object[dataArray.length + 1][2];
            for (int i = 0; i < dataArray.length; i++) {

                for (int t = 0; t < dataArray[i].length; t++) {
                    results[i][t] = dataArray[i][t];
                }
            }

            // The key has to match the property name "colour" that ShapeBeanInfo registers.
            results[dataArray.length][0] = "colour";
            results[dataArray.length][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "colour");
        }

        return results;
    }

}
