// Stand-in for the host application's DataObjectHandlerInterface: what the host calls on a handler.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;

import javax.swing.JFileChooser;

public interface DataObjectHandlerInterface {

    String getName();

    /** The chooser that the host shows; the chosen files go to the handler to load. */
    JFileChooser getFileChooser();

    boolean supports(DataObject object);

    /** Rebuilds a saved object, or gives null when the node is not this handler's. */
    DataObject createObjectDBNode(DBNode node);

    void unload(DataObject object);
}
