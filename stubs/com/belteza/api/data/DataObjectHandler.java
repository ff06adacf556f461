// Stand-in for the host application's DataObjectHandler: the base of a handler that loads objects.
package com.belteza.api.data;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public abstract class DataObjectHandler implements DataObjectHandlerInterface {

    protected final BundleContext context;
    /** The objects this handler loaded, with their service registrations. */
    protected final Map<DataObject, ServiceRegistration<?>> objects = new ConcurrentHashMap<>();
    protected String name;
    protected String englishName;
    protected ImageIcon icon;
    protected boolean requiresFile;
    protected FileFilter fileFilter;
    protected JFileChooser fileChooser;

    private volatile boolean loading = false;

    public DataObjectHandler(BundleContext context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public JFileChooser getFileChooser() {
        return fileChooser;
    }

    /** The host calls this with the files chosen in the handler's chooser. */
    protected abstract void loadData(File[] files, Vec4 selectedPosition);

    /** The host shows a busy sign while a handler is loading. */
    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The host adds the handler to its menus here; the stand-in has none. */
    public void open() {
    }

    /** Unloads every object that the handler holds. */
    public void close() {
        for( DataObject object : new ArrayList<>(objects.keySet()) ) {
            unload(object);
        }
    }

    @Override
    public void unload(DataObject object) {
        ServiceRegistration<?> registration = objects.remove(object);
        if( registration!=null ) {
            registration.unregister();
        }
    }
}
