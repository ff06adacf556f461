// Stand-in for the host application's file chooser.
package com.belteza.api.ui;

import javax.swing.JFileChooser;

public class BeltezaFileChooser extends JFileChooser {

    /** The owner is the class that asked for the chooser; the stand-in does not use it. */
    public BeltezaFileChooser(String title, Class<?> owner) {
        setDialogTitle(title);
    }
}
