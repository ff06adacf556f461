// Stand-in for the host application's start: it does the host's part for the shapefile plug-in and
// no more. It starts an OSGi framework, starts the plug-in's Activator with the system bundle's
// context, prints the data handlers registered, then stops both.
package com.belteza.api;

import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.shapefile.Activator;

import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

public class Example {

    public static void main(String[] args) throws Exception {
        Felix felix = startFramework();
        BundleContext context = felix.getBundleContext();
        Activator activator = new Activator();
        activator.start(context);

        ServiceReference<?>[] handlers = context.getServiceReferences(DataObjectHandlerInterface.class.getName(), null);
        if( handlers==null ) {
            System.out.println("Data handlers registered: none (this is not a professional edition)");
        } else {
            for( ServiceReference<?> reference : handlers ) {
                System.out.println("Data handler registered: "
                        + ((DataObjectHandlerInterface) context.getService(reference)).getName());
            }
        }

        activator.stop(context);
        felix.stop();
        felix.waitForStop(0);
    }

    /** An OSGi framework with a temporary storage folder, started. */
    public static Felix startFramework() throws Exception {
        Felix felix = new Felix(Map.of(
                Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString(),
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        felix.start();
        return felix;
    }
}
