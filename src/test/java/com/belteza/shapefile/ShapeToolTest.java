/*
 * Tests the shape tool's paths: a batch holding an unreadable file, the chooser's filter,
 * projected and unprojected coordinates, a point that cannot be converted, sibling files, save and
 * restore through a node, and unloading. Fixtures that must be altered or placed in a named folder
 * are copied into a per-test temporary folder.
 */
package com.belteza.shapefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belteza.api.Api;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;

import gov.nasa.worldwind.exception.WWRuntimeException;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwind.render.SurfacePolylines;

import java.awt.Color;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapeToolTest extends TestHost {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadDataRegistersEachReadableFileAndLogsTheOthers() throws Exception {
        List<LogRecord> errors = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if( record.getLevel()==Level.SEVERE )
                    errors.add(record);
            }
            @Override
            public void flush() {
            }
            @Override
            public void close() {
            }
        };
        // Attached to the package logger so that severe records logged under any class name inside
        // the package reach it through the logger hierarchy.
        Logger logger = Logger.getLogger(ShapeTool.class.getPackage().getName());
        logger.addHandler(handler);
        try {
            // Three files but two expected registrations: the broken one is skipped with one
            // severe record, while the readable ones still load in order.
            List<ShapeObject> objects = load(new ShapeTool(context), 2, "roads.shp", "broken.shp", "parks.shp");
            assertEquals("roads.shp", objects.get(0).getName());
            assertEquals("parks.shp", objects.get(1).getName());
            assertEquals(2, Api.getWorldWindow().getModel().getLayers().size());
            assertTrue(onGlobe(objects.get(0)) && onGlobe(objects.get(1)));
            assertEquals(1, errors.size());
        } finally {
            logger.removeHandler(handler);
        }
    }

    @Test
    public void theChooserTakesShapeFilesInAnyCaseAndFolders() throws Exception {
        JFileChooser chooser = new ShapeTool(context).getFileChooser();
        assertTrue(chooser.isMultiSelectionEnabled());
        assertEquals(JFileChooser.FILES_ONLY, chooser.getFileSelectionMode());
        FileFilter filter = chooser.getFileFilter();
        // The extension check ignores case, and folders pass so the user can browse into them.
        assertTrue(filter.accept(new File("Roads.SHP")));
        assertTrue(filter.accept(fixture("roads.shp").getParentFile()));
        assertFalse(filter.accept(new File("roads.dbf")));
    }

    @Test
    public void aProjectedFileIsReadInDegreesAroundItsBoxCentre() throws Exception {
        ShapeObject roads = load(new ShapeTool(context), 1, "roads.shp").get(0);
        // A projected file's location is the centre of its bounding box, given back in degrees.
        assertPosition(9.137007, 15.045519, roads.getLocationAsPosition());

        RenderableLayer layer = (RenderableLayer) roads.getShapeFile().getRenderableLayer();
        boolean found = false;
        for( Renderable renderable : layer.getRenderables() ) {
            for( LatLon location : ((SurfacePolylines) renderable).getLocations() ) {
                found |= Math.abs(location.latitude.degrees - 9.137002) < 1e-5
                        && Math.abs(location.longitude.degrees - 15.091015) < 1e-5;
            }
        }
        assertTrue("(510000, 1010000) is at lat 9.137002, lon 15.091015", found);
    }

    @Test(expected = WWRuntimeException.class)
    public void aPointThatCannotBeConvertedFailsTheFile() throws Exception {
        File roads = copyRoadsTo(folder.getRoot());
        try( RandomAccessFile shp = new RandomAccessFile(roads, "rw") ) {
            // The x of the first line's second point, stored little-endian, moved far out of the zone.
            shp.seek(172);
            // RandomAccessFile writes big-endian, so the bits are byte-reversed to match the
            // file's little-endian coordinates.
            shp.writeLong(Long.reverseBytes(Double.doubleToLongBits(1e12)));
        }
        // The test expects the unconvertible point to fail the whole file with WWRuntimeException
        // rather than be skipped.
        new BeltezaShapeFileLoader().createLayerFromSource(roads);
    }

    @Test
    public void siblingFilesAreFoundInAFolderWithCapitals() throws Exception {
        ShapeObject roads = new ShapeObject(context, "roads.shp", copyRoadsTo(folder.newFolder("Data")), null);
        // Resources are saved as file URIs, so the separator is a forward slash on every platform,
        // and the capitalised folder name must survive.
        assertTrue(roads.toDBNode().getProperty("Resource1").endsWith("/Data/roads.prj"));
    }

    @Test
    public void filesWithoutProjectionOrFromOpenStreetMapUseTheLibrary() throws Exception {
        List<ShapeObject> objects = load(new ShapeTool(context), 2, "parks.shp", "places.shp");
        // Without a projection the coordinates are taken as degrees. The second file still gets a
        // layer but reports no location.
        assertPosition(21, 11, objects.get(0).getLocationAsPosition());
        assertNull(objects.get(1).getLocationAsPosition());
        assertNotNull(objects.get(1).getShapeFile().getRenderableLayer());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aNullSourceIsRefused() {
        new BeltezaShapeFileLoader().createLayerFromSource(null);
    }

    @Test
    public void aSavedObjectIsRestoredWithItsFileAndColour() throws Exception {
        ShapeTool tool = new ShapeTool(context);
        ShapeObject roads = load(tool, 1, "roads.shp").get(0);
        roads.setColour(Color.GREEN);
        DBNode node = roads.toDBNode();
        assertEquals("Shape File", node.getTagID());
        // The colour is saved as the signed integer of Color.GREEN's RGB value with full alpha.
        assertEquals("-16711936", node.getProperty("Colour"));

        // The tool rebuilds and registers the object, so it is the second registration after the
        // original.
        ShapeObject restored = (ShapeObject) tool.createObjectDBNode(node);
        assertEquals(registered().get(1), restored);
        assertEquals(Color.GREEN, restored.getColour());
        assertEquals(node.getProperty("Resource0"), restored.toDBNode().getProperty("Resource0"));
        assertTrue(onGlobe(restored));

        // A node with another handler's tag is not this tool's and gives null.
        node.setTagID("Model File");
        assertNull(tool.createObjectDBNode(node));
    }

    @Test
    public void unloadRemovesOnlyShapeObjects() throws Exception {
        ShapeTool tool = new ShapeTool(context);
        ShapeObject parks = load(tool, 1, "parks.shp").get(0);
        // A plain data object is not a shape object, so unloading it must leave the loaded one on
        // the globe.
        tool.unload(new DataObject(context, null));
        assertTrue(onGlobe(parks));

        tool.unload(parks);
        assertFalse(onGlobe(parks));
        assertTrue(registered().isEmpty());
    }

    /**
     * Copies the four files a projected shapefile needs. Files.copy fails if a target already
     * exists, so call this at most once per folder.
     */
    private static File copyRoadsTo(File directory) throws Exception {
        for( String suffix : new String[]{".shp", ".shx", ".dbf", ".prj"} ) {
            Files.copy(fixture("roads" + suffix).toPath(), new File(directory, "roads" + suffix).toPath());
        }
        return new File(directory, "roads.shp");
    }

    private static void assertPosition(double lat, double lon, Position position) {
        assertEquals(lat, position.latitude.degrees, 1e-5);
        assertEquals(lon, position.longitude.degrees, 1e-5);
    }
}
