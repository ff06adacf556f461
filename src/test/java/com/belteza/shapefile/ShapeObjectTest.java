/*
 * Drives a loaded shape object along a user's paths: a colour edit spread over the selection, the
 * sheet's colour row, layer visibility from two flags, and flying the view to it. Each test loads
 * its fixtures through a fresh tool and waits until they are registered.
 */
package com.belteza.shapefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belteza.api.Api;
import com.belteza.api.data.DataObject;
import com.belteza.api.ui.BeltezaColourPropertyEditor;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.view.orbit.OrbitView;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.AbstractSurfaceShape;
import gov.nasa.worldwind.render.Renderable;

import java.awt.Color;
import java.util.List;

import org.junit.Test;

public class ShapeObjectTest extends TestHost {

    @Test
    public void aColourReachesEveryShapeOfTheSelectedObjects() throws Exception {
        List<ShapeObject> objects = load(new ShapeTool(context), 2, "roads.shp", "parks.shp");
        ShapeObject edited = objects.get(0);
        DataObject.selectedObjects.addAll(objects);
        // Only the edited object carries the notify flag, and that is what pushes its colour to
        // the other selected object.
        edited.setNotifySelectedPeers(true);

        edited.setColour(Color.RED);
        for( ShapeObject object : objects ) {
            for( Renderable shape : ((RenderableLayer) object.getShapeFile().getRenderableLayer()).getRenderables() ) {
                assertEquals(Color.RED, ((AbstractSurfaceShape) shape).getAttributes().getInteriorMaterial().getDiffuse());
                assertEquals(Color.RED, ((AbstractSurfaceShape) shape).getAttributes().getOutlineMaterial().getDiffuse());
            }
        }
        // Two objects changed, yet the test expects exactly one snapshot, taken on the edited
        // object.
        assertEquals(1, edited.history.size());

        // A null colour is ignored: no snapshot is taken and the previous colour stays.
        edited.setColour(null);
        assertEquals(1, edited.history.size());
        assertEquals(Color.RED, edited.getColour());
    }

    @Test
    public void theSheetEditsTheColourInTheAdvancedCategory() throws Exception {
        ShapeObject object = load(new ShapeTool(context), 1, "parks.shp").get(0);
        PropertySheetPanel sheet = (PropertySheetPanel) object.getEditor();
        Property colour = null;
        for( Property property : sheet.getProperties() ) {
            if( property.getName().equals("colour") )
                colour = property;
        }
        assertEquals("Colour", colour.getDisplayName());
        assertEquals("Advanced", colour.getCategory());
        assertTrue(sheet.getEditorFactory().createPropertyEditor(colour) instanceof BeltezaColourPropertyEditor);

        // Setting the row's value is expected to write back to the object and take one snapshot,
        // as a user's edit in the sheet would.
        colour.setValue(Color.BLUE);
        assertEquals(Color.BLUE, object.getColour());
        assertEquals(1, object.history.size());
    }

    @Test
    public void theLayerShowsOnlyWhileEnabledAndInAltitudeBounds() throws Exception {
        ShapeObject object = load(new ShapeTool(context), 1, "parks.shp").get(0);
        Layer layer = object.getShapeFile().getRenderableLayer();

        // The layer shows only when both flags are true. The object starts enabled, so leaving
        // altitude bounds alone hides it. Either flag being false then keeps it hidden, whatever
        // order they are set in.
        object.setInAltitudeBounds(false);
        assertFalse(layer.isEnabled());
        object.setEnabled(true);
        assertFalse(layer.isEnabled());
        object.setInAltitudeBounds(true);
        assertTrue(layer.isEnabled());
        object.setEnabled(false);
        assertFalse(layer.isEnabled());
        object.setInAltitudeBounds(true);
        assertFalse(layer.isEnabled());
    }

    @Test
    public void goToFliesToTheCentre() throws Exception {
        ShapeObject object = load(new ShapeTool(context), 1, "parks.shp").get(0);
        OrbitView view = (OrbitView) Api.getWorldWindow().getView();

        // No renderer advances the view's animation, so the loop applies each step itself. It
        // gives up after 30 seconds and checks the centre wherever the view stopped.
        object.goTo();
        long deadline = System.currentTimeMillis() + 30000;
        while( view.getViewInputHandler().isAnimating() && System.currentTimeMillis() < deadline ) {
            view.getViewInputHandler().apply();
            Thread.sleep(10);
        }
        Position centre = view.getCenterPosition();
        assertEquals(21, centre.latitude.degrees, 1e-6);
        assertEquals(11, centre.longitude.degrees, 1e-6);
    }
}
