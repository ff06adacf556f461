/*
 * Checks the activator against the edition flag. Outside a professional edition it registers no
 * data handler. Inside one it registers a single tool named "Shape File". Stopping it takes the
 * objects that tool loaded off the globe and unregisters them.
 */
package com.belteza.shapefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belteza.api.SystemSettings;
import com.belteza.api.data.DataObjectHandlerInterface;

import org.junit.Test;
import org.osgi.framework.ServiceReference;

public class ActivatorTest extends TestHost {

    @Test
    public void startRegistersTheToolOnlyInAProfessionalEditionAndStopClosesIt() throws Exception {
        SystemSettings.setProfessional(false);
        Activator activator = new Activator();
        activator.start(context);
        assertNull(context.getServiceReferences(DataObjectHandlerInterface.class.getName(), null));
        // Stopped even though it registered nothing, so stop must cope with an activator that
        // never made its tool.
        activator.stop(context);

        SystemSettings.setProfessional(true);
        activator = new Activator();
        activator.start(context);
        ServiceReference<?>[] handlers = context.getServiceReferences(DataObjectHandlerInterface.class.getName(), null);
        assertEquals(1, handlers.length);
        ShapeTool tool = (ShapeTool) context.getService(handlers[0]);
        assertEquals("Shape File", tool.getName());

        ShapeObject object = load(tool, 1, "parks.shp").get(0);
        assertTrue(onGlobe(object));
        activator.stop(context);
        // Stop reaches the tool's loaded objects and removes their layers from the world window's
        // model.
        assertFalse(onGlobe(object));
        assertTrue(registered().isEmpty());
    }
}
