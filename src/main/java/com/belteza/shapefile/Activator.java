/*
 * Creates and opens the shape file tool when the bundle starts, but only if the system settings
 * report the professional edition, and closes that tool when the bundle stops.
 */
package com.belteza.shapefile;

import com.belteza.api.SystemSettings;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    public static final String LANGUAGE_FILE_NAME = "ShapeFile";

    private ShapeTool shapeTool;

    @Override
    public void start(BundleContext context) throws Exception {
        if( SystemSettings.isProfessional() ) {
            shapeTool = new ShapeTool(context);
            shapeTool.open();
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // The tool is never created outside the professional edition, so it may still be null
        // here.
        if( shapeTool!=null ) {
            shapeTool.close();
        }
    }

}
