// Stand-in for the host application's colour editor: the property sheet library's own.
package com.belteza.api.ui;

import com.l2fprod.common.beans.editor.ColorPropertyEditor;

public class BeltezaColourPropertyEditor extends ColorPropertyEditor {
}
