/* Stand-in for the base class the Volcengine mobile-security SDK gives its `metasec.j.j`; it adds
 * nothing. */
package com.volcengine.mobsecBiz.matrix;

public class pgla {
}
