// Stand-in for the host application's DataObjectRB: the labels of the rows that every object has.
package com.belteza.api.data;

import java.util.ListResourceBundle;

public class DataObjectRB extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return new Object[][]{ { "name", "Name" } };
    }
}
