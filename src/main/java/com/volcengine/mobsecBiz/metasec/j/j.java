/*
 * Declares a subclass of pgla whose four methods all have empty bodies and do nothing.
 */
package com.volcengine.mobsecBiz.metasec.j;

import com.volcengine.mobsecBiz.matrix.pgla;

public class j extends pgla {
    private static final void Bill() {
    }

    public static final void Louis() {
    }

    public static final void Zeoy() {
    }

    public strictfp void Francies() {
    }
}
