/*
 * Gives each test a fresh OSGi framework and a professional edition, then resets the static state
 * that outlives it. Tests read loaded objects back from the service registry in service-id order.
 * Load waits on both the tool's loading flag and the registry count.
 */
package com.belteza.shapefile;

import com.belteza.api.Api;
import com.belteza.api.Example;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.DataObject;

import gov.nasa.worldwind.layers.Layer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.felix.framework.Felix;
import org.junit.After;
import org.junit.Before;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/** Does the host's part for the tests: a framework, a professional edition and a tool. */
public abstract class TestHost {

    protected Felix felix;
    protected BundleContext context;

    @Before
    public void startHost() throws Exception {
        felix = Example.startFramework();
        context = felix.getBundleContext();
        SystemSettings.setProfessional(true);
    }

    @After
    public void stopHost() throws Exception {
        // The edition flag, the selection and the world window are static and shared by all tests,
        // so leftovers would leak into the next test.
        SystemSettings.setProfessional(false);
        DataObject.selectedObjects.clear();
        Api.getWorldWindow().getModel().getLayers().clear();
        felix.stop();
        felix.waitForStop(0);
    }

    protected static File fixture(String name) throws Exception {
        // Fixtures come from the classpath root; File(URI) accepts them only as plain files, not
        // as jar entries.
        return new File(TestHost.class.getResource("/" + name).toURI());
    }

    /** The registered ShapeObjects, in load order. */
    protected List<ShapeObject> registered() throws Exception {
        ServiceReference<?>[] references = context.getServiceReferences(DataObject.class.getName(), null);
        List<ShapeObject> objects = new ArrayList<>();
        // The registry gives null, not an empty array, when nothing is registered.
        if( references!=null ) {
            // The framework hands out service ids in increasing order, so sorting by them gives
            // registration order.
            Arrays.sort(references, Comparator.comparing(reference -> (Long) reference.getProperty(Constants.SERVICE_ID)));
            for( ServiceReference<?> reference : references ) {
                objects.add((ShapeObject) context.getService(reference));
            }
        }
        return objects;
    }

    /** Loads the fixtures as the host does and waits until loading is over and the loaded ones are registered. */
    protected List<ShapeObject> load(ShapeTool tool, int loaded, String... names) throws Exception {
        File[] files = new File[names.length];
        for( int i = 0; i < names.length; i++ ) {
            files[i] = fixture(names[i]);
        }
        int before = registered().size();
        tool.loadData(files, null);
        long deadline = System.currentTimeMillis() + 30000;
        // Needs both conditions, so it does not rely on which comes first. For example, with one
        // object registered before and two expected, it waits until three are registered or 30
        // seconds pass.
        while( tool.isLoading() || registered().size() < before + loaded ) {
            if( System.currentTimeMillis() > deadline )
                throw new AssertionError("loading did not finish");
            Thread.sleep(10);
        }
        List<ShapeObject> objects = registered();
        return objects.subList(before, objects.size());
    }

    protected static boolean onGlobe(ShapeObject object) {
        Layer layer = object.getShapeFile().getRenderableLayer();
        return Api.getWorldWindow().getModel().getLayers().contains(layer);
    }
}
