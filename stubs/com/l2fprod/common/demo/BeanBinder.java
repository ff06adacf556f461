// Stand-in for the property sheet demo's BeanBinder: binds a bean to a sheet through the BeanInfo
// that it is given (the served package's own BeanBinder ignores that BeanInfo).
package com.l2fprod.common.demo;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BeanBinder {

    /**
     * Shows the BeanInfo's properties on the sheet with the bean's values, and writes each edit
     * back to the bean. A value that the bean already holds, as when the sheet is read again from
     * the bean, is not written back.
     */
    public BeanBinder(Object bean, PropertySheetPanel sheet, BeanInfo beanInfo) {
        Map<String, PropertyDescriptor> descriptors = new HashMap<>();
        for( PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors() ) {
            descriptors.put(descriptor.getName(), descriptor);
        }
        sheet.setProperties(beanInfo.getPropertyDescriptors());
        sheet.readFromObject(bean);
        sheet.addPropertySheetChangeListener(event -> {
            Property property = (Property) event.getSource();
            try {
                Object current = descriptors.get(property.getName()).getReadMethod().invoke(bean);
                if( !Objects.equals(current, property.getValue()) ) {
                    property.writeToObject(bean);
                }
            } catch( ReflectiveOperationException e ) {
                throw new IllegalStateException(e);
            }
        });
    }
}
